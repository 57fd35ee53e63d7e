/*
 * Adds CSS-specific reads to the generic character scanner: selector groups through
 * SelectorAnalysis, declaration blocks parsed into name and value pairs, and skipping of
 * brace-balanced blocks.
 */
package cc.jalronia.godpen.analysis.css;

import cc.jalronia.godpen.analysis.StringAnalysis;

/**
 * CSS样式字符串解析，用于解析css格式的字符串
 */
public class StyleStringAnalysis extends StringAnalysis {
    /**
     * 构造一个CSS样式字符串解析
     *
     * @param chars 用于扫描的字符堆
     */
    public StyleStringAnalysis(char[] chars) {
        super(chars);
    }

    /**
     * 从资源流中读取选择器，写入选择器组
     *
     * @param end 结束字符
     * @return 读取到的选择器
     */
    public SelectorGroup nextSelectorGroup(char end) {
        return new SelectorAnalysis(this).analysis(end);
    }

    /**
     * 从资源流中读取属性
     *
     * @param end 结束字符
     * @return 读取到的属性信息
     */
    public Property nextProperty(char end) {
        Property property = new Property();
        // before marks where the current name or value starts, and after marks where its trailing
        // blanks begin, so "  color : red ;" yields name color and value red. A later non-blank
        // clears after, which keeps inner spaces as in 1px solid red.
        int before = -1;
        int after = -1;
        String name = null;
        while (hashNext()) {
            char c = next();
            if (c == ';' || c == end) {
                if (before != -1 && name != null && name.length() > 0) {
                    String value = substring(before, after == -1 ? getIndex() : after);
                    property.add(name, value);
                }
                name = null;
                after = -1;
                before = -1;
                if (c == end) break;
                continue;
            }
            // Only the first colon splits a declaration, so later colons stay in the value. An
            // empty name or a missing colon means the declaration is dropped.
            if (c == ':' && name == null) {
                if (before == -1) {
                    name = "";
                    continue;
                }
                name = substring(before, after == -1 ? getIndex() : after);
                after = -1;
                before = -1;
                continue;
            }
            if (c <= ' ') {
                if (after == -1 && before != -1) {
                    after = getIndex();
                }
                continue;
            }
            if (before == -1) before = getIndex();
            after = -1;
        }
        // 末尾没有;的最后一条声明同样保存
        if (before != -1 && name != null && name.length() > 0) property.add(name, substring(before, after == -1 ? getIndex() : after));
        return property;
    }

    /**
     * 跳过括号中的语句
     *
     * @param count 已经处于的括号层数，在过滤的过程中遇到 { ，则计数加一，遇到 } ，计数减一，当计数等于0时，表示跳出层次。
     */
    public void skipBracket(int count) {
        // count is the depth already entered. After reading '{', skipBracket(1) on "b{c}d}" ends
        // at the last '}'.
        while (hashNext()) {
            char c = next();
            if (c == '{') {
                count++;
                continue;
            }
            if (c == '}') {
                if (--count == 0) break;
            }
        }
    }
}
