/*
 * Matches elements by tag name, which is trimmed and lower-cased on construction. Searching
 * collects getElementsByTagName below the given element, and filtering compares the element's own
 * tag name.
 */
package cc.jalronia.godpen.analysis.css.selector;

import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.ElementList;

import java.util.Queue;

/**
 * 标签选择器，HTML标签名组成的标签过滤节点
 * 例：<pre>{@code div{}}</pre>
 */
public class TagSelector extends SelectorNode {
    // 标签名
    private final String tagName;

    /**
     * 构造标签选择器
     *
     * @param tagName 目标标签名
     */
    public TagSelector(String tagName) {
        // Null or blank names throw NullPointerException, and " DIV " is stored as div.
        if (tagName == null || (tagName = tagName.trim().toLowerCase()).length() == 0) {
            throw new NullPointerException("className不能为空");
        }
        this.tagName = tagName;
    }

    @Override
    public void selectElement(Element element, Queue<Element> elements) {
        ElementList elementList = element.getElementsByTagName(this.tagName);
        if (elementList.isEmpty()) return;
        for (Element child : elementList) {
            elements.add(child);
        }
    }

    @Override
    public void matchingElement(Element element, Queue<Element> elements) {
        String elementTagName = element.getTagName();
        // The comparison is exact, and elements whose getTagName is null never match.
        if (elementTagName != null && elementTagName.equals(this.tagName)) {
            elements.add(element);
        }
    }

    @Override
    public void stringify(StringBuilder string) {
        // Prints the stored lower-case name, so a selector built from DIV prints as div.
        string.append(this.tagName);
    }
}
