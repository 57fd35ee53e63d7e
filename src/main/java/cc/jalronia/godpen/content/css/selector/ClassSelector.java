/*
 * Class step: the name is trimmed and lower-cased once, then wrapped in a ClassName. That object
 * serves both the descendant search through getElementsByClassName and the single-element check
 * through the element's own class-name collection.
 */
package cc.jalronia.godpen.content.css.selector;

import cc.jalronia.godpen.content.css.ClassName;
import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;

import java.util.Queue;

/**
 * 类选择器<br>
 */
public class ClassSelector extends SelectorNode {
    private final ClassName className;

    /**
     * 创建一个类选择节点
     * @param className 类名
     */
    public ClassSelector(String className) {
        // A null, empty or whitespace-only name throws NullPointerException. For example, "  Nav "
        // is stored as "nav".
        if(className == null || (className = className.trim().toLowerCase()).length() == 0) {
            throw new NullPointerException("className不能为空");
        }

        this.className = new ClassName(className);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        HtmlElementList htmlElementList = htmlElement.getElementsByClassName(className);
        if(htmlElementList.isEmpty()) return;
        for(HtmlElement match : htmlElementList) htmlElements.add(match);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void matchingElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        // Only the element passed in is examined, not its descendants.
        if(htmlElement.getClassName().contains(className)) {
            htmlElements.add(htmlElement);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stringify(StringBuilder string) {
        // A dot is written, followed by the ClassName's string form.
        string.append('.').append(className);
    }

}
