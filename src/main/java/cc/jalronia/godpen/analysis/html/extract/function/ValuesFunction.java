/*
 * Collects a map's values, in the map's iteration order, into a new ArrayResult; an array is
 * already a list of values and is returned as the same object.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.extract.ArrayResult;
import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;
import cc.jalronia.godpen.analysis.html.extract.MapResult;

/**
 * 返回一个map中的所有值，并组成一个集合数组
 */
public class ValuesFunction extends FunctionHandler {

    @Override
    protected Object handler(ArrayResult array) {
        return array;
    }

    @Override
    protected Object handler(MapResult m) {
        ArrayResult resultArray = new ArrayResult(m.size());
        resultArray.addAll(m.values());
        return resultArray;
    }
}
