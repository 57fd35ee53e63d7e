/*
 * Keeps an element's class names as an insertion-ordered set without duplicates, parsed from
 * whitespace-separated text. Changes go through setClassNameString, which replaces the set, or
 * appendClassName, which adds to it. Both methods clear the cached string in classNameString when
 * the set changes. If an OnUpdate callback is registered, both also report the removed and added
 * names to it. toString serves the cached string, rebuilding it through stringify() after it has
 * been cleared.
 */
package cc.jalronia.godpen.analysis.css;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * 用于处理css的className
 */
public class ClassName implements Iterable<String> {

    /**
     * className分隔
     */
    private final LinkedHashSet<String> classNameSet;

    /**
     * 缓存className的字符串结果
     */
    private String classNameString;

    /**
     * 当修改时触发
     */
    private OnUpdate onUpdate;

    public ClassName() {
        this.classNameSet = new LinkedHashSet<>();
    }

    public ClassName(String className) {
        this();
        this.setClassNameString(className);
    }

    /**
     * 设置新的classname，将删除不在新值中的旧值
     * 同时会触发{@link OnUpdate#update(Collection, Collection)}回调，并检查是否更新
     *
     * @param className 字符串的class
     */
    public void setClassNameString(String className) {
        // 解析参数
        HashSet<String> append = ClassName.this.parseClassName(className);
        // Without a callback, existing names missing from the new value are removed as well.
        if (this.onUpdate == null) {
            // retainAll keeps surviving names in their old order, and addAll puts new names after
            // them. For example, {a, b} with "b c a" becomes "a b c". The cache is dropped only if
            // either call changed the set.
            boolean removed = this.classNameSet.retainAll(append);
            if (this.classNameSet.addAll(append) || removed) {
                this.classNameString = null;
            }
            return;
        }
        // 取交集，并也从添加队列删除已存在的
        LinkedList<String> remove = new LinkedList<>();
        for (String s : this.classNameSet) {
            // remove(s) succeeds for names present in both the old and new values, which leaves
            // append holding only new names. Old names missing from the new value go to remove.
            // Example: {a, b} with "b c" gives remove [a], append {c} and a result of {b, c}.
            if (!append.remove(s)) {
                remove.add(s);
            }
        }
        // 删除旧元素
        remove.forEach(this.classNameSet::remove);
        this.classNameSet.addAll(append);
        // 判断是否需要重新缓存字符串
        if (!remove.isEmpty() || !append.isEmpty()) {
            this.classNameString = null;
        }
        // The callback runs on every call, even when both collections are empty.
        this.onUpdate.update(remove, append);
    }

    /**
     * 添加各个class
     *
     * @param className 要添加的classname
     */
    public void appendClassName(String className) {
        // Returning early on null also skips the callback.
        if (className == null) {
            return;
        }
        LinkedHashSet<String> set = this.parseClassName(className);
        if (this.onUpdate == null) {
            if (this.classNameSet.addAll(set)) {
                this.classNameString = null;
            }
            return;
        }
        LinkedList<String> append = new LinkedList<>();
        for (String s : set) {
            // 添加到集合，添加成功的是新的class
            if (this.classNameSet.add(s)) {
                append.add(s);
            }
        }
        // 存在新的class时清除缓存字符串
        if (!append.isEmpty()) {
            this.classNameString = null;
        }
        // remove is passed as null here; append holds the names that were not present before this
        // call.
        this.onUpdate.update(null, append);
    }

    /**
     * 解析字符串
     */
    private LinkedHashSet<String> parseClassName(String className) {
        LinkedHashSet<String> analysis = new LinkedHashSet<>();
        if (className == null) {
            return analysis;
        }
        // 循环分割每个class
        int before = 0;
        // Any Character.isWhitespace character separates names. A run of whitespace yields no
        // empty names, and a repeated name keeps its first position. Example: " a  b a" gives [a,
        // b].
        for (int i = 0; i < className.length(); i++) {
            if (Character.isWhitespace(className.charAt(i))) {
                // 连续空白之间没有内容时不添加
                if (before != i) {
                    // 截取classname添加到集合中
                    analysis.add(className.substring(before, i));
                }
                before = i + 1;
            }
        }
        // 把最后一个字符添加到集合
        if (before < className.length()) {
            analysis.add(className.substring(before));
        }
        return analysis;
    }

    /**
     * 观察是否包含指定的class
     *
     * @param className 指定的class
     * @return 如果包括返回true
     */
    public boolean contains(ClassName className) {
        if (className == null) {
            return false;
        }
        // True when every name of the argument is present here, regardless of order, so an
        // argument with no names always matches.
        return this.classNameSet.containsAll(className.classNameSet);
    }

    /**
     * 是否不包含class
     */
    public boolean isEmpty() {
        return classNameSet.isEmpty();
    }

    /**
     * 设置当添加的class属于已存在class时触发
     * 或是当前的classname移除了之前存在的class时触发
     *
     * @param onUpdate 触发的方法
     */
    public void setOnUpdate(OnUpdate onUpdate) {
        this.onUpdate = onUpdate;
    }

    /**
     * 获取已注册的{@link OnUpdate}回调
     */
    public OnUpdate getOnUpdate() {
        return this.onUpdate;
    }

    /**
     * 输出为css字符串
     *
     * @return 拼接好的字符串
     */
    public String stringify() {
        StringBuilder string = new StringBuilder();
        this.stringify(string);
        // Refreshes the cache with the current names so that toString agrees afterwards.
        this.classNameString = string.toString();
        return string.toString();
    }

    /**
     * 将class字符串输出到指定的缓冲区中
     *
     * @param string 指定的缓冲区
     */
    public void stringify(StringBuilder string) {
        // Names are joined with single spaces and no leading or trailing space; an empty set
        // appends nothing.
        boolean interval = false;
        for (String name : this.classNameSet) {
            if (interval) {
                string.append(' ');
            } else {
                interval = true;
            }
            string.append(name);
        }
    }

    /**
     * 获取已注册class数量
     */
    public int size() {
        return this.classNameSet.size();
    }

    /**
     * 获取class字符串
     * <code><b>注意：</b>该方法优先返回缓存的class字符串，
     * 若需要最新内容，请调用{@link ClassName#stringify()}</code>
     */
    @Override
    public String toString() {
        // The cache is null after construction and after any change detected by the set or append
        // methods.
        if (this.classNameString == null) {
            this.classNameString = this.stringify();
        }
        return this.classNameString;
    }

    /**
     * 迭代所有元素
     */
    @Override
    public Iterator<String> iterator() {
        return this.classNameSet.iterator();
    }

    /**
     * 当属性发生改变或者添加的class属于已存在的class时触发
     */
    public interface OnUpdate {

        /**
         * 当样式改变时触发回调
         *
         * @param remove 删除的元素，可能为空
         * @param append 添加的元素，可能为空
         */
        void update(Collection<String> remove, Collection<String> append);

    }
}
