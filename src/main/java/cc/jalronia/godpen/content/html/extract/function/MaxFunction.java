/*
 * Takes the largest value from int or double arrays, String arrays, element lists and ArrayResults
 * by wrapping each one in a NumberArray and calling max; a lone Number passes through unchanged.
 * The isInt flag set at construction makes the result an int, or leaves it as the stored Number;
 * when the flag is null, the result follows the type that NumberArray detected.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;

public class MaxFunction extends FunctionHandler {
    private final Boolean isInt;

    public MaxFunction() {
        this.isInt = null;
    }

    /**
     * Only "int" or "double" is accepted; any other text throws IllegalArgumentException.
     */
    public MaxFunction(String type) {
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
    protected Object handler(int[] array) {
        return (new NumberArray(array)).max(isInt);
    }

    @Override
    protected Object handler(double[] array) {
        return (new NumberArray(array)).max(isInt);
    }

    @Override
    protected Object handler(HtmlElementList htmlElementList) {
        return (new NumberArray(htmlElementList, isInt)).max(isInt);
    }

    @Override
    protected Object handler(String[] strings) {
        return (new NumberArray(strings, isInt)).max(isInt);
    }

    @Override
    protected Object handler(ArrayResult arrayResult) {
        return (new NumberArray(arrayResult, isInt)).max(isInt);
    }
}
