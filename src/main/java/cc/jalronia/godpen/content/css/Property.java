/*
 * Holds CSS declarations as an ordered map from normalized property name to value, filled by add
 * or parsed from text through StyleStringAnalysis. It writes them back in one of three layouts:
 * braced, braced with one declaration per line, or bare pairs without braces.
 */
package cc.jalronia.godpen.content.css;

import cc.jalronia.godpen.content.text.Stringify;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * # 选择器属性与值
 */
public class Property implements Stringify {


    /**
     * 从字符串解析一个属性
     * @param string 属性字符串，例如{@code {color:red;font-size:50px;}}
     * @return 如果{@code string}不为null 并且在其中至少存在一个属性返回{@link Property}，反之返回null
     */
    public static Property parse(String string) {
        if (string == null || string.length() == 0) {
            return null;
        }
        StyleStringAnalysis analysis = new StyleStringAnalysis(string.toCharArray());
        // When nextNotNull gives no character, the text yields null.
        Character character = analysis.nextNotNull(null);
        if (character == null) {
            return null;
        }
        char c = character;
        // Only a leading '{' is consumed here; any other first character goes through skipNext
        // before declarations are read up to '}'.
        if (c != '{') {
            analysis.skipNext();
        }
        Property property = analysis.nextProperty('}');
        // A parse that produces no declarations also returns null, so callers never get an empty
        // Property from here.
        return property == null || property.size() == 0 ? null : property;
    }


    /**
     * 属性列表
     */
    private final LinkedHashMap<String, String> property;

    /**
     * 创建一个属性对象
     */
    public Property() {
        this.property = new LinkedHashMap<>();
    }

    /**
     * 添加属性
     * @param propertyName  属性名
     * @param propertyValue 属性值
     */
    public void add(String propertyName, String propertyValue) {
        // Names and values are both trimmed and lowercased, so add(" Color ", " RED ") stores
        // color -> red, and a blank name or value is ignored. Putting an existing name replaces
        // its value but keeps its first position in the map.
        if (propertyName == null || (propertyName = propertyName.trim().toLowerCase()).length() == 0) {
            return;
        }
        if (propertyValue == null || (propertyValue = propertyValue.trim().toLowerCase()).length() == 0) {
            return;
        }
        this.property.put(propertyName, propertyValue);
    }

    /**
     * 获取属性值
     * @param propertyName 属性名
     * @return 如果成功返回属性值，反之返回null
     */
    public String get(String propertyName) {
        // Normalizes the name as add does, so lookups ignore case and surrounding spaces.
        if (propertyName == null || (propertyName = propertyName.trim().toLowerCase()).length() == 0) {
            return null;
        }
        return this.property.get(propertyName);
    }

    /**
     * 获取属性个数
     * @return 属性个数
     */
    public int size() {
        return this.property.size();
    }

    /**
     * 将属性列表字符化
     * @param string            要拼接的字符串
     * @param retract           每行的缩进
     * @param format            是否使用格式化转义
     * @param parenthesisFree   去{@code {}}，只链接属性对
     */
    public void stringify(StringBuilder string, String retract, boolean format, boolean parenthesisFree) {
        // An empty map writes {} in every layout and stops here.
        if (this.property.size() == 0) {
            string.append("{}");
            return;
        }
        // valid tells whether a newline goes before the next pair. It starts true inside braces,
        // so every pair gets its own line, and false in bare mode, so the first pair starts on the
        // current line.
        boolean valid = !parenthesisFree;
        if (valid) {
            string.append('{');
        }
        for (Map.Entry<String, String> entry : this.property.entrySet()) {
            if (format) {
                if (valid) {
                    string.append('\n');
                } else {
                    valid = true;
                }
                if (retract != null) {
                    string.append(retract);
                }
                if (!parenthesisFree) {
                    string.append("    ");
                }
            }
            // Formatted braced output puts each "color: red;" on its own line, four spaces past
            // retract. Unformatted output is {color:red;}, and bare mode gives
            // color:red;font-size:50px;.
            string.append(entry.getKey()).append(':');
            if (format) {
                string.append(' ');
            }
            string.append(entry.getValue()).append(';');
        }
        if (!parenthesisFree) {
            if (format) {
                string.append('\n');
                if (retract != null) {
                    string.append(retract);
                }
            }
            string.append('}');
        }
    }

    @Override
    public String stringify() {
        StringBuilder string = new StringBuilder();
        this.stringify(string, null, false, false);
        return string.toString();
    }

    /**
     * 获取属性列表格式化的字符串
     * @return 属性列表格式化字符串
     */
    public String stringifyFormat() {
        StringBuilder string = new StringBuilder();
        this.stringify(string, null, true, false);
        return string.toString();
    }

    /**
     * 获取属性对字符串
     * @return 属性对字符
     */
    public String stringifyParenthesisFree() {
        StringBuilder string = new StringBuilder();
        this.stringify(string, null, false, true);
        return string.toString();
    }

    @Override
    public String toString() {
        return this.stringify();
    }
}
