/*
 * Joins items into one String, putting the optional separator between them. It accepts an int,
 * double or String array, an ArrayResult, the values of a MapResult, or the inner texts of an
 * element list. Any other non-null object becomes its toString form.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;
import cc.jalronia.godpen.content.html.extract.MapResult;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class JoinFunction extends FunctionHandler {
    private final String separator;

    public JoinFunction() {
        this.separator = null;
    }

    /**
     * A null separator means items are joined with nothing between them.
     */
    public JoinFunction(String separator) {
        this.separator = separator;
    }

    @Override
    protected Object handler(int[] array) {
        return join(Arrays.stream(array).iterator());
    }

    @Override
    protected Object handler(double[] array) {
        return join(Arrays.stream(array).iterator());
    }

    @Override
    protected Object handler(String[] array) {
        return join(Arrays.stream(array).iterator());
    }

    @Override
    protected Object handler(ArrayResult arrayResult) {
        return join(arrayResult.iterator());
    }

    @Override
    protected Object handler(MapResult mapResult) {
        return join(mapResult.values().iterator());
    }

    @Override
    protected Object handler(HtmlElementList htmlElementList) {
        // Inner texts are gathered first so that the element list is joined by the same helper as
        // the other inputs.
        LinkedList<String> list = new LinkedList<>();
        for (HtmlElement htmlElement : htmlElementList) {
            list.add(htmlElement.getInnerText());
        }
        return join(list.iterator());
    }

    private String join(Iterator<?> iterator) {
        if (iterator == null) {
            return "";
        }
        StringBuilder string = new StringBuilder();
        Object value;
        // interval becomes true after the first value is appended, so separators go only between
        // items. Null items are skipped and add no separator; for example, [a, null, b] with ","
        // gives "a,b".
        boolean interval = false;
        while (iterator.hasNext()) {
            if ((value = iterator.next()) == null) {
                continue;
            }
            if (interval) {
                if (separator != null) {
                    string.append(separator);
                }
            } else {
                interval = true;
            }
            string.append(value);
        }
        return string.toString();
    }

    @Override
    protected Object handler(Object object) {
        return object.toString();
    }
}
