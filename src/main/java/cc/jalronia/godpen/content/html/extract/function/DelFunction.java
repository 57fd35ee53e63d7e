/*
 * Removes content that matches one or more queries from extracted values. For elements and element
 * lists, each query is parsed as a CSS selector and every selected element is dropped from the
 * list. For strings, each query is removed as a substring, and for an ArrayResult each item is
 * filtered in turn. Queries apply in the order given, each to the output of the one before, and a
 * String or element list that becomes empty gives null.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.css.Selector;
import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.PublicHtmlElementList;
import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;

import java.util.HashSet;

public class DelFunction extends FunctionHandler {
    private final String[] deleteContent;

    public DelFunction(String query) {
        super();
        this.deleteContent = new String[]{query};
    }

    /**
     * The given array is stored directly as the query list.
     */
    public DelFunction(String[] query) {
        super();
        this.deleteContent = query;
    }

    @Override
    protected Object handler(ArrayResult arrayResult) {
        // Each pass builds a new ArrayResult, so later queries see only the items that earlier
        // ones kept. String items are dropped only when they exactly equal the query, not when
        // they merely contain it.
        for (String query : deleteContent) {
            ArrayResult newArrayResult = new ArrayResult();
            for (Object object : arrayResult) {
                if ((object = delete(object, query)) != null) {
                    newArrayResult.add(object);
                }
            }
            arrayResult = newArrayResult;
        }
        return arrayResult;
    }

    @Override
    protected Object handler(String string) {
        for (String query : deleteContent) {
            // Example: "a-b" with queries "a" and "-b" becomes "-b" and then "", so null is
            // returned as soon as the text is emptied.
            if ((string = string.replace(query, "")).length() == 0) {
                return null;
            }
        }
        return string;
    }

    @Override
    protected Object handler(HtmlElement htmlElement) {
        // The single element is wrapped in a list so it goes through the same selector path; the
        // result is that list, or null if the element was removed.
        PublicHtmlElementList list = new PublicHtmlElementList();
        list.add(htmlElement);
        return handler(list);
    }

    @Override
    protected Object handler(HtmlElementList htmlElementList) {
        for (String query : deleteContent) {
            if ((htmlElementList = delete(htmlElementList, query)).size() == 0) {
                return null;
            }
        }
        return htmlElementList;
    }

    protected Object delete(Object object, String query) {
        if (object instanceof String) {
            return object.equals(query) ? null : object;
        } else if (object instanceof HtmlElement) {
            // A matched element gives null so it drops out of the array; any other stays as it is.
            PublicHtmlElementList list = new PublicHtmlElementList();
            list.add((HtmlElement) object);
            return delete(list, query).size() == 0 ? null : object;
        } else if (object instanceof HtmlElementList) {
            return delete((HtmlElementList) object, query);
        } else {
            return object;
        }
    }

    protected HtmlElementList delete(HtmlElementList htmlElementList, String query) {
        // Selected elements are collected first, and the loop below then keeps the remaining
        // elements in their original order.
        HashSet<HtmlElement> set = new HashSet<>();
        HtmlElementList selectElement = Selector.parse(query).select(htmlElementList);
        for (HtmlElement htmlElement : selectElement) {
            set.add(htmlElement);
        }
        PublicHtmlElementList newHtmlElementList = new PublicHtmlElementList();
        for (HtmlElement htmlElement : htmlElementList) {
            if (!set.contains(htmlElement)) {
                newHtmlElementList.add(htmlElement);
            }
        }
        return newHtmlElementList;
    }
}
