/*
 * Turns arrays, result arrays, map values and element lists into one string by appending each
 * item's string form in iteration order, with the optional separator between items. Element lists
 * contribute their inner text, and any other single object is converted with toString.
 */
package cc.jalronia.godpen.analysis.html.extract.function;

import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.ElementList;
import cc.jalronia.godpen.analysis.html.extract.ArrayResult;
import cc.jalronia.godpen.analysis.html.extract.FunctionHandler;
import cc.jalronia.godpen.analysis.html.extract.MapResult;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 将数组或集合中的所有内容连接合并到一起
 * <pre>
 * 如果遇到null的数据将不输出到结果中
 * </pre>
 */
public class JoinFunction extends FunctionHandler {

    private final String separator; // 分隔符

    /**
     * join 连接操作<br>
     * 不使用分隔符
     */
    public JoinFunction() {
        this.separator = null;
    } // 构造函数

    /**
     * join 连接操作<br>
     * 使用指定内容作为分隔符
     *
     * @param separator 自定义的分隔内容
     */
    public JoinFunction(String separator) {
        this.separator = separator;
    } // 构造函数

    @Override
    protected Object handler(int[] array) {
        return join(Arrays.stream(array).iterator());
    }

    @Override
    protected Object handler(double[] array) {
        return join(Arrays.stream(array).iterator());
    }

    @Override
    protected Object handler(String[] array) {
        return join(Arrays.stream(array).iterator());
    }

    @Override
    protected Object handler(ArrayResult array) {
        return join(array.iterator());
    }

    @Override
    protected Object handler(MapResult m) {
        return join(m.values().iterator());
    }

    @Override
    protected Object handler(ElementList elements) {
        // Any null inner text is dropped later by join, like any other null item.
        LinkedList<String> list = new LinkedList<>();
        for (Element element : elements)
            list.add(element.getInnerText());
        return join(list.iterator());
    }

    private String join(Iterator<?> it) {
        // A null iterator yields an empty string, the same result as an input with no non-null
        // items.
        if (it == null) return "";
        StringBuilder str = new StringBuilder();
        boolean interval = false; // 已读取一项数据,再次读取数据时前面增加分隔符
        while (it.hasNext()) {
            Object o = it.next();
            // Nulls are skipped before the separator logic, so they leave no empty slot: "a",
            // null, "b" with "," gives "a,b".
            if (o == null) continue;
            if (interval) {
                // With no separator the items are simply concatenated, so {1, 2, 3} gives "123".
                if (this.separator != null) str.append(this.separator); // 非第一项前拼接分隔符
            } else {
                interval = true;
            }
            str.append(o);
        }
        return str.toString();
    }

    @Override
    protected Object handler(Object obj) {
        return obj.toString();
    }
}
