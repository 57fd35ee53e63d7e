/*
 * Returns the inner node content of an element; for an element list, it gathers the inner nodes of
 * every element into one PublicHtmlNodeList.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.PublicHtmlNodeList;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;

public class InnerFunction extends FunctionHandler {
    @Override
    protected Object handler(HtmlElement htmlElement) {
        return htmlElement.getInner();
    }

    @Override
    protected Object handler(HtmlElementList elements) {
        PublicHtmlNodeList list = new PublicHtmlNodeList();
        for (HtmlElement element : elements) {
            list.addAll(element.getInner());
        }
        // An empty combined list, including one built from an empty input list, becomes null.
        return list.size() == 0 ? null : list;
    }
}
