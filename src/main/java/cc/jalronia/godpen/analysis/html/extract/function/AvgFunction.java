/*
 * Averages a run of numbers from int arrays, double arrays or the inner texts of HTML elements, by
 * way of NumberArray; a single number passes through as it is.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.ElementList;
import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;

public class AvgFunction extends FunctionHandler {

    /**
     * Null keeps the kind of the input, so int arrays give an int average and the others a double;
     * true or false forces that result type.
     */
    private final Boolean isInt;

    public AvgFunction() {
        this.isInt = null;
    }

    public AvgFunction(String type) {
        switch (type) {
            case "int" -> this.isInt = true;
            case "double" -> this.isInt = false;
            default -> throw new IllegalArgumentException("类型只能为int或者double");
        }
    }

    @Override
    protected Object handler(Number num) {
        return num;
    }

    @Override
    protected Object handler(int[] ints) {
        // E.g. {1, 2} with no type averages to 1.5 and then truncates to 1; an empty array gives
        // null.
        return new NumberArray(ints).avg(this.isInt);
    }

    @Override
    protected Object handler(double[] doubles) {
        return new NumberArray(doubles).avg(this.isInt);
    }

    @Override
    protected Object handler(ElementList elements) {
        return new NumberArray(elements).avg(this.isInt);
    }
}
