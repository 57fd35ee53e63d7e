/*
 * Reports whether the input is present: any non-null object gives true and handlerNull gives
 * false.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.FunctionHandler;

public class NotNullFunction extends FunctionHandler {

    @Override
    protected Object handler(Object object) {
        return true;
    }

    @Override
    protected Object handlerNull() {
        return false;
    }
}
