/*
 * Sums numeric arrays, element lists, string arrays and ArrayResult values by wrapping each in a
 * NumberArray and calling sum with the type flag. A single Number is returned as it is.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;

/**
 * 函数: 元素求和
 *
 */
public class SumFunction extends FunctionHandler {

    /**
     * Null when the object is built without a type, true for "int" and false for "double"; it is
     * passed unchanged to NumberArray.
     */
    private final Boolean isInt;

    public SumFunction() {
        this.isInt = null;
    }

    public SumFunction(String type) {
        // Any other type string throws IllegalArgumentException, and a null string throws
        // NullPointerException from the switch.
        switch (type) {
            case "int":
                isInt = true;
                break;
            case "double":
                isInt = false;
                break;
            default:
                throw new IllegalArgumentException("类型只能为int或者double");
        }
    }

    @Override
    protected Object handler(Number number) {
        return number;
    }

    @Override
    protected Object handler(int[] intArray) {
        return new NumberArray(intArray).sum(isInt);
    }

    @Override
    protected Object handler(double[] doubleArray) {
        return new NumberArray(doubleArray).sum(isInt);
    }

    @Override
    protected Object handler(HtmlElementList elements) {
        return new NumberArray(elements, isInt).sum(isInt);
    }

    @Override
    protected Object handler(String[] strings) {
        return new NumberArray(strings, isInt).sum(isInt);
    }

    @Override
    protected Object handler(ArrayResult arrayResult) {
        return new NumberArray(arrayResult, isInt).sum(isInt);
    }

}
