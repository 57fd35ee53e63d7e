/*
 * Adds up the numbers in int arrays, double arrays or element inner texts through NumberArray and
 * returns the total; a single number passes through unchanged.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.ElementList;
import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;

/**
 * 对数组内所有的数求和
 */
public class SumFunction extends FunctionHandler {

    /**
     * 是否为整数类型，true为整型，false为浮点double型
     */
    private final Boolean isInt;

    /**
     * 使用进入的数的根本类型参与计算
     */
    public SumFunction() {
        this.isInt = null;
    }

    /**
     * 使用指定的类型计算
     * <pre>
     * 根据指定的类型返回数字类型结果
     * </pre>
     *
     * @param type 指定返回类型，int或者double
     */
    public SumFunction(String type) {
        // A null type throws NullPointerException from the string switch before any case is
        // checked.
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
        // With no type, {1, 2, 3} sums to 6 as an int; the double type gives 6.0, and an empty
        // array gives null.
        return new NumberArray(ints).sum(this.isInt);
    }

    @Override
    protected Object handler(double[] doubles) {
        return new NumberArray(doubles).sum(this.isInt);
    }

    @Override
    protected Object handler(ElementList elements) {
        return new NumberArray(elements).sum(this.isInt);
    }
}
