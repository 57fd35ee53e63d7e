/*
 * Reports whether the input is null: handlerNull gives true and any non-null object gives false.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.FunctionHandler;

public class IsNullFunction extends FunctionHandler {

    @Override
    protected Object handler(Object object) {
        return false;
    }

    @Override
    protected Object handlerNull() {
        return true;
    }
}
