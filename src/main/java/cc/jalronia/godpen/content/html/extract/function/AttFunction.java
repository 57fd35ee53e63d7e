/*
 * Reads a named value: from a MapResult by key, from an HtmlElement as its attribute with
 * surrounding whitespace stripped, and from a String by handing the result of Html.parse to the
 * matching handler overload.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;
import cc.jalronia.godpen.content.html.extract.MapResult;

public class AttFunction extends FunctionHandler {
    private final String key;

    public AttFunction() {
        this.key = null;
    }

    public AttFunction(String key) {
        this.key = key;
    }

    @Override
    protected Object handler(String string) {
        return handler(Html.parse(string));
    }

    @Override
    protected Object handler(MapResult mapResult) {
        return mapResult.get(key);
    }

    @Override
    protected Object handler(HtmlElement htmlElement) {
        String att = htmlElement.getAttribute(key);
        // A missing attribute stays null and strip is never called on it.
        return att == null ? null : att.strip();
    }
}
