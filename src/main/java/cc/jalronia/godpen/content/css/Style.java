package cc.jalronia.godpen.content.css;

import cc.jalronia.godpen.content.text.Stringify;

import java.util.LinkedList;

/**
 * 一组CSS，它可以是一个CSS文件或Style标签<br>
 */
public class Style implements Stringify {
    /**
     * Rules ({@link SelectorProperty}), {@link Media} and {@link Keyframes} are kept in insertion
     * order, and stringify writes them out in that same order.
     */
    private final LinkedList<Object> selectorProperties;

    public Style() {
        selectorProperties = new LinkedList<>();
    }

    /**
     * 解析一个CSS文本
     * @param string CSS文本
     * @return 当前对象
     */
    public static Style parse(String string) {
        Style style = new Style();
        StyleStringAnalysis analysis = new StyleStringAnalysis(string.toCharArray());
        // While an @media block is open, keyframes and rules go into it instead of into this
        // style.
        Media media = null;

        while(analysis.hashNext()) {
            // A null character ends parsing.
            Character character = analysis.nextNotNull(null);
            if(character == null) break;
            char c = character;

            if(c == '{') {
                // The '{' has no selector in front of it. Starting at depth 1 consumes the rest of
                // this block, including its matching '}'.
                analysis.skipBracket(1);
                continue;
            } else if(c == '}') {
                // A '}' at this level closes the open media block. It is kept only if it holds
                // something, and it is cleared in either case.
                if(media != null && media.size() > 0) style.add(media);
                media = null;
                continue;
            } else if(c == '/') {
                if(analysis.next() == '*') analysis.nextIndexOf("*/".toCharArray());
                continue;
            } else if(c == '@') {
                String name = analysis.nextName();
                if(name == null) continue;
                name = name.toLowerCase();

                if(name.equals("@keyframes")) {
                    Keyframes keyframes = parseKeyframes(analysis);
                    (media != null ? media : style).add(keyframes);
                }
                else if(name.equals("@media")) {
                    // A nested @media is not supported. Starting at depth 0 consumes its entire
                    // block up to the matching '}'.
                    if(media != null) analysis.skipBracket(0);
                    else media = parseMedia(analysis);
                }

                continue;
            }
            analysis.skipNext();

            SelectorGroup selectorGroup = analysis.nextSelectorGroup('{');
            // A null result means no selector was read (as for a lone pseudo-class); its block is
            // still read, so the rules after it are kept.
            Property property = analysis.nextProperty('}');
            if(property == null) break;

            // Rules with no selectors or no declarations are dropped.
            if(selectorGroup == null || selectorGroup.size() == 0 || property.size() == 0) continue;
            (media != null ? media : style).add(selectorGroup,property);
        }

        return style;
    }

    private static Keyframes parseKeyframes(StyleStringAnalysis analysis) {
        // 名称读到 '{' 为止，之后每一帧为 "帧选择器{属性}"，直到闭合的 '}'
        analysis.skipNext();
        int before = analysis.getNextIndex();
        analysis.nextIndexOf('{');
        Keyframes keyframes = new Keyframes(analysis.substring(before).trim());
        while(analysis.hashNext()) {
            Character character = analysis.nextNotNull(null);
            if(character == null || character == '}') break;
            analysis.skipNext();
            before = analysis.getNextIndex();
            analysis.nextIndexOf('{');
            String selector = analysis.substring(before).trim();
            keyframes.add(selector, analysis.nextProperty('}'));
        }
        return keyframes;
    }

    private static Media parseMedia(StyleStringAnalysis analysis) {
        // 媒体查询读到 '{' 为止，块中的规则由 parse 继续读取
        analysis.skipNext();
        int before = analysis.getNextIndex();
        analysis.nextIndexOf('{');
        return new Media(analysis.substring(before).trim());
    }

    /**
     * 添加选择器属性
     * @param selector 选择器
     * @param property 属性
     */
    public void add(Selector selector, Property property) {
        // If either argument is null, nothing is added.
        if(selector == null || property == null) return;
        selectorProperties.add(new SelectorProperty(selector,property));
    }

    /**
     * 添加关键帧
     * @param keyframes 关键帧
     */
    public void add(Keyframes keyframes) {
        if(keyframes == null) return;
        selectorProperties.add(keyframes);
    }

    /**
     * 添加媒体
     * @param media 媒体
     */
    public void add(Media media) {
        if(media == null) return;
        selectorProperties.add(media);
    }

    /**
     * 将当前对象转换为Style字符串
     * @param string 储存的StringBuilder
     * @param retract 收缩的字符串
     * @param format 是否启用换行和空格
     */
    public void stringify(StringBuilder string, String retract, boolean format) {
        // A null builder writes nothing.
        if(string == null) return;

        // When formatting, each entry after the first starts on a new line.
        boolean interval = false;
        for(Object item : selectorProperties) {
            if(format && interval) string.append('\n');
            interval = true;
            if(item instanceof SelectorProperty selectorProperty) selectorProperty.stringify(string,retract,format);
            else if(item instanceof Style media) media.stringify(string,retract,format);
            else if(item instanceof Keyframes keyframes) keyframes.stringify(string,retract,format);
        }
    }

    /**
     * 获取当前对象所包含的选择器属性的数量
     * @return 数量
     */
    public int size() {
        return selectorProperties.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String stringify() {
        StringBuilder string = new StringBuilder();
        // No indent string and no formatting, which gives the compact form.
        stringify(string,null,false);
        return string.toString();
    }

    /**
     * 将当前对象转换为包含换行和空格的字符串
     * @return 代表当前css的字符串
     */
    public String stringifyFormat() {
        StringBuilder string = new StringBuilder();
        stringify(string,null,true);
        return string.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return stringify();
    }

}
