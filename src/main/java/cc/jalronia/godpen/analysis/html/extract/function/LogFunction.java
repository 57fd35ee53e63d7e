/*
 * Prints the current value to standard output with its runtime class and JSON form, then hands the
 * same value back so it can sit anywhere in a chain without changing the result.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;
import cc.jalronia.godpen.analysis.json.Json;

/**
 * 输出日志到控制台，在选择数据时调试使用
 */
public class LogFunction extends FunctionHandler {

    @Override
    protected Object handler(Object obj) {
        if (obj == null) {
            System.out.println("log: null");
        } else {
            System.out.println("log: " + obj.getClass() + " " + Json.stringify(obj));
        }
        return obj;
    }
}
