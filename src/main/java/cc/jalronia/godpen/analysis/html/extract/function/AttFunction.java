/*
 * Reads one named value out of the current extraction result: an attribute of an HTML element, or
 * the entry under the same name in a map result. A string is first parsed as HTML and then read
 * through the overload that matches the parsed value.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.HtmlDocument;
import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;
import cc.jalronia.godpen.analysis.html.extract.MapResult;

/**
 * 取内部节点某属性值
 */
public class AttFunction extends FunctionHandler {

    private final String key;

    /**
     * Leaves the name null, so both the map lookup and the attribute lookup are made with a null
     * key.
     */
    public AttFunction() {
        this.key = null;
    }

    /**
     * 创建取属性值的函数操作者
     *
     * @param property 属性名
     */
    public AttFunction(String property) {
        this.key = property;
    }

    @Override
    protected Object handler(String str) {
        return handler(HtmlDocument.parse(str));
    }

    @Override
    protected Object handler(MapResult m) {
        return m.get(key);
    }

    @Override
    protected Object handler(Element element) {
        String val = element.getAttribute(this.key);
        // A null attribute value stays null; any other value loses its leading and trailing
        // whitespace.
        return val == null ? null : val.strip();
    }
}
