/*
 * Reads text from HTML at the given inner-text depth: one element gives its trimmed text, a list
 * gives its elements' texts joined with no separator, and any other value is turned into JSON
 * text.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.ElementList;
import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;
import cc.jalronia.godpen.analysis.json.Json;

/**
 * 取文本内容，内部文本所在层级
 */
public class TextFunction extends FunctionHandler {

    private final int depth;

    public TextFunction(int depth) {
        this.depth = depth;
    } // 构造函数

    @Override
    protected Object handler(Element element) {
        return element.getInnerText(this.depth).strip();
    }

    @Override
    protected Object handler(ElementList elements) {
        StringBuilder str = new StringBuilder();
        for (Element element : elements) {
            String innerText = element.getInnerText(this.depth);
            // Null and empty texts are skipped; only the outer ends of the joined string are
            // stripped, so whitespace between elements stays.
            if (innerText != null && innerText.length() > 0) str.append(innerText);
        }
        return str.toString().strip();
    }

    @Override
    protected Object handler(Object obj) {
        return Json.stringify(obj);
    }
}
