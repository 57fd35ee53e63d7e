/*
 * Matches elements by an attribute. With no Examine, any element that has the named attribute
 * matches; otherwise the attribute's value must pass Examine's test against the condition.
 * selectElement runs that same per-element test over every element returned by the root's
 * getAllChildElement, and stringify writes the bracketed form back out.
 */
package cc.jalronia.godpen.content.css.selector;

import cc.jalronia.godpen.content.css.Examine;
import cc.jalronia.godpen.content.html.HtmlElement;

import java.util.Queue;

/**
 * 属性选择器<br>
 */
public class AttributeSelector extends SelectorNode {
    /**
     * condition is read only when examine is non-null. The one-argument constructor leaves both
     * null, so the attribute being present decides the match on its own.
     */
    private final String name, condition;
    private final Examine examine;

    /**
     * 创建一个属性选择器节点
     * @param name 属性名称
     */
    public AttributeSelector(String name) {
        this(name,null,null);
    }

    /**
     * 创建一个属性选择器节点
     * @param name 属性名称
     * @param condition 属性值
     * @param examine 匹配方式
     */
    public AttributeSelector(String name, String condition, Examine examine){
        this.name = name;
        this.condition = condition;
        this.examine = examine;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectElement(HtmlElement root, Queue<HtmlElement> htmlElements) {
        root.getAllChildElement().forEach(s->matchingElement(s,htmlElements));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void matchingElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        if(examine == null) {
            if(htmlElement.hasAttribute(name)) {
                htmlElements.add(htmlElement);
            }
        }
        else {
            String value = htmlElement.getAttribute(name);
            // An element without the attribute never passes a value test, and examine is never
            // called with a null value.
            if(value == null) return;

            if(examine.examine(value,condition)) htmlElements.add(htmlElement);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stringify(StringBuilder string) {
        string.append('[').append(name);

        // With no Examine only the name is written, as in "[href]". Otherwise the operator
        // character and then the condition follow, with no quotes added.
        if(examine != null) {
            string.append(examine.getCharacter()).append(condition);
        }

        string.append(']');
    }

}
