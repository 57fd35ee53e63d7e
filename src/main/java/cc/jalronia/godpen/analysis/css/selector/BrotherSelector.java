/*
 * Steps from each element to its next sibling and adds that sibling if there is one. Filtering and
 * searching behave the same, so the following node decides which tag must match.
 */
package cc.jalronia.godpen.analysis.css.selector;

import cc.jalronia.godpen.analysis.html.Element;

import java.util.Queue;

/**
 * 相邻节点选择器，表示与上一个选择器表达式兄弟的后一个节点元素，该元素必须同属于上一个选择器表达式中的父标签，并且同列组合在兄弟列表中的下一个位置
 * 仅支持后一个节点的选择表达
 * 例：
 * <pre>{@code p+span{}}</pre>
 * 表示选择在所有的p标签后边的兄弟节点span元素。这些span元素必须在所有p标签的同一列表中，并且是p标签的后一个元素
 */
public class BrotherSelector extends SelectorNode {

    @Override
    public void selectElement(Element element, Queue<Element> elements) {
        element = element.getNext();
        // The last child has no next sibling and contributes nothing.
        if (element == null) return;
        elements.add(element);
    }

    @Override
    public void matchingElement(Element element, Queue<Element> elements) {
        selectElement(element, elements);
    }

    @Override
    public void stringify(StringBuilder string) {
        string.append('+');
    }
}
