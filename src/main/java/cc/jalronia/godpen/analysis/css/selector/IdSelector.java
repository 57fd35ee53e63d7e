/*
 * Matches elements by id, which is stored trimmed and lower-cased. Searching uses the document's
 * id lookup when the root is an HtmlDocument, and otherwise tests every element from
 * getAllChildElement. Filtering compares the element's own id.
 */
package cc.jalronia.godpen.analysis.css.selector;

import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.HtmlDocument;

import java.util.Queue;

/**
 * id选择器，是以"#"开头，后边跟着目标元素的id字符串。
 * 例：
 * <pre>{@code #a{}}</pre>
 */
public class IdSelector extends SelectorNode {
    // id号
    private final String id;

    /**
     * 创建一个id选择器
     *
     * @param id 需要选择的id号
     * @see Element#getId()
     * @see IdSelector#id
     */
    public IdSelector(String id) {
        // Null or blank ids throw NullPointerException, and " Main " becomes main.
        if (id == null || (id = id.trim().toLowerCase()).length() == 0) {
            throw new NullPointerException("id不能为空");
        }
        this.id = id;
    }

    @Override
    public void selectElement(Element element, Queue<Element> elements) {
        // From a document root, at most one element is queued: the one getElementById returns.
        if (element instanceof HtmlDocument) {
            Element res = ((HtmlDocument) element).getElementById(this.id);
            if (res != null) {
                elements.add(res);
            }
            return;
        }
        for (Element child : element.getAllChildElement()) {
            matchingElement(child, elements);
        }
    }

    @Override
    public void matchingElement(Element element, Queue<Element> elements) {
        String elementID = element.getId();
        // Elements without an id never match.
        if (elementID != null && elementID.equals(this.id)) {
            elements.add(element);
        }
    }

    @Override
    public void stringify(StringBuilder string) {
        string.append('#').append(id);
    }
}
