/*
 * Extract-script function that strips leading and trailing whitespace from a string, from each
 * element of a String array, and from the string items of an ArrayResult. The two array forms
 * return new containers.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.html.extract.FunctionHandler;

/**
 * 函数: 去除首尾空白，数组中的每个字符串都会处理，其他值原样返回
 */
public class TrimFunction extends FunctionHandler {

    @Override
    protected Object handler(String value) {
        return value.strip();
    }

    @Override
    protected Object handler(String[] value) {
        String[] array = new String[value.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = value[i].strip();
        }
        return array;
    }

    @Override
    protected Object handler(ArrayResult value) {
        ArrayResult arrayResult = new ArrayResult(value.size());
        for (Object item : value) {
            // Non-string items, such as numbers or nested results, are copied over as they are.
            arrayResult.add(item instanceof String s ? s.strip() : item);
        }
        return arrayResult;
    }

    @Override
    protected Object handler(Object value) {
        return value;
    }
}
