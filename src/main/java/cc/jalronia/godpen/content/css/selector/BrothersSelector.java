/*
 * General-sibling step: it follows getNext from the given element to the end of the chain, queuing
 * each later sibling in order, and it stringifies as "~".
 */
package cc.jalronia.godpen.content.css.selector;

import cc.jalronia.godpen.content.html.HtmlElement;

import java.util.Queue;

/**
 * 获取所有后续兄弟节点<br>
 */
public class BrothersSelector extends SelectorNode {

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        // The starting element is never added, and a last sibling adds nothing.
        while ((htmlElement = htmlElement.getNext()) != null) {
            htmlElements.add(htmlElement);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void matchingElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        selectElement(htmlElement,htmlElements);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stringify(StringBuilder string) {
        string.append('~');
    }

}
