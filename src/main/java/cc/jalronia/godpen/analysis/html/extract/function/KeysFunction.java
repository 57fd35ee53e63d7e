/*
 * Lists the keys of a result: positions 0 to size minus 1 for an array, or the map's keys in its
 * own iteration order, each time as a new ArrayResult.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.extract.ArrayResult;
import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;
import cc.jalronia.godpen.analysis.html.extract.MapResult;

/**
 * 获取所有的键，数组返回其下标
 */
public class KeysFunction extends FunctionHandler {

    @Override
    protected Object handler(ArrayResult array) {
        // A three-item array gives [0, 1, 2]; the item values are never read.
        ArrayResult resultArray = new ArrayResult(array.size());
        for (int i = 0; i < array.size(); i++)
            resultArray.add(i);
        return resultArray;
    }

    @Override
    protected Object handler(MapResult m) {
        ArrayResult resultArray = new ArrayResult(m.size());
        resultArray.addAll(m.keySet());
        return resultArray;
    }
}
