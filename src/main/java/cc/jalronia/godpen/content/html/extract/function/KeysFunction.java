/*
 * Lists the keys of a collection as an ArrayResult: the indices 0 to size minus one for an
 * ArrayResult, and the key set of a MapResult in that set's iteration order.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;
import cc.jalronia.godpen.content.html.extract.MapResult;

public class KeysFunction extends FunctionHandler {

    @Override
    protected Object handler(ArrayResult arrayResult) {
        // An empty input gives an empty ArrayResult, not null.
        ArrayResult newArrayResult = new ArrayResult(arrayResult.size());
        for (int i = 0; i < arrayResult.size(); i++) {
            newArrayResult.add(i);
        }
        return newArrayResult;
    }

    @Override
    protected Object handler(MapResult mapResult) {
        ArrayResult newArrayResult = new ArrayResult(mapResult.size());
        newArrayResult.addAll(mapResult.keySet());
        return newArrayResult;
    }
}
