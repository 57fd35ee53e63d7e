/*
 * Holds a list of numbers, gathered from primitive arrays, strings, element inner texts or
 * ArrayResult items, and a flag saying whether they are integers. It computes max, min, avg and
 * sum over the list. The constructors convert their input and drop values that do not convert.
 * When not told to use int, the String[] and ArrayResult constructors detect whether every value
 * is whole. Each aggregate takes an optional override of the flag and returns null when the list
 * is empty.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.extract.ArrayResult;
import cc.jalronia.godpen.content.json.Translate;
import cc.jalronia.godpen.util.N;

import java.util.ArrayList;

public class NumberArray {
    /**
     * This flag is used when an aggregate is called with null. It is set from the primitive array
     * type, from the caller's choice, or by detection.
     */
    private final boolean isInt;
    private final ArrayList<? extends Number> list;

    public NumberArray(int[] array) {
        this.isInt = true;
        this.list = N.asList(array);
    }

    public NumberArray(double[] array) {
        this.isInt = false;
        this.list = N.asList(array);
    }

    public NumberArray(HtmlElementList htmlElementList, Boolean isInt) {
        // A null isInt means double here; element lists get no whole-number detection, unlike the
        // String[] and ArrayResult constructors.
        this.isInt = isInt != null && isInt;
        Number number;
        ArrayList<Number> list = new ArrayList<>();
        for (HtmlElement htmlElement : htmlElementList) {
            String string = htmlElement.getInnerText();
            if (this.isInt) {
                number = N.toIntObject(string, null);
            } else {
                number = N.toDoubleObject(string, null);
            }
            if (number != null) {
                list.add(number);
            }
        }
        this.list = list;
    }

    public NumberArray(String[] array, Boolean isInt) {
        if (isInt != null && isInt) {
            ArrayList<Integer> list = new ArrayList<>();
            for (String s : array) {
                if (s != null) {
                    Integer value = N.toIntObject(s, null);
                    if (value != null) {
                        list.add(value);
                    }
                }
            }
            this.isInt = true;
            this.list = list;
        } else {
            Double value;
            // Values are parsed as double, and the flag stays true only while each value equals
            // its int truncation. Values 2.0 and 4.0 keep it true, but 4.5 clears it because its
            // intValue is 4. A whole value beyond the int range, such as 3e9, also clears it
            // because intValue clamps.
            boolean isAutoInt = true; // 是否自动识别为int
            ArrayList<Double> list = new ArrayList<>();
            for (String s : array) {
                if (s != null) {
                    value = N.toDoubleObject(s, null);
                    if (value != null) {
                        list.add(value);
                        // 自动识别isInt
                        if (isAutoInt && value.intValue() != value.doubleValue()) {
                            isAutoInt = false;
                        }
                    }
                }
            }
            this.isInt = isAutoInt;
            this.list = list;
        }
    }

    public NumberArray(ArrayResult arrayResult, Boolean isInt) {
        if (isInt != null && isInt) {
            Integer value;
            ArrayList<Integer> list = new ArrayList<>();
            for (Object object : arrayResult) {
                if (object == null) {
                    continue;
                }
                // Translate.parseIntObject is tried first; when it gives null, the item's toString
                // goes through N, and items that still do not convert are skipped.
                value = Translate.parseIntObject(object);
                if (value == null) {
                    value = N.toIntObject(object.toString(), null);
                }
                if (value != null) {
                    list.add(value);
                }
            }
            this.isInt = true;
            this.list = list;
        } else {
            Double value;
            // The same whole-number detection applies here, and null items are skipped before any
            // parsing.
            boolean isAutoInt = true;
            ArrayList<Double> list = new ArrayList<>();
            for (Object object : arrayResult) {
                if (object == null) {
                    continue;
                }
                value = Translate.parseDoubleObject(object);
                if (value == null) {
                    value = N.toDoubleObject(object.toString(), null);
                }
                if (value == null) {
                    continue;
                }
                list.add(value);
                if (isAutoInt && value.intValue() != value.doubleValue()) {
                    isAutoInt = false;
                }
            }
            this.isInt = isAutoInt;
            this.list = list;
        }
    }

    /**
     * 获取最大值
     *
     * @param isInt 是否取整数，true 取整数，false 取小数，null 按照构造时识别的数据类型决定
     * @return 最大值，如果没有获取任何元素，将返回null
     */
    public Object max(Boolean isInt) {
        isInt = isInt == null ? this.isInt : isInt;
        if (list.size() == 0) {
            return null;
        }
        // The scan starts from negative infinity, so any finite value replaces it. The winning
        // Number is returned as stored unless int is asked for, so an Integer list with isInt
        // false still yields an Integer.
        Number max = Double.NEGATIVE_INFINITY;
        for (Number number : list) {
            if (number.doubleValue() > max.doubleValue()) {
                max = number;
            }
        }
        return isInt ? max.intValue() : max;
    }

    /**
     * 获取最小值
     *
     * @param isInt 是否取整数，true 取整数，false 取小数，null 按照构造时识别的数据类型决定
     * @return 最小值，如果没有获取任何元素，将返回null
     */
    public Object min(Boolean isInt) {
        isInt = isInt == null ? this.isInt : isInt;
        if (list.size() == 0) {
            return null;
        }
        // The scan starts from Double.MAX_VALUE, and each strictly smaller value replaces it, so
        // ties keep the first one found.
        Number min = Double.MAX_VALUE;
        for (Number number : list) {
            if (number.doubleValue() < min.doubleValue()) {
                min = number;
            }
        }
        return isInt ? min.intValue() : min;
    }

    /**
     * 获取平均值
     *
     * @param isInt 是否取整数，true 取整数，false 取小数，null 按照构造时识别的数据类型决定
     * @return 平均值，如果没有获取任何元素，将返回null
     */
    public Object avg(Boolean isInt) {
        isInt = isInt == null ? this.isInt : isInt;
        if (list.size() == 0) {
            return null;
        }
        double avg = 0.0;
        for (Number number : list) {
            avg += number.doubleValue();
        }
        // The sum is taken in double, so the int result is the truncated average: 1, 2 and 2
        // average 1.666..., which is returned as 1 when int is chosen.
        avg = avg / list.size();
        if (isInt) {
            return (int) avg;
        } else {
            return avg;
        }
    }

    /**
     * 获取总和
     *
     * @param isInt 是否取整数，true 取整数，false 取小数，null 按照构造时识别的数据类型决定
     * @return 总和，如果没有获取任何元素，将返回null
     */
    public Object sum(Boolean isInt) {
        isInt = isInt == null ? this.isInt : isInt;
        if (list.size() == 0) {
            return null;
        }
        double sum = 0.0;
        for (Number number : list) {
            sum += number.doubleValue();
        }
        // Example: 1.5 and 2.7 sum to 4.2, which is returned as 4 when int is chosen and as 4.2
        // otherwise. A double sum beyond the int range clamps when cast.
        if (isInt) {
            return (int) sum;
        } else {
            return sum;
        }
    }
}
