/*
 * Holds a list of numbers taken from an int array, a double array or the inner texts of elements,
 * and computes max, min, average or sum over it. Each method takes an optional int flag; null
 * falls back to the kind the array was built from, and an empty list gives null.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.ElementList;
import cc.jalronia.godpen.util.N;

import java.util.ArrayList;

public class NumberArray {

    private final boolean isInt;
    private final ArrayList<? extends Number> list;

    public NumberArray(int[] ints) {
        this.isInt = true;
        this.list = N.asList(ints);
    }

    public NumberArray(double[] doubles) {
        this.isInt = false;
        this.list = N.asList(doubles);
    }

    /**
     * Texts that do not parse as numbers are skipped, and the array counts as double whatever the
     * texts look like.
     */
    public NumberArray(ElementList elements) {
        this.isInt = false;
        ArrayList<Double> list = new ArrayList<>();
        for (Element element : elements) {
            String text = element.getInnerText();
            Double num = N.toDoubleObject(text, null);
            if (num != null) list.add(num);
        }
        this.list = list;
    }

    public Object max(Boolean isInt) {
        isInt = isInt == null ? this.isInt : isInt;
        if (this.list.size() == 0) return null;
        // The winning value is kept as its original Integer or Double, so unless int is forced it
        // is returned in the source's type.
        Number max = Double.NEGATIVE_INFINITY;
        for (Number number : this.list) {
            if (number.doubleValue() > max.doubleValue()) max = number;
        }
        return isInt ? max.intValue() : max;
    }

    public Object min(Boolean isInt) {
        isInt = isInt == null ? this.isInt : isInt;
        if (this.list.size() == 0) return null;
        Number min = Double.MAX_VALUE;
        for (Number number : this.list) {
            if (number.doubleValue() < min.doubleValue()) min = number;
        }
        return isInt ? min.intValue() : min;
    }

    public Object avg(Boolean isInt) {
        isInt = isInt == null ? this.isInt : isInt;
        if (this.list.size() == 0) return null;
        double avg = 0;
        for (Number number : this.list)
            avg += number.doubleValue();
        // The sum is divided as a double before any truncation: {1, 2} gives 1.5, or 1 in int
        // mode.
        avg /= this.list.size();
        if (isInt) return (int) avg;
        return avg;
    }

    public Object sum(Boolean isInt) {
        isInt = isInt == null ? this.isInt : isInt;
        if (this.list.size() == 0) return null;
        double sum = 0;
        for (Number number : this.list)
            sum += number.doubleValue();
        // The double-to-int cast truncates and clamps totals beyond the int range to the int
        // limits.
        if (isInt) return (int) sum;
        return sum;
    }
}
