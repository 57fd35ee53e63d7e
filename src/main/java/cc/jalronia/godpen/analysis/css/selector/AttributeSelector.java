/*
 * Matches elements by an attribute: by presence alone when no comparison is given, otherwise by
 * comparing the attribute's value with the stored condition through Examine. Searching below a
 * root applies the same match to every element from getAllChildElement.
 */
package cc.jalronia.godpen.analysis.css.selector;

import cc.jalronia.godpen.analysis.css.Examine;
import cc.jalronia.godpen.analysis.html.Element;

import java.util.Queue;

/**
 * 属性选择器
 * 在表示属性名的字符串前后加上方括号。意为：在原表达式中添加属性限制
 * 例：
 * <pre>{@code
 * [name='test']{}
 * }</pre>
 * 选择name=test的全部元素
 */
public class AttributeSelector extends SelectorNode {
    // 属性名
    private final String name;
    // 属性比较信息
    private final String condition;
    // 属性比较关系
    private final Examine examine;

    /**
     * 构造一个属性选择器
     *
     * @param name 需要选择的属性名
     */
    public AttributeSelector(String name) {
        this(name, null, null);
    }

    /**
     * 构造一个属性选择器
     *
     * @param name      属性名
     * @param condition 属性值
     * @param examine   属性选择比较条件
     */
    public AttributeSelector(String name, String condition, Examine examine) {
        this.name = name;
        this.condition = condition;
        this.examine = examine;
    }

    @Override
    public void selectElement(Element root, Queue<Element> elements) {
        root.getAllChildElement().forEach(element -> matchingElement(element, elements));
    }

    @Override
    public void matchingElement(Element element, Queue<Element> elements) {
        // A null examine means only the presence of the attribute matters, as in [name].
        if (this.examine == null) {
            if (element.hasAttribute(this.name)) elements.add(element);
            return;
        }
        String value = element.getAttribute(this.name);
        // An absent attribute never matches a comparison, so examine never receives null.
        if (value == null) return;
        if (this.examine.examine(value, this.condition)) {
            elements.add(element);
        }
    }

    @Override
    public void stringify(StringBuilder string) {
        string.append('[');
        string.append(this.name);
        if (this.examine != null) {
            // Prints the comparison symbol and the condition as stored, so [name] has neither
            // part.
            string.append(this.examine.getCharacter());
            string.append(this.condition);
        }
        string.append(']');
    }
}
