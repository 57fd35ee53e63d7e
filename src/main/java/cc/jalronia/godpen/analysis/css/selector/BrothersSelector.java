/*
 * Adds every following sibling of an element, walking getNext until it returns null. Filtering and
 * searching do the same thing.
 */
package cc.jalronia.godpen.analysis.css.selector;

import cc.jalronia.godpen.analysis.html.Element;

import java.util.Queue;

/**
 * 子节点兄弟选择器，用于表示与上一个选择器表达式兄弟的所有后边节点。该兄弟元素必须处于同一组兄弟列表中，并且处于兄弟节点列表的同一个父标签下
 * <p>
 * 该选择器允许对所有向后的兄弟标签进行选择
 * 例：
 * <pre>{@code p~a}</pre>
 * 表示选择p标签的所有后边兄弟节点a标签的元素。这些p、a元素都处于同一组兄弟列表中
 */
public class BrothersSelector extends SelectorNode {
    @Override
    public void selectElement(Element element, Queue<Element> elements) {
        // For p~a on the first of three siblings, both later siblings are queued, and the next
        // node keeps only the a elements.
        while ((element = element.getNext()) != null) {
            elements.add(element);
        }
    }

    @Override
    public void matchingElement(Element element, Queue<Element> elements) {
        selectElement(element, elements);
    }

    @Override
    public void stringify(StringBuilder string) {
        string.append('~');
    }
}
