/*
 * Parses JSON-like text into nested LinkedHashMap, ArrayList, String, BigInteger, BigDecimal,
 * Boolean and null values, wraps any value in a subclass chosen by its runtime type, and writes
 * values back out as text. Parsing shares one StringAnalysis cursor: analysis looks at the first
 * non-blank character and hands off to the string, map, array or constant reader, and these
 * recurse into analysis for nested values. Readers leave a terminating character unread so the
 * enclosing map or array loop sees it. The instance getters and setters rely on abstract
 * getValue/setValue/get*Value hooks that each subclass fills in, with conversions delegated to
 * Translate. Output recurses through stringify, and JsonConfig supplies the brackets, separators,
 * quote character and null text for both directions.
 */
package cc.jalronia.godpen.content.json;

import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.PublicHtmlElementList;
import cc.jalronia.godpen.analysis.Retract;
import cc.jalronia.godpen.analysis.StringAnalysis;
import cc.jalronia.godpen.content.text.Stringify;
import cc.jalronia.godpen.file.SuperFile;
import cc.jalronia.godpen.util.N;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * json 操作类
 */
public abstract class Json implements Stringify {

    /**
     * 全局配置
     */
    private static final JsonConfig GLOBAL_JSON_CONFIG = new JsonConfig();
    /**
     * Used when escaping is on: every character goes through N.escape.
     */
    private final static N.CharacterTranslate TRANSLATE_ENABLE = N::escape;
    /**
     * Escapes only the double quote and leaves every other character unchanged. It is used for
     * Unicode output when escaping is turned off.
     */
    private final static N.CharacterTranslate TRANSLATE_DISABLED = c -> (c == '\"' ? "\\\"" : String.valueOf(c));

    /**
     * 根据对象构建 Json
     */
    public static Json create(Object object) {
        // The order of checks matters. An existing Json is returned itself rather than wrapped
        // again, arrays are checked before interfaces, and List comes before Collection, so a List
        // becomes JsonList and any other collection, such as a Set, becomes JsonCollection.
        // Anything unmatched becomes JsonObject.
        if (object instanceof Json jsonData) return jsonData;
        if (object == null) return new JsonNull();
        if (object.getClass().isArray()) return new JsonArray(object);
        if (object instanceof Map<?, ?> map) return new JsonMap(map);
        if (object instanceof List<?> list) return new JsonList(list);
        if (object instanceof CharSequence s) return new JsonString(s);
        if (object instanceof Number number) return new JsonNumber(number);
        if (object instanceof Boolean b) return new JsonBoolean(b);
        if (object instanceof Collection<?> c) return new JsonCollection(c);
        return new JsonObject(object);
    }

    /**
     * 根据 Map 构建 Json
     */
    public static Json create(Map<?, ?> map) {
        // These overloads are chosen from the static type at compile time. Each one turns null
        // into a JsonNull instead of returning null.
        if (map == null) return new JsonNull();
        return new JsonMap(map);
    }

    /**
     * 根据 List 构建 Json
     */
    public static Json create(List<?> list) {
        if (list == null) return new JsonNull();
        return new JsonList(list);
    }

    /**
     * 根据 Collection 构建 Json
     */
    public static Json create(Collection<?> c) {
        if (c == null) return new JsonNull();
        return new JsonCollection(c);
    }

    /**
     * 根据 Number 构建 Json
     */
    public static Json create(Number number) {
        if (number == null) return new JsonNull();
        return new JsonNumber(number);
    }

    /**
     * 根据 Boolean 构建 Json
     */
    public static Json create(Boolean b) {
        if (b == null) return new JsonNull();
        return new JsonBoolean(b);
    }

    /**
     * 根据 CharSequence 构建 Json
     */
    public static Json create(CharSequence s) {
        if (s == null) return new JsonNull();
        return new JsonString(s);
    }

    /**
     * 读取文本文件中的 Json 字符串创建解析
     */
    public static Json parse(File file) {
        // Any IOException while reading gives a JsonNull, so a file that cannot be read looks the
        // same to the caller as a file whose text is null.
        String text;
        try {
            text = SuperFile.readText(file);
        } catch (IOException e) {
            return new JsonNull();
        }
        return parse(text);
    }

    /**
     * 解析 Json 字符串
     */
    public static Json parse(String string) {
        // '\0' as the end character means no extra terminator, so parsing stops only at brackets,
        // separators or the end of input.
        if (string == null) return new JsonNull();
        Object object = analysis(new StringAnalysis(string.toCharArray()));
        return create(object);
    }

    /**
     * 按指定配置解析 Json 字符串
     */
    public static Json parse(String string, JsonConfig config) {
        if (string == null) return new JsonNull();
        Object object = analysis(new StringAnalysis(string.toCharArray()), '\0', config);
        return create(object);
    }

    /**
     * Returns the raw parsed value, not a Json wrapper, and uses the global config.
     */
    public static Object analysis(StringAnalysis analysis) {
        return analysis(analysis, '\0', GLOBAL_JSON_CONFIG);
    }

    /**
     * 解析 Json
     */
    private static Object analysis(StringAnalysis analysis, char end, JsonConfig config) {
        // At the end of input the value is null. A double quote, a single quote or the configured
        // string character each start a string that runs to the same character. Any other
        // character is put back so analysisConstant reads it as the first character of the token.
        Character character = analysis.nextNotNull(null);
        if (character == null) return null;
        char next = character;
        if (next == '\"' || next == '\'' || next == config.getStringChar()) return analysis.nextString(next);
        if (next == config.getMapLeft()) return analysisMap(analysis, end, config);
        if (next == config.getArrayLeft()) return analysisArray(analysis, end, config);
        analysis.skipNext();
        return analysisConstant(analysis, end, config);
    }

    /**
     * Json 解析为 hashMap
     */
    public static HashMap<String, Object> analysisMap(StringAnalysis analysis, char end) {
        return analysisMap(analysis, end, GLOBAL_JSON_CONFIG);
    }

    /**
     * Json 解析为 hashMap
     */
    private static HashMap<String, Object> analysisMap(StringAnalysis analysis, char end, JsonConfig config) {
        // LinkedHashMap keeps keys in text order even though the return type is HashMap. On a
        // duplicate key the later value replaces the earlier one and keeps the earlier position.
        // Malformed input ends the loop and returns the entries read so far, with no exception.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        String name;
        while (analysis.hashNext()) {
            Character character = analysis.nextNotNull(null);
            if (character == null) break;
            char n = character;
            // The opening bracket was already consumed by analysis, so here only a closing bracket
            // or the caller's end character can end the map.
            if (n == end || n == config.getMapRight()) break;
            // A quoted key must be followed by ':', or parsing stops. An unquoted key is read from
            // its first character (put back) up to ':' and trimmed, so {a : 1} gives the key "a".
            if (n == '\"' || n == '\'') {
                name = analysis.nextString(n).trim();
                if (analysis.nextNotNull(' ') != ':') break;
            } else {
                analysis.skipNext();
                name = analysis.nextString(':').trim();
            }
            Object value = analysis(analysis, end, config);
            // A key that is empty after trimming is dropped, but its value has still been read,
            // which keeps the cursor in step.
            if (name.length() > 0) map.put(name, value);
            // After the value, the next non-blank character must be a comma to go on. For
            // {a:1,'b':x}, the constant 1 stops at ',' and puts it back, this line reads it, and
            // after x the '}' is read here and ends the loop, giving {a=1, b="x"}.
            if (analysis.nextNotNull(' ') != ',') break;
        }
        return map;
    }

    /**
     * Json 解析为 array list
     */
    public static ArrayList<Object> analysisArray(StringAnalysis analysis, char end) {
        return analysisArray(analysis, end, GLOBAL_JSON_CONFIG);
    }

    /**
     * Json 解析为 array list
     */
    private static ArrayList<Object> analysisArray(StringAnalysis analysis, char end, JsonConfig config) {
        // Trace of [1,2]: '1' is put back and parsed, and its reader stops at ',' and puts it
        // back. The next pass reads ',', looks at '2', puts '2' back and parses it. The last pass
        // reads ']' and stops. A leading comma, as in [,1], is skipped in the same way.
        ArrayList<Object> array = new ArrayList<>();
        while (analysis.hashNext()) {
            Character character = analysis.nextNotNull(null);
            if (character == null) break;
            char n = character;
            if (n == end || n == config.getArrayRight()) break;
            if (n == ',') {
                // A trailing comma before the closing bracket (or the end of input) adds no
                // element, so "[1,2,]" gives [1, 2] just as "{a:1,}" gives {a: 1}.
                Character following = analysis.nextNotNull(null);
                if (following == null) break;
                char f = following;
                if (f == end || f == config.getArrayRight()) break;
            }
            // This puts back whichever character was read last, either the element's first
            // character or the one after a comma, so analysis starts on it.
            analysis.skipNext();
            array.add(analysis(analysis, end, config));
        }
        return array;
    }

    /**
     * 解析常数
     */
    private static Object analysisConstant(StringAnalysis analysis, char end, JsonConfig config) {
        // Reads a bare token up to a terminator. isNumber is set by any digit, so "-" alone or
        // "abc" stays text.
        StringBuilder sb = new StringBuilder();
        boolean isNumber = false;
        boolean isDouble = false;
        while (analysis.hashNext()) {
            char c = analysis.next();
            // Whitespace is not a terminator. It stays in the token and is trimmed afterwards. The
            // terminator is put back so the enclosing map or array loop can read it.
            if (c == end || c == config.getArraySeparator() || c == config.getMapSeparator() || c == config.getArrayRight() || c == config.getMapRight()) {
                analysis.skipNext();
                break;
            }
            if (c == '-') sb.append(c);
            else if (c == '.') {
                // A second '.' makes the whole constant null at once, as in "1.2.3", and the rest
                // of the token is not read.
                if (isDouble) return null;
                isDouble = true;
                sb.append(c);
            } else if (c >= '0' && c <= '9') {
                isNumber = true;
                sb.append(c);
            } else {
                sb.append(c);
            }
        }
        String string = sb.toString().trim();
        // "12.5" and "1e5" become BigDecimal and "-3" becomes BigInteger -3. On a failed parse,
        // such as "1e" or "12px", the text falls through to the keyword checks.
        if (isNumber) try {
            return isDouble || string.indexOf('e') >= 0 || string.indexOf('E') >= 0 ? new BigDecimal(string) : new BigInteger(string);
        } catch (Exception ignored) {
        }
        Object object;
        // Keywords match without regard to case, so "TRUE" gives true. When no keyword matches,
        // the trimmed text keeps its original case.
        String value = string.toLowerCase();
        switch (value) {
            case "true":
                object = true;
                break;
            case "false":
                object = false;
                break;
            case "nan":
                // "NaN" gives Integer 0, not a floating-point NaN.
                object = 0;
                break;
            case "null":
            case "undefined":
                object = null;
                break;
            default:
                // The configured null text is compared with the lowercased token.
                if (value.equals(config.getNullString())) object = null;
                else object = string;
        }
        return object;
    }

    /**
     * 获取源数据
     */
    public abstract Object getObject();

    /**
     * 更换源数据
     *
     * @return bool 是否成功，不成功代表类型不同
     */
    abstract boolean setObject(Object data);

    /**
     * 向实例中填充此 json 数据
     *
     * @param instance 实例
     */
    public void fillInstance(Object instance) {
        Translate.fill(instance, getObject());
    }

    /**
     * 构建一个类型实例并填入数据
     *
     * @param cls 类型
     * @param <T> 泛型类型
     */
    public <T> T newInstance(Class<T> cls) {
        // A null class throws, and null data gives null without calling Translate. Map targets are
        // translated as Map<String, Object> and Collection targets with Object elements, so
        // newInstance(HashMap.class) asks Translate for HashMap<String, Object>.
        if (cls == null) throw new NullPointerException("类型不能为空: cls = null");
        if (getObject() == null) return null;
        if (Map.class.isAssignableFrom(cls))
            return Translate.translate(getObject(), new GenericType<>(cls, String.class, Object.class));
        if (Collection.class.isAssignableFrom(cls))
            return Translate.translate(getObject(), new GenericType<>(cls, Object.class));
        return Translate.translate(getObject(), cls);
    }

    /**
     * 构建一个数组类型实例并填入数据
     *
     * @param cls 类型
     * @param <T> 泛型类型
     */
    public <T> T[] newInstanceArray(Class<T> cls) {
        if (cls == null) throw new NullPointerException("类型不能为空: cls = null");
        if (getObject() == null) return null;
        // arrayType turns the element class into its array class, so String.class asks Translate
        // for String[].
        return Translate.genericTranslate(Translate.translate(getObject(), cls.arrayType()));
    }

    /**
     * 构建一个集合类型实例并填入数据
     *
     * @param cls 类型
     * @param <T> 泛型类型
     */
    public <T> ArrayList<T> newInstanceList(Class<T> cls) {
        if (cls == null) throw new NullPointerException("类型不能为空: cls = null");
        if (getObject() == null) return null;
        // The list type is passed as ArrayList<cls> through GenericType, so Translate knows the
        // element type.
        return Translate.genericTranslate(Translate.translate(getObject(), new GenericType<>(ArrayList.class, cls)));
    }

    /**
     * 设置相关值
     */
    abstract boolean setValue(String key, Object value);

    /**
     * 设置相关值
     */
    public boolean set(String key, Object value) {
        // Only the key form rejects null. The index form passes any index, including a negative
        // one, to the subclass, which decides whether it fits.
        if (key == null) throw new IllegalArgumentException("键不能为空");
        return setValue(key, value);
    }

    /**
     * 设置相关值
     */
    abstract boolean setValue(int i, Object value);

    /**
     * 设置相关值
     */
    public boolean set(int i, Object value) {
        return setValue(i, value);
    }

    /**
     * 获得相关参数
     *
     * @param key 键
     */
    abstract Object getValue(String key);

    /**
     * 获得相关参数
     *
     * @param key 键
     */
    public Json get(String key) {
        // This never returns a Java null. A missing value goes through create(Object) and comes
        // back as a JsonNull, as it does for remove.
        return create(getValue(key));
    }

    /**
     * 获得相关参数
     *
     * @param i 序号
     */
    abstract Object getValue(int i);

    /**
     * 获得相关参数
     *
     * @param i 序号
     */
    public Json get(int i) {
        return create(getValue(i));
    }

    /**
     * 删除相关参数
     *
     * @param key 键
     */
    public abstract Object removeValue(String key);

    /**
     * 删除相关参数
     *
     * @param key 键
     */
    public Json remove(String key) {
        return create(removeValue(key));
    }

    /**
     * 删除相关参数
     *
     * @param i 序号
     */
    public abstract Object removeValue(int i);

    /**
     * 删除相关参数
     *
     * @param i 序号
     */
    public Json remove(int i) {
        return create(removeValue(i));
    }

    /**
     * 将数据转化为其他类型
     *
     * @param cls 类型
     * @param <T> 泛型
     */
    public <T> T getTranslate(Class<T> cls) {
        Object object = getObject();
        if (object == null) return null;
        return Translate.translate(getObject(), cls);
    }

    /**
     * 获得数据
     */
    abstract Boolean getBooleanValue();

    /**
     * 获得数据
     */
    abstract Number getNumberValue();

    /**
     * 获得数据
     */
    public Boolean getBooleanObject() {
        return getBooleanValue();
    }

    /**
     * 获得数据
     */
    public Byte getByteObject() {
        // Narrowing follows Number's rules: a BigInteger 300 gives byte 44 and short 300. The
        // result is null only when the subclass supplies no number.
        Number number = getNumberValue();
        return number != null ? number.byteValue() : null;
    }

    /**
     * 获得数据
     */
    public Short getShortObject() {
        Number number = getNumberValue();
        return number != null ? number.shortValue() : null;
    }

    /**
     * 获得数据
     */
    public Integer getIntObject() {
        Number number = getNumberValue();
        return number != null ? number.intValue() : null;
    }

    /**
     * 获得数据
     */
    public Long getLongObject() {
        Number number = getNumberValue();
        return number != null ? number.longValue() : null;
    }

    /**
     * 获得数据
     */
    public Float getFloatObject() {
        Number number = getNumberValue();
        return number != null ? number.floatValue() : null;
    }

    /**
     * 获得数据
     */
    public Double getDoubleObject() {
        Number number = getNumberValue();
        return number != null ? number.doubleValue() : null;
    }

    /**
     * 获得数据
     */
    public boolean getBoolean(boolean defaultValue) {
        // The default is used only when no value exists. An out-of-range value is still narrowed,
        // so 300 from getByte((byte) 0) gives 44, not 0.
        Boolean object = getBooleanValue();
        return object != null ? object : defaultValue;
    }

    /**
     * 获得数据
     */
    public byte getByte(byte defaultValue) {
        Number object = getNumberValue();
        return object != null ? object.byteValue() : defaultValue;
    }

    /**
     * 获得数据
     */
    public short getShort(short defaultValue) {
        Number object = getNumberValue();
        return object != null ? object.shortValue() : defaultValue;
    }

    /**
     * 获得数据
     */
    public int getInt(int defaultValue) {
        Number object = getNumberValue();
        return object != null ? object.intValue() : defaultValue;
    }

    /**
     * 获得数据
     */
    public long getLong(long defaultValue) {
        Number object = getNumberValue();
        return object != null ? object.longValue() : defaultValue;
    }

    /**
     * 获得数据
     */
    public float getFloat(float defaultValue) {
        Number object = getNumberValue();
        return object != null ? object.floatValue() : defaultValue;
    }

    /**
     * 获得数据
     */
    public double getDouble(double defaultValue) {
        Number object = getNumberValue();
        return object != null ? object.doubleValue() : defaultValue;
    }

    /**
     * 获得数据
     */
    public BigInteger getBigInteger() {
        // A BigDecimal loses its fraction, so 12.9 gives 12. Any other Number goes through
        // longValue, so a Double 1.5 gives 1.
        Number object = getNumberValue();
        if (object == null) return null;
        else if (object instanceof BigInteger) return (BigInteger) object;
        else if (object instanceof BigDecimal) return ((BigDecimal) object).toBigInteger();
        else return new BigInteger(object.longValue() + "");
    }

    /**
     * 获得数据
     */
    public BigDecimal getBigDecimal() {
        Number object = getNumberValue();
        if (object == null) return null;
        else if (object instanceof BigDecimal) return (BigDecimal) object;
        else if (object instanceof BigInteger) return new BigDecimal((BigInteger) object);
        // Going through toString keeps the decimal form, so a Double 0.1 becomes exactly 0.1
        // rather than its binary expansion.
        return new BigDecimal(object + "");
    }

    /**
     * 获得数据
     */
    abstract CharSequence getCharSequenceValue();

    /**
     * 获得数据
     */
    public String getString() {
        return getString(null);
    }

    /**
     * 获得数据
     */
    public String getString(String defaultValue) {
        CharSequence object = getCharSequenceValue();
        return object == null ? defaultValue : object.toString();
    }

    /**
     * 获得数据
     */
    public StringBuffer getStringBuffer() {
        return getStringBuffer(null);
    }

    /**
     * 获得数据
     */
    public StringBuffer getStringBuffer(StringBuffer defaultValue) {
        CharSequence object = getCharSequenceValue();
        // When the value already is a StringBuffer, that instance itself is returned, not a copy.
        // Any other character sequence is copied into a new buffer. The same holds for
        // getStringBuilder.
        return object instanceof StringBuffer ? (StringBuffer) object : object == null ? defaultValue : new StringBuffer(object.toString());
    }

    /**
     * 获得数据
     */
    public StringBuilder getStringBuilder() {
        return getStringBuilder(null);
    }

    /**
     * 获得数据
     */
    public StringBuilder getStringBuilder(StringBuilder defaultValue) {
        CharSequence object = getCharSequenceValue();
        return object instanceof StringBuilder ? (StringBuilder) object : object == null ? defaultValue : new StringBuilder(object.toString());
    }

    /**
     * 获得数据
     */
    public abstract HashMap<String, Object> getHashMap();

    /**
     * 获得数据
     */
    public abstract ArrayList<Object> getArrayList();

    /**
     * 获得大小
     */
    public abstract int getSize();

    /**
     * 获得数据
     */
    public Date getDate() {
        Object object = getObject();
        if (object == null) return null;
        return Translate.parseDate(object);
    }

    /**
     * 获得数据
     */
    public HtmlElement getHtmlElement() {
        // No conversion is tried here: only a value that already is an HtmlElement is returned.
        Object object = getObject();
        if (object == null) return null;
        if (object instanceof HtmlElement) return (HtmlElement) object;
        return null;
    }

    /**
     * 获得数据
     */
    public HtmlElementList getHtmlElementList() {
        Object object = getObject();
        if (object == null) return null;
        if (object instanceof HtmlElementList) return (HtmlElementList) object;
        // A single element is wrapped in a new one-item list, built afresh on each call.
        if (object instanceof HtmlElement) {
            PublicHtmlElementList elements = new PublicHtmlElementList();
            elements.add((HtmlElement) object);
            return elements;
        }
        return null;
    }

    /**
     * 判断是否是 null
     *
     * @return 值为空
     */
    public boolean isNull() {
        // Tests the wrapped value, so any subclass holding null counts as null.
        return getObject() == null;
    }

    /**
     * 输出转义后的字符串内容
     */
    private static void stringifyString(StringBuilder string, String data, JsonConfig config) {
        // Unicode mode is checked first, so nonEscape then only picks the translator. Without
        // Unicode, nonEscape backslash-escapes just the configured string character, and otherwise
        // every character goes through N.escape.
        if (config.isUseUnicode()) string.append(
                N.encodeUnicode(data, config.isNonEscape() ? TRANSLATE_DISABLED : TRANSLATE_ENABLE));
        else if (config.isNonEscape()) {
            for (char c : data.toCharArray()) if (c == config.getStringChar()) string.append('\\').append(config.getStringChar());
            else string.append(c);
        } else for (char c : data.toCharArray()) string.append(TRANSLATE_ENABLE.translate(c));
    }

    /**
     * 根据类型输出内容
     */
    private static void stringify(StringBuilder string, Object data, boolean isFormat, Retract retract, JsonConfig config) {
        // Null is written as the configured null text, without quotes.
        if (data == null) {
            string.append(config.getNullString());
            return;
        }

        // Unwraps nested Json wrappers until a raw value remains, so a Json holding a Json prints
        // the inner data.
        boolean waiting;
        do {
            waiting = data instanceof Json;
            if (waiting) data = ((Json) data).getObject();
        } while (waiting);

        // Numbers and booleans are written through toString without quotes. A BigDecimal parsed
        // from "1e5" prints as 1E+5.
        if (data instanceof Number || data instanceof Boolean) {
            string.append(data);
            return;
        }

        // String conversion is tried first, then list conversion, then map conversion, and the
        // first non-null result decides the form. A value none of these accepts is written as the
        // null text.
        String s = Translate.parseString(data);
        if (s != null) {
            string.append(config.getStringChar());
            stringifyString(string, s, config);
            string.append(config.getStringChar());
            return;
        }

        ArrayList<?> array = Translate.parseArrayList(data);
        if (array != null) {
            stringifyArray(string, array, true, isFormat, retract, config);
            return;
        }

        HashMap<String, Object> map = Translate.parseHashMap(data);
        if (map == null) {
            string.append(config.getNullString());
            return;
        }
        stringifyMap(string, map, true, isFormat, retract, config);
    }

    /**
     * 输出 Array
     */
    public static void stringifyArray(StringBuilder string, Collection<?> collection, boolean isBracket, boolean isFormat, Retract retract, JsonConfig config) {
        // Arrays stay on one line. Formatting only adds a space after each separator, while
        // newlines and indentation come from stringifyMap. With isBracket false only the items are
        // written, for use inside an outer bracket.
        if (isBracket) string.append(config.getArrayLeft());
        boolean interval = false;
        for (Object object : collection) {
            if (interval) {
                string.append(config.getArraySeparator());
                if (isFormat) string.append(' ');
            } else interval = true;
            stringify(string, object, isFormat, retract, config);
        }
        if (isBracket) string.append(config.getArrayRight());
    }

    /**
     * 输出 Array
     */
    public static void stringifyArray(StringBuilder string, Collection<?> collection, boolean isBracket) {
        stringifyArray(string, collection, isBracket, false, null, GLOBAL_JSON_CONFIG);
    }

    /**
     * 输出 Map
     */
    private static void stringifyMap(StringBuilder string, Map<?, ?> map, boolean isBracket, boolean isFormat, Retract retract, JsonConfig config) {
        // retract must not be null when isFormat is true. The indent goes up one level before the
        // entries and back down before the closing bracket, so nested maps indent one level deeper
        // than their parent.
        if (isBracket) {
            if (isFormat) retract.add(1);
            string.append(config.getMapLeft());
        }
        boolean interval = false;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = entry.getKey() == null ? null : entry.getKey().toString();
            Object value = entry.getValue();
            // A null key is always skipped, and a null value is skipped only when nonEmpty is set.
            // Skipped entries write no separator, because interval records only entries actually
            // written.
            if (key == null || (config.isNonEmpty() && value == null)) continue;
            // The separator comes before the newline, so each earlier line ends with the separator
            // and the next entry starts on its own indented line.
            if (interval) string.append(config.getMapSeparator());
            else interval = true;
            if (isFormat) string.append('\n');
            if (isFormat) string.append(retract.get());
            string.append(config.getStringChar());
            stringifyString(string, key, config);
            string.append(config.getStringChar());
            string.append(config.getMapLink());
            if (isFormat) string.append(' ');
            stringify(string, value, isFormat, retract, config);
        }
        if (isBracket) {
            if (isFormat) retract.add(-1);
            // An empty map, or one whose entries were all skipped, prints as its two brackets with
            // no newline inside, even when formatting.
            if (interval && isFormat) {
                string.append('\n');
                string.append(retract.get());
            }
            string.append(config.getMapRight());
        }
    }

    /**
     * 输出 Map
     */
    private static void stringifyMap(StringBuilder string, Map<?, ?> map, boolean isBracket) {
        stringifyMap(string, map, isBracket, false, null, GLOBAL_JSON_CONFIG);
    }

    /**
     * 获得 Json 格式化字符串
     *
     * @param isFormat 是否缩进格式化
     */
    public static void stringify(StringBuilder string, Object data, boolean isFormat) {
        // A fresh Retract on each call starts the indentation at zero. Without formatting none is
        // created.
        stringify(string, data, isFormat, isFormat ? new Retract() : null, GLOBAL_JSON_CONFIG);
    }

    /**
     * 获得 Json 格式化字符串
     *
     * @param isFormat 是否缩进格式化
     */
    public static String stringify(Object data, boolean isFormat) {
        StringBuilder string = new StringBuilder();
        stringify(string, data, isFormat);
        return string.toString();
    }

    /**
     * 获得 Json 格式化字符串
     */
    public static String stringify(Object data) {
        // Compact output with the global config. stringifyFormat below is the indented form.
        return stringify(data, false);
    }

    /**
     * 获得 Json 格式化字符串（自动缩进）
     */
    public static String stringifyFormat(Object data) {
        return stringify(data, true);
    }

    /**
     * 获得 Json 格式化字符串
     */
    @Override
    public String stringify() {
        // Also used by toString, so printing a Json gives its compact text.
        return stringify(getObject());
    }

    /**
     * 获得 Json 格式化字符串（自动缩进）
     */
    public String stringifyFormat() {
        return stringifyFormat(getObject());
    }

    /**
     * 获得 Json 格式化字符串
     */
    @Override
    public String toString() {
        return stringify();
    }

}
