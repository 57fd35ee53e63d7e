/*
 * Tests whether input text contains any of the configured templates, ignoring case, and returns a
 * Boolean. Strings, String arrays and ArrayResults are searched, and in an ArrayResult only
 * CharSequence items count. Any other input, or null, gives false.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;

public class ConFunction extends FunctionHandler {
    private final String[] templates;

    /**
     * Templates are lowercased once here, so each check only has to lowercase the input.
     */
    public ConFunction(String string) {
        this.templates = new String[]{string.toLowerCase()};
    }

    public ConFunction(String... strings) {
        this.templates = new String[strings.length];
        for (int i = 0; i < strings.length; i++) {
            this.templates[i] = strings[i].toLowerCase();
        }
    }

    @Override
    protected Object handler(String string) {
        string = string.toLowerCase();
        for (String template : this.templates) {
            if (string.contains(template)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object handler(String[] array) {
        // Returns true at the first element that matches any template; an empty array gives false.
        for (String string : array) {
            string = string.toLowerCase();
            for (String template : this.templates) {
                if (string.contains(template)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected Object handler(ArrayResult arrayResult) {
        // Non-text items such as numbers or elements are skipped, so an array that holds only
        // those gives false.
        for (Object o : arrayResult) {
            if (o instanceof CharSequence) {
                String string = o.toString().toLowerCase();
                for (String template : this.templates) {
                    if (string.contains(template)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected Object handler(Object object) {
        return false;
    }

    @Override
    protected Object handlerNull() {
        return false;
    }
}
