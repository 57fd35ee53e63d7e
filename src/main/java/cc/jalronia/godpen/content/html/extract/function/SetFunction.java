/*
 * Removes duplicates from int, double and String arrays and from ArrayResult values, keeping each
 * value at its first position, by passing the elements through a LinkedHashSet and copying them
 * back into a new container of the same kind. Any other object is returned unchanged. For example,
 * [3, 1, 3, 2] becomes [3, 1, 2].
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * 函数: 去重
 *
 */
public class SetFunction extends FunctionHandler {

    @Override
    protected Object handler(int[] intArray) {
        var set = new LinkedHashSet<Integer>(intArray.length);
        for (final int i : intArray)
            set.add(i);
        intArray = new int[set.size()];
        var index = 0;
        for (final Integer value : set)
            intArray[index++] = value;
        return intArray;
    }

    @Override
    protected Object handler(double[] doubleArray) {
        // Double equality follows Double.equals, so NaN values collapse into one entry while 0.0
        // and -0.0 stay as two.
        var set = new LinkedHashSet<Double>(doubleArray.length);
        for (final double i : doubleArray)
            set.add(i);
        doubleArray = new double[set.size()];
        var index = 0;
        for (final Double value : set)
            doubleArray[index++] = value;
        return doubleArray;
    }

    @Override
    protected Object handler(String[] strings) {
        var set = new LinkedHashSet<>(Arrays.asList(strings));
        strings = new String[set.size()];
        var index = 0;
        for (final String str : set)
            strings[index++] = str;
        return strings;
    }

    @Override
    protected Object handler(ArrayResult arrayResult) {
        return new ArrayResult(new LinkedHashSet(arrayResult));
    }

    @Override
    protected Object handler(Object object) {
        return object;
    }

}
