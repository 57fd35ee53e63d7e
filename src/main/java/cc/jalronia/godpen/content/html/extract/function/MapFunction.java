/*
 * Extract-script function that pairs its constructor keys with positional values: an ArrayResult
 * or a String array becomes a MapResult, and a MapResult passes through unchanged.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;
import cc.jalronia.godpen.content.html.extract.MapResult;

import java.util.Arrays;
import java.util.List;

/**
 * 函数: 将数组转为映射，第i个键对应第i个值
 */
public class MapFunction extends FunctionHandler {

    private final String[] keys;

    public MapFunction(String... keys) {
        this.keys = keys;
    }

    @Override
    protected Object handler(ArrayResult value) {
        return map(value);
    }

    @Override
    protected Object handler(String[] value) {
        return map(Arrays.asList(value));
    }

    @Override
    protected Object handler(MapResult value) {
        return value;
    }

    private MapResult map(List<?> list) {
        MapResult mapResult = new MapResult();
        // Stops at the shorter side, so keys a,b,c with values [1,2] give {a=1, b=2}, and surplus
        // values are dropped.
        for (int i = 0; i < keys.length && i < list.size(); i++) {
            mapResult.put(keys[i], list.get(i));
        }
        return mapResult;
    }
}
