/*
 * Pairs a selector with its property block and writes them as one CSS rule. When the selector
 * writes nothing, the block is skipped too, and formatting puts a space between the two.
 */
package cc.jalronia.godpen.content.css;

/**
 * # 选择器与属性
 */
public record SelectorProperty(Selector selector, Property property) {

    /**
     * 将选择器与属性构建成CSS样式
     * @param string   要拼接的字符串
     * @param retract  每行的缩进
     * @param format   是否使用格式化转义
     */
    public void stringify(StringBuilder string, String retract, boolean format) {
        if (string == null) {
            return;
        }
        if (!this.selector.stringify(string, retract, format, null)) {
            // 如果选择器方面失败
            return;
        }
        if (format) {
            string.append(' ');
        }
        this.property.stringify(string, retract, format, false);
    }

}
