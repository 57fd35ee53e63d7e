/*
 * Child step: it queues every direct child element of the given element, in the order
 * getChildElements returns them, and it stringifies as ">".
 */
package cc.jalronia.godpen.content.css.selector;

import cc.jalronia.godpen.content.html.HtmlElement;

import java.util.Queue;

/**
 * 所有直接子元素<br>
 */
public class ChildrenSelector extends SelectorNode {

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        for(HtmlElement child : htmlElement.getChildElements()) {
            htmlElements.add(child);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void matchingElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        // Matching delegates to selecting, so the element passed in is not tested; only its
        // children are queued.
        selectElement(htmlElement,htmlElements);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stringify(StringBuilder string) {
        string.append('>');
    }

}
