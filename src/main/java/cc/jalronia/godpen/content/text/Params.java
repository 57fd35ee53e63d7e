/*
 * Ordered list of textual parameters, each remembering whether it was written in quotes. Callers
 * add entries in order. They can then read them back as raw text, or as typed values where
 * unquoted text goes through the JSON constant reader, or write them out again as a
 * comma-separated list.
 */
package cc.jalronia.godpen.content.text;

import cc.jalronia.godpen.analysis.StringAnalysis;
import cc.jalronia.godpen.content.json.Json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 参数列表
 */
public class Params implements Iterable<ParamsValue> {

    private final ArrayList<ParamsValue> list = new ArrayList<>();

    /**
     * 添加参数
     *
     * @param value    参数文本
     * @param isString 是否以引号书写
     */
    public void add(String value, boolean isString) {
        list.add(new ParamsValue(value, isString));
    }

    public int size() {
        return list.size();
    }

    @Override
    public Iterator<ParamsValue> iterator() {
        return list.iterator();
    }

    /**
     * 获取所有参数的文本
     */
    public String[] toStringArray() {
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i).value();
        }
        return array;
    }

    /**
     * 获取所有参数的值，引号参数为字符串，其余按json常量读取（数字、布尔、null或字符串）
     */
    public Collection<Object> getObjectValues() {
        ArrayList<Object> values = new ArrayList<>(list.size());
        for (ParamsValue value : list) {
            // Quoted text is never parsed, so a quoted 3 stays the string "3".
            values.add(value.isString() ? value.value() : Json.analysis(new StringAnalysis(value.value().toCharArray())));
        }
        return values;
    }

    /**
     * 输出参数，以','分隔，引号参数重新加上引号
     */
    public void stringify(StringBuilder string) {
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) string.append(',');
            ParamsValue value = list.get(i);
            // Quoted values go through Json.stringify so they are written with quotes again;
            // entries ("a b", quoted) and ("3", unquoted) write as "a b",3.
            string.append(value.isString() ? Json.stringify(value.value()) : value.value());
        }
    }
}
