/*
 * Produces indentation strings for a nesting level held in count. get() returns the string for the
 * current level, building and caching any missing deeper levels by appending one more unit to the
 * deepest cached string.
 */
package cc.jalronia.godpen.analysis;

import java.util.ArrayList;

/**
 * 缩进字符串
 * 各层缩进按需自动扩容且缓存
 */
public class Retract {

    /**
     * 各层缩进字符串的缓存
     */
    private final ArrayList<String> list;

    /**
     * 用于{@link #get()}获取当前的缩进层数
     */
    private int count;

    public Retract() {
        this("    ");
    }

    public Retract(String retract) {
        this.list = new ArrayList<>(3);
        this.list.add("");
        this.list.add(retract);
        this.list.add(retract + retract);
    }

    /**
     * 获取当前层数的缩进
     */
    public String get() {
        return this.get(this.count);
    }

    /**
     * 获取当前的缩进层数
     */
    public int getCount() {
        return this.count;
    }

    /**
     * 缩进加减
     *
     * @param count 要加减的层数
     */
    public void add(int count) {
        // Shrinking below zero clamps to level 0; for example, count 1 with add(-3) gives 0.
        this.count = Math.max(0, this.count + count);
    }

    /**
     * Unlike add, the value is stored exactly as given, without clamping.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 获取指定层数的缩进
     *
     * @param count 请求的层数
     */
    public String get(int count) {
        // list.get(1) is the single unit. For example, with the default four-space unit and the
        // three cached entries, get(4) adds level 3 (12 spaces) and then level 4 (16 spaces).
        while (this.list.size() <= count) {
            this.list.add(this.list.get(this.list.size() - 1) + this.list.get(1));
        }
        return this.list.get(count);
    }

}
