/*
 * Stores CSS declarations as an insertion-ordered map from lower-cased property names to
 * lower-cased values. parse skips leading blanks and an optional '{', then lets
 * StyleStringAnalysis.nextProperty read declarations up to '}'. stringify writes the declarations
 * back in compact form, formatted, or without braces.
 */
package cc.jalronia.godpen.analysis.css;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * css属性存储
 * 只存name: value这类属性
 */
public class Property {

    /**
     * 有序的key:value集合
     */
    private final LinkedHashMap<String, String> property;

    public Property() {
        this.property = new LinkedHashMap<>();
    }

    /**
     * 解析css字符串
     * <p>
     * 格式要求：
     * <code>{property:value;property:value;}</code>
     *
     * @param string 要解析的字符串
     * @return 解析后的结果，若是解析的值为空返回null
     */
    public static Property parse(String string) {
        if (string == null || string.length() == 0) {
            return null;
        }
        StyleStringAnalysis analysis = new StyleStringAnalysis(string.toCharArray());
        // nextNotNull leaves the first non-blank character consumed.
        Character character = analysis.nextNotNull(null);
        if (character == null) {
            return null;
        }
        char c = character;
        // A leading '{' stays consumed; any other character is handed back by skipNext so that
        // nextProperty reads it as the start of a name.
        if (c != '{') {
            analysis.skipNext();
        }
        Property property = analysis.nextProperty('}');
        // An input with no declarations yields null rather than an empty Property.
        return property == null || property.size() == 0 ? null : property;
    }

    /**
     * 添加属性，名称和值都会去除首尾空白并转为小写
     * <p>这里不会自动检测最后一个字符是否为;<br>
     * 需要自己手动添加的时候去除;，否则会导致输出的内容出错
     *
     * @param propertyName 属性名称
     * @param propertyValue 属性值
     */
    public void add(String propertyName, String propertyValue) {
        // Both parts are trimmed and lower-cased before storing, so values lose their case too;
        // for example, "URL(A.PNG)" becomes "url(a.png)". A part that is empty after trimming
        // drops the pair.
        if (propertyName == null || (propertyName = propertyName.trim().toLowerCase()).length() == 0) return;
        if (propertyValue == null || (propertyValue = propertyValue.trim().toLowerCase()).length() == 0) return;
        // Re-adding an existing name replaces its value but keeps its original position in the
        // output order.
        this.property.put(propertyName, propertyValue);
    }

    /**
     * 获取指定属性的值
     *
     * @param propertyName 属性名
     */
    public String get(String propertyName) {
        // The name is normalised the same way as in add, so " Color" finds "color".
        if (propertyName == null || (propertyName = propertyName.trim().toLowerCase()).length() == 0) return null;
        return this.property.get(propertyName);
    }

    /**
     * 获取属性个数
     */
    public int size() {
        return this.property.size();
    }

    /**
     * 将属性数据转换为字符串
     *
     * @param string 用于输出的缓冲区
     * @param retract 格式化时每行前的缩进
     * @param format 是否格式化输出
     * @param parenthesisFree 是否不输出大括号
     */
    public void stringify(StringBuilder string, String retract, boolean format, boolean parenthesisFree) {
        // An empty map prints "{}" even when parenthesisFree is set.
        if (this.property.size() == 0) {
            string.append("{}");
            return;
        }
        // valid tracks whether a newline must precede the next declaration: with braces every
        // declaration starts on a new line, without them the first one does not.
        boolean valid = !parenthesisFree;
        if (valid) {
            string.append('{');
        }
        for (var entry : this.property.entrySet()) {
            if (format) {
                if (valid) {
                    string.append('\n');
                } else {
                    valid = true;
                }
                if (retract != null) {
                    string.append(retract);
                }
                // Declarations inside braces get four extra spaces after retract, while the
                // closing brace is written without retract.
                if (!parenthesisFree) {
                    string.append("    ");
                }
            }
            // Example with one entry color=red: compact output is "{color:red;}", formatted output
            // is "{\n    color: red;\n}", and parenthesisFree output is "color:red;".
            string.append(entry.getKey()).append(':');
            if (format) {
                string.append(' ');
            }
            string.append(entry.getValue()).append(';');
        }
        if (!parenthesisFree) {
            if (format) {
                string.append('\n');
            }
            string.append('}');
        }
    }

    /**
     * 将属性数据转换为字符串
     *
     * @return 拼接后的字符串
     */
    public String stringify() {
        StringBuilder string = new StringBuilder();
        this.stringify(string, null, false, false);
        return string.toString();
    }

    /**
     * 将属性数据格式化转换为字符串
     *
     * @return 拼接后的字符串
     */
    public String stringifyFormat() {
        StringBuilder string = new StringBuilder();
        this.stringify(string, null, true, false);
        return string.toString();
    }

    /**
     * 将属性数据转换为去除<code>{}</code>后的字符串
     *
     * @return 拼接后的字符串
     */
    public String stringifyParenthesisFree() {
        StringBuilder string = new StringBuilder();
        this.stringify(string, null, false, true);
        return string.toString();
    }

    /**
     * 将属性数据转换为字符串
     *
     * @return 拼接后的字符串
     */
    @Override
    public String toString() {
        return this.stringify();
    }
}
