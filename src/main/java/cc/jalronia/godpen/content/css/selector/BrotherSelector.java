/*
 * Adjacent-sibling step: from the given element it queues only the element returned by getNext, if
 * there is one, and it stringifies as "+".
 */
package cc.jalronia.godpen.content.css.selector;

import cc.jalronia.godpen.content.html.HtmlElement;

import java.util.Queue;

/**
 * 获取相邻兄弟元素<br>
 */
public class BrotherSelector extends SelectorNode {

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        htmlElement = htmlElement.getNext();
        if(htmlElement != null) htmlElements.add(htmlElement);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void matchingElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        // Matching works the same as selecting, so the element passed in is never tested itself.
        selectElement(htmlElement,htmlElements);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stringify(StringBuilder string) {
        string.append('+');
    }

}
