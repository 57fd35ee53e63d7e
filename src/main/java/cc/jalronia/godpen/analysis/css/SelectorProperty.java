package cc.jalronia.godpen.analysis.css;

/**
 * 选择器、属性组合，表示某组选择器的属性样式
 *
 * @param selector 选择器
 * @param property 属性样式
 * @see Selector
 * @see Property
 */
public record SelectorProperty(Selector selector, Property property) {
    /**
     * 将选择器、属性组合转为字符串
     *
     * @param string  用于存放字符串的字符串拼接器
     * @param retract 如果是格式化拼接模式，则需要指定拼接时每个属性的缩进，为空表示不使用缩进
     * @param format  是否将css代码转为格式化后的样式
     */
    public void stringify(StringBuilder string, String retract, boolean format) {
        if (string == null) return;
        if (!this.selector.stringify(string, retract, format, null)) return;
        if (format) string.append(' ');
        this.property.stringify(string, retract, format, false);
    }
}
