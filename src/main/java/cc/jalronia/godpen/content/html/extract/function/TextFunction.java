/*
 * Extracts text from an HTML element or element list at the configured depth and strips the
 * surrounding whitespace. Any other value is turned into JSON text by Json.stringify.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;
import cc.jalronia.godpen.content.json.Json;

/**
 * 函数: 获取元素或元素列表所有的文本
 *
 */
public class TextFunction extends FunctionHandler {

    private final int depth;

    public TextFunction() {
        this(-1);
    }

    public TextFunction(final int depth) {
        this.depth = depth;
    }

    @Override
    protected Object handler(final HtmlElement htmlElement) {
        return htmlElement.getInnerText(depth).strip();
    }

    @Override
    protected Object handler(final HtmlElementList elements) {
        final var string = new StringBuilder();
        for (final HtmlElement element : elements) {
            final var innerText = element.getInnerText(depth);
            // Texts are joined with no separator, so "a " and "b" give "a b". Only the joined
            // result is stripped, so spacing inside it is kept.
            if (innerText != null && innerText.length() > 0)
                string.append(innerText);
        }
        return string.toString().strip();
    }

    @Override
    protected Object handler(final Object object) {
        return Json.stringify(object);
    }

}
