/*
 * Tag step: the tag name is trimmed and lower-cased at construction. Selecting collects
 * descendants through getElementsByTagName, while matching compares only the given element's own
 * tag name.
 */
package cc.jalronia.godpen.content.css.selector;

import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;

import java.util.Queue;

/**
 * 标签选择器<br>
 */
public class TagSelector extends SelectorNode {
    private final String tagName;

    /**
     * 创建一个标签选择节点
     * @param tagName 标签名
     */
    public TagSelector(String tagName) {
        // A null or blank name throws NullPointerException. For example, " DIV " is stored as
        // "div".
        if(tagName == null || (tagName = tagName.trim().toLowerCase()).length() == 0) {
            throw new NullPointerException("className不能为空");
        }

        this.tagName = tagName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        HtmlElementList htmlElementList = htmlElement.getElementsByTagName(tagName);
        if(htmlElementList.isEmpty()) return;
        for(HtmlElement match : htmlElementList) htmlElements.add(match);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void matchingElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        String elementTagName = htmlElement.getTagName();
        // The comparison uses equals, so it is case-sensitive against the lower-cased stored name.
        if(elementTagName == null || !elementTagName.equals(tagName)) return;
        htmlElements.add(htmlElement);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stringify(StringBuilder string) {
        // The name is written with no prefix, so the stored "div" stringifies as "div".
        string.append(tagName);
    }

}
