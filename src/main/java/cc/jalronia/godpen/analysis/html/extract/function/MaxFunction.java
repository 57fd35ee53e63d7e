/*
 * Picks the largest number from int arrays, double arrays or element inner texts through
 * NumberArray; a single number is returned unchanged.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.ElementList;
import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;

/**
 * 选取最大的数
 */
public class MaxFunction extends FunctionHandler {

    /**
     * Null keeps the input's kind, true truncates the result to int, and false returns the winning
     * value as it is stored.
     */
    private final Boolean isInt;

    public MaxFunction() {
        this.isInt = null;
    }

    public MaxFunction(String type) {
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
        // E.g. {3, 9, 4} gives 9; an empty array gives null.
        return new NumberArray(ints).max(this.isInt);
    }

    @Override
    protected Object handler(double[] doubles) {
        return new NumberArray(doubles).max(this.isInt);
    }

    @Override
    protected Object handler(ElementList elements) {
        return new NumberArray(elements).max(this.isInt);
    }
}
