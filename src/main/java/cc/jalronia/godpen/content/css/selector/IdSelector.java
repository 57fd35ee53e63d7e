/*
 * Id step: the id is trimmed and lower-cased once at construction. From an Html document it uses
 * the document's getElementById lookup. From any other element it applies matchingElement's
 * case-insensitive comparison to each element returned by getAllChildElement.
 */
package cc.jalronia.godpen.content.css.selector;

import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.content.html.HtmlElement;

import java.util.Queue;

/**
 * ID选择器<br>
 */
public class IdSelector extends SelectorNode {
    private final String id;

    /**
     * 创建一个ID选择节点
     * @param id 节点ID
     */
    public IdSelector(String id) {
        // A null or blank id throws NullPointerException. For example, " Main " is stored as
        // "main".
        if(id == null || (id = id.trim().toLowerCase()).length() == 0) {
            throw new NullPointerException("id不能为空");
        }

        this.id = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        // Only the document path goes through getElementById, and it adds at most one element.
        if (htmlElement instanceof Html document) {
            HtmlElement res = document.getElementById(id);
            if(res != null) htmlElements.add(res);
        }
        else {
            // Without a document's lookup, every element under the starting element is checked, so
            // all of them that share the id are queued.
            for(HtmlElement child : htmlElement.getAllChildElement()) {
                matchingElement(child,htmlElements);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void matchingElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements) {
        String elementID = htmlElement.getId();
        // The lower-cased id is compared ignoring case, as the id lookup does.
        if(elementID == null || !elementID.equalsIgnoreCase(id)) return;
        htmlElements.add(htmlElement);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stringify(StringBuilder string) {
        string.append('#').append(id);
    }

}
