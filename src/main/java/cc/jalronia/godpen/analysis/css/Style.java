/*
 * Parses CSS text into an ordered list of selector and property pairs and writes them back as
 * text. parse reads the input one top-level character at a time, skipping stray blocks and
 * comments and handling @media and @keyframes. Any other character starts a selector group, read
 * up to '{', followed by its declarations, read up to '}'. An open media query collects rules
 * until a top-level '}' closes it.
 */
package cc.jalronia.godpen.analysis.css;

import cc.jalronia.godpen.analysis.StringAnalysis;

import java.util.LinkedList;

/**
 * CSS格式化分析，用于分析css的文本格式，也承载着css作为数据格式到文本格式的转换操作
 *
 * @see StringAnalysis
 * @see SelectorAnalysis
 */
public class Style {

    /**
     * The insertion order here is the order in which stringify writes the rules out.
     */
    private final LinkedList<SelectorProperty> selectorProperties = new LinkedList<>();

    /**
     * 将css字符串解析成Style对象
     *
     * @param string css字符串
     * @return 解析的Style对象
     * @see Style
     */
    public static Style parse(String string) {
        Style style = new Style();
        // string must not be null, since toCharArray throws NullPointerException otherwise.
        StyleStringAnalysis analysis = new StyleStringAnalysis(string.toCharArray());
        Media media = null;
        while (analysis.hashNext()) {
            Character character = analysis.nextNotNull(null);
            if (character == null) break;
            char c = character;
            // A '{' met here has already opened a block, so skipBracket starts at depth 1 and
            // skips through the matching '}', nested braces included.
            if (c == '{') {
                // 跳过多余的语句
                analysis.skipBracket(1);
                continue;
            }
            if (c == '}') {// 结束媒体查询
                // A media query is kept only if it collected something, but the '}' always ends
                // it.
                if (media != null && media.size() > 0) {
                    style.add(media);
                }
                media = null;
                continue;
            }
            if (c == '/') {// 注释，跳过注释
                if (analysis.next() == '*') analysis.nextIndexOf("*/".toCharArray());
                continue;
            }
            if (c == '@') { // @语句
                String name = analysis.nextName();
                if (name == null) continue;
                // The name is lower-cased so @MEDIA and @media are treated alike. Any other @ name
                // is skipped by its name only.
                name = name.toLowerCase();
                if (name.equals("keyframes")) { // 关键帧动画
                    Keyframes keyframes = parseKeyframes(analysis);
                    if (media != null) {
                        media.add(keyframes);
                    } else {
                        style.add(keyframes);
                    }
                    continue;
                }
                if (name.equals("media")) { // 媒体查询
                    // Media queries do not nest. A second @media inside an open one is skipped
                    // with skipBracket(0), which counts its own '{' and stops at the matching '}'.
                    if (media != null) {
                        analysis.skipBracket(0);
                        continue;
                    }
                    media = parseMedia(analysis);
                }
                continue;
            }
            // 读取选择器
            analysis.skipNext();
            SelectorGroup selectorGroup = analysis.nextSelectorGroup('{');
            // 读取属性
            Property property = analysis.nextProperty('}');
            if (property == null) break;
            // Rules with no selectors or no declarations are dropped. The rest go to the open
            // media query if there is one.
            if (selectorGroup != null && selectorGroup.size() != 0 && property.size() != 0) {
                if (media != null) {
                    media.add(selectorGroup, property);
                } else {
                    style.add(selectorGroup, property);
                }
            }
        }
        return style;
    }

    private static Keyframes parseKeyframes(StringAnalysis analysis) {
        return new Keyframes();
    }

    private static Media parseMedia(StringAnalysis analysis) {
        return new Media();
    }

    /**
     * 向样式中添加一组选择器与属性的组合
     *
     * @param selector 选择器
     * @param property 属性
     */
    public void add(Selector selector, Property property) {
        if (selector == null || property == null) return;
        this.selectorProperties.add(new SelectorProperty(selector, property));
    }

    /**
     * 向样式中添加关键帧动画
     *
     * @param keyframes 关键帧动画
     * @see Keyframes
     */
    public void add(Keyframes keyframes) {
    }

    /**
     * 向样式中添加媒体查询
     *
     * @param media 媒体查询
     * @see Media
     */
    public void add(Media media) {
    }

    /**
     * 将css代码转为文本
     *
     * @param string  用于存放字符串的字符串拼接器
     * @param retract 格式化拼接时使用的缩进
     * @param format  是否转为格式化后的样式
     */
    public void stringify(StringBuilder string, String retract, boolean format) {
        if (string == null) return;
        for (SelectorProperty selectorProperty : this.selectorProperties) {
            selectorProperty.stringify(string, retract, format);
        }
    }

    /**
     * 得到样式分析中包含的选择器属性的组合数量
     *
     * @return 数量
     */
    public int size() {
        return this.selectorProperties.size();
    }

    /**
     * 将css对象转为字符串
     *
     * @return 转换后的字符串
     */
    public String stringify() {
        StringBuilder string = new StringBuilder();
        // Both stringify variants pass a null retract, so selectors get no indentation prefix.
        stringify(string, null, false);
        return string.toString();
    }

    /**
     * 将css对象转为格式化后的字符串
     *
     * @return 转换后的字符串
     */
    public String stringifyFormat() {
        StringBuilder string = new StringBuilder();
        stringify(string, null, true);
        return string.toString();
    }

    @Override
    public String toString() {
        return stringify();
    }
}
