/*
 * Turns a MapResult into an ArrayResult that holds its values in the map's iteration order, sized
 * to the map. An ArrayResult passes through unchanged.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;
import cc.jalronia.godpen.content.html.extract.MapResult;

/**
 * 函数: 获取值
 *
 */
public class ValuesFunction extends FunctionHandler {

    @Override
    protected Object handler(ArrayResult arrayResult) {
        return arrayResult;
    }

    @Override
    protected Object handler(MapResult mapResult) {
        var result = new ArrayResult(mapResult.size());
        result.addAll(mapResult.values());
        return result;
    }

}
