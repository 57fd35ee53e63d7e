/*
 * Holds the formatting settings for JSON text: the bracket, separator and link characters for
 * arrays and maps, the quote character, the literal used for null, and four boolean flags. Each
 * setting is a plain field behind a getter and setter, except the quote character. That one can
 * only be set through the StringCharType enum, and getStringCharType maps it back.
 */
package cc.jalronia.godpen.analysis.json;

public class JsonConfig {


    /**
     * The defaults are the standard JSON characters. Arrays and maps both use a comma as their
     * separator.
     */
    private char arrayLeft = '[';

    private char arrayRight = ']';

    private char arraySeparator = ',';

    private char mapLeft = '{';

    private char mapRight = '}';

    private char mapLink = ':';

    private char mapSeparator = ',';

    /**
     * Only setStringCharType writes this field, so it always holds either a double quote or a
     * single quote.
     */
    private char stringChar = '"';

    private String nullString = "null";

    private boolean parseUnicode;

    private boolean useUnicode;

    private boolean nonEscape;

    /**
     * Of the four flags, only nonEmpty starts as true. The other three start as false.
     */
    private boolean nonEmpty = true;


    public enum StringCharType {

        /**
         * 单引号
         */
        APOS,

        /**
         * 双引号
         */
        QUOT

    }


    public void setArrayLeft(char arrayLeft) {
        this.arrayLeft = arrayLeft;
    }

    public char getArrayLeft() {
        return arrayLeft;
    }

    public void setArrayRight(char arrayRight) {
        this.arrayRight = arrayRight;
    }

    public char getArrayRight() {
        return arrayRight;
    }

    public void setArraySeparator(char arraySeparator) {
        this.arraySeparator = arraySeparator;
    }

    public char getArraySeparator() {
        return arraySeparator;
    }


    public void setMapLeft(char mapLeft) {
        this.mapLeft = mapLeft;
    }

    public char getMapLeft() {
        return mapLeft;
    }

    public void setMapRight(char mapRight) {
        this.mapRight = mapRight;
    }

    public char getMapRight() {
        return mapRight;
    }

    public void setMapLink(char mapLink) {
        this.mapLink = mapLink;
    }

    public char getMapLink() {
        return mapLink;
    }

    public void setMapSeparator(char mapSeparator) {
        this.mapSeparator = mapSeparator;
    }

    public char getMapSeparator() {
        return mapSeparator;
    }

    /**
     * A null type throws NullPointerException before anything changes. APOS selects the single
     * quote, and QUOT selects the double quote.
     */
    public void setStringCharType(StringCharType type) {
        if (type == null) {
            throw new NullPointerException("类型不能为空");
        }
        stringChar = type == StringCharType.APOS ? '\'' : '\"';
    }

    public StringCharType getStringCharType() {
        // Any character other than the apostrophe is reported as QUOT.
        return stringChar == '\'' ? StringCharType.APOS : StringCharType.QUOT;
    }

    public char getStringChar() {
        return stringChar;
    }

    /**
     * No check is made here, so null is stored as given.
     */
    public void setNullString(String nullString) {
        this.nullString = nullString;
    }

    public String getNullString() {
        return nullString;
    }

    public void setParseUnicode(boolean parseUnicode) {
        this.parseUnicode = parseUnicode;
    }

    public boolean isParseUnicode() {
        return parseUnicode;
    }

    public void setUseUnicode(boolean useUnicode) {
        this.useUnicode = useUnicode;
    }

    public boolean isUseUnicode() {
        return useUnicode;
    }

    public void setNonEscape(boolean nonEscape) {
        this.nonEscape = nonEscape;
    }

    public boolean isNonEscape() {
        return nonEscape;
    }

    public void setNonEmpty(boolean nonEmpty) {
        this.nonEmpty = nonEmpty;
    }

    public boolean isNonEmpty() {
        return nonEmpty;
    }

}
