/*
 * Removes content from an extraction result, once per configured entry and in that order. Strings
 * lose every occurrence of the entry's text, element lists drop the entries it matches when read
 * as a CSS selector, and result arrays are filtered item by item. Whenever nothing is left, the
 * handlers give null instead of an empty value.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.css.Selector;
import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.ElementList;
import cc.jalronia.godpen.analysis.html.PublicElementList;
import cc.jalronia.godpen.analysis.html.extract.ArrayResult;
import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;

import java.util.HashSet;

public class DelFunction extends FunctionHandler {

    /**
     * Each entry serves both as literal text for strings and as a selector for elements.
     */
    private final String[] deleteContent;

    public DelFunction(String deleteContent) {
        this.deleteContent = new String[]{deleteContent};
    }

    public DelFunction(String[] deleteContent) {
        this.deleteContent = deleteContent;
    }

    @Override
    protected Object handler(ArrayResult array) {
        for (String content : this.deleteContent) {
            ArrayResult newArray = new ArrayResult();
            for (Object o : array) {
                o = this.delete(o, content);
                // Strings that match exactly and removed elements come back null here and drop
                // out.
                if (o != null) newArray.add(o);
            }
            // Each pass works on the output of the previous one, so later entries only see what
            // earlier ones left.
            array = newArray;
        }
        return array;
    }

    @Override
    protected Object handler(String str) {
        for (String content : this.deleteContent) {
            str = str.replace(content, "");
            // E.g. "ab" with entries {"a", "b"} becomes "b" and then empty, and null is returned
            // before any further entries are tried.
            if (str.length() == 0) return null;
        }
        return str;
    }

    @Override
    protected Object handler(Element element) {
        // A single element is wrapped in a one-item list so it takes the list path, and comes back
        // as a list or as null.
        PublicElementList elementList = new PublicElementList();
        elementList.add(element);
        return this.handler(elementList);
    }

    @Override
    protected Object handler(ElementList elements) {
        for (String content : this.deleteContent) {
            elements = this.delete(elements, content);
            if (elements.size() == 0) return null;
        }
        return elements;
    }

    protected Object delete(Object obj, String selector) {
        // Inside arrays a string is only dropped when it equals the entry in full; partial text is
        // not cut out as it is in the string handler.
        if (obj instanceof String str) return str.equals(selector) ? null : str;
        if (obj instanceof Element element) {
            PublicElementList elementList = new PublicElementList();
            elementList.add(element);
            return this.delete(elementList, selector).size() == 0 ? null : element;
        }
        if (obj instanceof ElementList elements) return this.delete(elements, selector);
        return obj;
    }

    /**
     * Only list entries that are themselves in the selection are removed; selected nodes that are
     * not direct members of the list leave it unchanged. The result is a new list in the original
     * order.
     */
    protected ElementList delete(ElementList elements, String selector) {
        HashSet<Element> selectedSet = new HashSet<>();
        ElementList selectedElements = Selector.parse(selector).select(elements);
        for (Element selectedElement : selectedElements)
            selectedSet.add(selectedElement);
        PublicElementList elementList = new PublicElementList();
        for (Element element : elements)
            if (!selectedSet.contains(element))
                elementList.add(element);
        return elementList;
    }
}
