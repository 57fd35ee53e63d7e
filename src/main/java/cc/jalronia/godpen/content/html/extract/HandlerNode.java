/*
 * Dispatches a node's input to a typed handler overload chosen by its runtime class, so a subclass
 * overrides only the types it supports. Every default returns null, which the node chain treats as
 * no output.
 */
package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.HtmlNode;
import cc.jalronia.godpen.content.html.HtmlNodeList;

/**
 * 处理器节点
 * 定义处理器操作对不同类型数据的的执行函数入口
 */
public abstract class HandlerNode extends Node {

    @Override
    Object execute(StackVariableStorage variable, Object value) {
        // Null input skips every typed overload and the Object fallback.
        if (value == null) return handlerNull();

        Object result = null;
        // Branch order matters where types overlap: Integer and Double come before Number, yet all
        // three resolve to handler(Number) because no narrower overload is declared here. A value
        // matching no branch leaves result null.
        if (value instanceof HtmlElementList) result = handler((HtmlElementList) value);
        else if (value instanceof HtmlElement) result = handler((HtmlElement) value);
        else if (value instanceof HtmlNode) result = handler((HtmlNode) value);
        else if (value instanceof HtmlNodeList) result = handler((HtmlNodeList) value);
        else if (value instanceof String) result = handler((String) value);
        else if (value instanceof Integer) result = handler((Integer) value);
        else if (value instanceof Double) result = handler((Double) value);
        else if (value instanceof Number) result = handler((Number) value);
        else if (value instanceof ArrayResult) result = handler((ArrayResult) value);
        else if (value instanceof MapResult) result = handler((MapResult) value);
        else if (value instanceof String[]) result = handler((String[]) value);
        else if (value instanceof int[]) result = handler((int[]) value);
        else if (value instanceof double[]) result = handler((double[]) value);

        // handler(Object) is both the catch-all for unmatched types and a second chance when the
        // typed overload returned null; e.g. a String whose handler(String) yields null is passed
        // on to handler(Object).
        return result == null ? handler(value) : result;
    }

    protected Object handler(Number value) {
        return null;
    }

    protected Object handler(int[] value) {
        return null;
    }

    protected Object handler(double[] value) {
        return null;
    }

    protected Object handler(String value) {
        return null;
    }

    protected Object handler(String[] value) {
        return null;
    }

    protected Object handler(ArrayResult value) {
        return null;
    }

    protected Object handler(MapResult value) {
        return null;
    }

    protected Object handler(HtmlElementList value) {
        return null;
    }

    protected Object handler(HtmlElement value) {
        return null;
    }

    protected Object handler(HtmlNode value) {
        return null;
    }

    protected Object handler(HtmlNodeList value) {
        return null;
    }

    protected Object handler(Object value) {
        return null;
    }

    protected Object handlerNull() {
        return null;
    }
}
