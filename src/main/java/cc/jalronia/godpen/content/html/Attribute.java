package cc.jalronia.godpen.content.html;

/**
 * 元素属性
 *
 * @param name 属性名
 * @param value 属性值
 */
public record Attribute(String name, String value) {}
