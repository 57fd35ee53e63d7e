/*
 * Replaces an element with its direct children, in getChildElements order. Filtering and searching
 * do the same thing.
 */
package cc.jalronia.godpen.analysis.css.selector;

import cc.jalronia.godpen.analysis.html.Element;

import java.util.Queue;

/**
 * 子标签选择器，表示在上一个选择表达式的子标签元素中查找指定子标签。此处仅会选择上一层级父标签的子标签列表，子标签列表必须包含于该父标签
 * 例：
 * <pre>{@code div>h1{}}</pre>
 * 表示选择任意div标签下的h1子标签元素
 */
public class ChildrenSelector extends SelectorNode {
    @Override
    public void selectElement(Element element, Queue<Element> elements) {
        // An element with no children adds nothing, so it drops out of the queue for this step.
        for (Element child : element.getChildElements()) {
            elements.add(child);
        }
    }

    @Override
    public void matchingElement(Element element, Queue<Element> elements) {
        selectElement(element, elements);
    }

    @Override
    public void stringify(StringBuilder string) {
        string.append('>');
    }
}
