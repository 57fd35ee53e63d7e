/*
 * Applies one parsed CSS selector as a step in an extraction chain. String input is parsed as HTML
 * before selecting. A single element or an element list is passed straight to the selector. The
 * selector can be written back out as script text.
 */
package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.css.Selector;
import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;

public class DocumentHandler extends HandlerNode {

    private final Selector selector;

    public DocumentHandler(Selector selector) {
        this.selector = selector;
    }

    @Override
    protected Object handler(String string) {
        return this.handler(Html.parse(string));
    }

    @Override
    protected Object handler(HtmlElement htmlElement) {
        HtmlElementList select = selector.select(htmlElement);
        // An empty match returns null instead of an empty list, so later steps and null checks see
        // "nothing found" as absent.
        return select.size() == 0 ? null : select;
    }

    @Override
    protected Object handler(HtmlElementList elements) {
        HtmlElementList select = selector.select(elements);
        return select.size() == 0 ? null : select;
    }

    @Override
    public void stringify(String before, ExtractStringBuilder string) {
        StringBuilder str = new StringBuilder();
        selector.stringify(str, null, true, ' ');
        // appendText wraps the selector in JSON quotes when it contains script syntax such as '=',
        // '->' or brackets, so the output can be parsed again.
        string.appendText(str.toString());
    }
}
