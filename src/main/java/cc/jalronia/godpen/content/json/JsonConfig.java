package cc.jalronia.godpen.content.json;

/**
 * <p>{@code JSON} 配置</p>
 */
public class JsonConfig
{
    /**
     * APOS selects a single quote and QUOT a double quote for string literals.
     */
    public enum StringCharType
    {
        APOS,
        QUOT
    }

    /**
     * These setters take any char unchecked, including one equal to another delimiter. Arrays and
     * maps both default to ',' as separator.
     */
    private char arrayLeft = '[';
    private char arrayRight = ']';
    private char arraySeparator = ',';
    private char mapLeft = '{';
    private char mapRight = '}';
    private char mapLink = ':';
    private char mapSeparator = ',';
    /**
     * Only setStringCharType changes this, so it is always '\'' or '"'.
     */
    private char stringChar = '"';
    /**
     * The setter stores null unchecked as well.
     */
    private String nullString = "null";

    private boolean parseUnicode;
    private boolean useUnicode;
    private boolean nonEscape;
    /**
     * The only flag that starts true; the other three start false.
     */
    private boolean nonEmpty = true;

    /**
     * <p>设置数组左方括号 {@code (Default '[')}</p>
     *
     * @param arrayLeft char 左方括号
     */
    public void setArrayLeft(char arrayLeft)
    {
        this.arrayLeft = arrayLeft;
    }

    /**
     * <p>获取数组左方括号</p>
     *
     * @return char 左方括号
     */
    public char getArrayLeft()
    {
        return arrayLeft;
    }

    /**
     * <p>设置数组右方括号 {@code (Default ']')}</p>
     *
     * @param arrayRight char 右方括号
     */
    public void setArrayRight(char arrayRight)
    {
        this.arrayRight = arrayRight;
    }

    /**
     * <p>获取数组右方括号</p>
     *
     * @return char 右方括号
     */
    public char getArrayRight()
    {
        return arrayRight;
    }

    /**
     * <p>设置数组分隔符 {@code (Default ',')}</p>
     *
     * @param arraySeparator char 分隔符
     */
    public void setArraySeparator(char arraySeparator)
    {
        this.arraySeparator = arraySeparator;
    }

    /**
     * <p>获取数组分隔符</p>
     *
     * @return char 分隔符
     */
    public char getArraySeparator()
    {
        return arraySeparator;
    }

    /**
     * <p>设置表左花括号 {@code (Default '{')}</p>
     *
     * @param mapLeft char 表左花括号
     */
    public void setMapLeft(char mapLeft)
    {
        this.mapLeft = mapLeft;
    }

    /**
     * <p>获取表左花括号</p>
     *
     * @return char 表左花括号
     */
    public char getMapLeft()
    {
        return mapLeft;
    }

    /**
     * <p>设置表右花括号 {@code (Default '}')}</p>
     *
     * @param mapRight char 表右花括号
     */
    public void setMapRight(char mapRight)
    {
        this.mapRight = mapRight;
    }

    /**
     * <p>获取表右花括号</p>
     *
     * @return char 表右花括号
     */
    public char getMapRight()
    {
        return mapRight;
    }

    /**
     * <p>设置表键值连接符 {@code (Default ':')}</p>
     *
     * @param mapLink char 表连接符
     */
    public void setMapLink(char mapLink)
    {
        this.mapLink = mapLink;
    }

    /**
     * <p>获取表连接符</p>
     *
     * @return char 表连接符
     */
    public char getMapLink()
    {
        return mapLink;
    }

    /**
     * <p>设置表分隔符 {@code (Default ',')}</p>
     *
     * @param mapSeparator char 表分隔符
     */
    public void setMapSeparator(char mapSeparator)
    {
        this.mapSeparator = mapSeparator;
    }

    /**
     * <p>获取表分隔符</p>
     *
     * @return char 表分隔符
     */
    public char getMapSeparator()
    {
        return mapSeparator;
    }

    /**
     * <p>设置字符串字面量类型 {@code (Default '"')}</p>
     *
     * @param type {@link JsonConfig.StringCharType} 字符串字面量类型
     */
    public void setStringCharType(StringCharType type)
    {
        // Null is rejected instead of falling back to the default quote.
        if (type == null) throw new NullPointerException("类型不能为空");
        // Stored as the character itself so getStringChar needs no mapping.
        stringChar = type == StringCharType.APOS ? '\'' : '"';
    }

    /**
     * <p>获取字符串字面量类型</p>
     *
     * @return {@link JsonConfig.StringCharType} 字面量类型
     */
    public StringCharType getStringCharType()
    {
        // Any char other than '\'' maps back to QUOT, which keeps this consistent with the setter.
        return stringChar == '\'' ? StringCharType.APOS : StringCharType.QUOT;
    }

    /**
     * <p>获取字符串字面量字符</p>
     *
     * @return char 字面量字符
     * @see #setStringCharType(StringCharType)
     * @see #getStringCharType()
     */
    public char getStringChar()
    {
        return stringChar;
    }

    /**
     * <p>设置 {@code NULL} 字符串 {@code (Default 'null')}</p>
     *
     * @param nullString String {@code NULL} 字符串
     */
    public void setNullString(String nullString)
    {
        this.nullString = nullString;
    }

    /**
     * <p>获取 {@code NULL} 字符串</p>
     *
     * @return String {@code NULL} 字符串
     */
    public String getNullString()
    {
        return nullString;
    }

    /**
     * <p>设置是否解析 {@code Unicode} 字符序列 {@code (Default false)}</p>
     *
     * @param parseUnicode boolean 解析 true
     */
    public void setParseUnicode(boolean parseUnicode)
    {
        this.parseUnicode = parseUnicode;
    }

    /**
     * <p>判断是否解析 {@code Unicode} 字符序列</p>
     *
     * @return boolean 解析 true
     */
    public boolean isParseUnicode()
    {
        return parseUnicode;
    }

    /**
     * <p>设置是否使用 {@code Unicode} 字符编码表示 {@code (Default false)}</p>
     *
     * @param useUnicode boolean 使用 true
     */
    public void setUseUnicode(boolean useUnicode)
    {
        this.useUnicode = useUnicode;
    }

    /**
     * <p>判断是否使用 {@code Unicode} 字符编码</p>
     *
     * @return boolean 使用 true
     */
    public boolean isUseUnicode()
    {
        return useUnicode;
    }

    /**
     * <p>设置非转义模式 {@code (Default false)}</p>
     *
     * @param nonEscape boolean 启用 true
     */
    public void setNonEscape(boolean nonEscape)
    {
        this.nonEscape = nonEscape;
    }

    /**
     * <p>判断非转义模式</p>
     *
     * @return boolean 启用 true
     */
    public boolean isNonEscape()
    {
        return nonEscape;
    }

    /**
     * 设置不允许属性出现空对象 {@code (Default true)}
     *
     * @param nonEmpty boolean 不允许 true
     */
    public void setNonEmpty(boolean nonEmpty)
    {
        this.nonEmpty = nonEmpty;
    }

    /**
     * 判断不允许空对象
     *
     * @return boolean 不允许 true
     */
    public boolean isNonEmpty()
    {
        return nonEmpty;
    }

}
