/*
 * Prints the input's class and its Json.stringify form to standard output, or prints "log: null"
 * for null, and returns the input unchanged.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.FunctionHandler;
import cc.jalronia.godpen.content.json.Json;

public class LogFunction extends FunctionHandler {

    @Override
    protected Object handler(Object object) {
        System.out.println("log: " + object.getClass() + " " + Json.stringify(object));
        return object;
    }

    @Override
    protected Object handlerNull() {
        System.out.println("log: null");
        return null;
    }
}
