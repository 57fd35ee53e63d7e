package cc.jalronia.godpen.content.css;

import cc.jalronia.godpen.analysis.StringAnalysis;

/**
 * CSS文件解析类<br>
 */
public class StyleStringAnalysis extends StringAnalysis {

    /**
     * 新建一个CSS解析类
     * @param source 字符数组
     */
    public StyleStringAnalysis(char[] source) {
        super(source);
    }

    /**
     * 将已被解析的字符串整理为一个选择器
     * @param end 结束字符
     * @return 选择器
     */
    public SelectorGroup nextSelectorGroup(char end) {
        return new SelectorAnalysis(this).analysis(end);
    }

    /**
     * 将已被解析的字符串整理为一个属性
     * @param end 结束字符
     * @return 属性
     */
    public Property nextProperty(char end) {
        Property property = new Property();

        // before marks the start of the current token and after marks the first blank following
        // it. Both are -1 when unset. For "color : red ;" this gives the name "color" and the
        // value "red", with the padding trimmed.
        int before = -1, after = -1;
        String name = null;

        while (hashNext()) {
            char c = next();

            if(c == ';' || c == end) {
                // A declaration is stored only if it has a non-empty name and a value has started.
                // An empty value drops the declaration. The last one may also end with the input.
                if(before != -1 && name != null && name.length() > 0) {
                    String value = substring(before, after == -1 ? getIndex() : after);
                    property.add(name,value);
                }
                name = null;
                after = before = -1;
                if(c == end) break;
            }
            else if(c == ':' && name == null) {
                // Only the first ':' splits name from value, so "url(a:b)" stays whole inside the
                // value. A ':' with no name before it gives an empty name, and that declaration is
                // later dropped.
                if(before == -1) name = "";
                else {
                    name = substring(before, after == -1 ? getIndex() : after);
                    after = before = -1;
                }
            }
            else if(c <= ' ') {
                // A later non-blank character resets after, so inner spaces are kept, as in "1px
                // solid red".
                if(after == -1 && before != -1) after = getIndex();
            }
            else {
                if(before == -1) before = getIndex();
                after = -1;
            }
        }
        // 末尾没有';'的最后一条声明同样保存
        if(before != -1 && name != null && name.length() > 0) property.add(name, substring(before, after == -1 ? getIndex() : after));

        return property;
    }

    /**
     * 跳过一个块的内容
     *
     * @param depth 层级
     */
    public void skipBracket(int depth) {
        // depth is the current level, and the loop stops when it returns to 0. Pass 1 if the '{'
        // was already read, or 0 to consume the next whole block.
        while (hashNext()) {
            char c = next();
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    break;
                }
            }
        }
    }

}
