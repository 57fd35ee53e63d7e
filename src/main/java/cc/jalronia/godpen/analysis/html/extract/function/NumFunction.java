/*
 * Converts strings, string arrays, result arrays and numeric arrays to numbers of the chosen kind.
 * In int mode arrays become int[] and in double mode double[], while a single string or number
 * always comes back as a Double, cut to a whole value in int mode. Values that cannot be parsed
 * are skipped in arrays and give null for a single string.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.extract.ArrayResult;
import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;
import cc.jalronia.godpen.util.N;

import java.util.Arrays;

/**
 * 将字符串、字符串数组与结果数组转换为数字
 * <pre>
 * 不能转为数字的内容将被跳过
 * </pre>
 */
public class NumFunction extends FunctionHandler {

    /**
     * The no-argument form uses double mode.
     */
    private final boolean isInt;

    public NumFunction() {
        this.isInt = false;
    }

    public NumFunction(String type) {
        switch (type) {
            case "int" -> this.isInt = true;
            case "double" -> this.isInt = false;
            default -> throw new IllegalArgumentException("类型只能为int或者double");
        }
    }

    @Override
    protected Object handler(double[] array) {
        if (!this.isInt) return array;
        int[] list = new int[array.length];
        for (int i = 0; i < list.length; i++)
            list[i] = (int) array[i];
        return list;
    }

    @Override
    protected Object handler(int[] array) {
        if (this.isInt) return array;
        double[] list = new double[array.length];
        for (int i = 0; i < list.length; i++)
            list[i] = array[i];
        return list;
    }

    @Override
    protected Object handler(double num) {
        // Casting to int and back keeps the Double type but drops the fraction, so 3.7 gives 3.0.
        return this.isInt ? (double) (int) num : num;
    }

    @Override
    protected Object handler(int num) {
        return this.isInt ? (double) num : (double) num;
    }

    @Override
    protected Object handler(String str) {
        try {
            // In int mode a decimal such as "1.5" fails to parse and yields null rather than 1.
            return this.isInt ? (double) Integer.parseInt(str) : Double.parseDouble(str);
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    @Override
    protected Object handler(String[] array) {
        if (this.isInt) {
            int[] list = new int[array.length];
            int len = 0;
            for (String str : array) {
                Integer i = N.toIntObject(str, null); // 无法转为数字时得到null
                if (i != null) list[len++] = i;
            }
            // The array is sized for every input and then cut to the parsed count, so {"1", "x",
            // "3"} gives {1, 3}.
            return len < list.length ? Arrays.copyOf(list, len) : list;
        } else {
            double[] list = new double[array.length];
            int len = 0;
            for (String str : array) {
                Double d = N.toDoubleObject(str, null);
                if (d != null) list[len++] = d;
            }
            return len < list.length ? Arrays.copyOf(list, len) : list;
        }
    }

    @Override
    protected Object handler(ArrayResult array) {
        if (this.isInt) {
            int[] list = new int[array.size()];
            int len = 0;
            for (Object obj : array) {
                // Numbers are converted directly, truncating in int mode; entries that are neither
                // numbers nor strings, nulls included, are skipped.
                if (obj instanceof Number num) {
                    list[len++] = num.intValue();
                    continue;
                }
                if (obj instanceof String str) {
                    Integer parsed = N.toIntObject(str, null);
                    if (parsed != null) list[len++] = parsed;
                }
            }
            return len < list.length ? Arrays.copyOf(list, len) : list;
        } else {
            double[] list = new double[array.size()];
            int len = 0;
            for (Object obj : array) {
                if (obj instanceof Number num) {
                    list[len++] = num.doubleValue();
                    continue;
                }
                if (obj instanceof String str) {
                    Double parsed = N.toDoubleObject(str, null);
                    if (parsed != null) list[len++] = parsed;
                }
            }
            return len < list.length ? Arrays.copyOf(list, len) : list;
        }
    }
}
