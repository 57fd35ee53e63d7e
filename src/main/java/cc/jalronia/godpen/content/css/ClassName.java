/*
 * Keeps a CSS class attribute as an ordered set of distinct names, parsed from
 * whitespace-separated text, and writes it back joined by single spaces. The two setters keep the
 * set, a cached joined string and an optional OnUpdate listener in step. Each change clears the
 * cache so that toString rebuilds it. When a listener is set, it receives the names that were
 * removed and the names that were added. Without a listener the setters take a shorter path that
 * updates the set but reports nothing.
 */
package cc.jalronia.godpen.content.css;

import cc.jalronia.godpen.content.text.Stringify;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * # CSS类
 */
public class ClassName implements Iterable<String>, Stringify {

    /**
     * CSS类名集合
     */
    private final LinkedHashSet<String> classNameSet;

    /**
     * 类名字符串
     */
    private String classNameString;
    /**
     * 当更新时的接口
     */
    private OnUpdate onUpdate;

    public ClassName() {
        this.classNameSet = new LinkedHashSet<>();
    }

    /**
     * The listener is still null here, so the initial names are stored without any notification.
     */
    public ClassName(String className) {
        this.classNameSet = new LinkedHashSet<>();
        this.setClassNameString(className);
    }

    /**
     * 设置CSS类名字符串
     * @param className 类名字符串
     */
    public void setClassNameString(String className) {
        // Replaces the whole set: names absent from the new text are dropped, names already
        // present keep their position, and new ones go to the end. With "a b c" set, "c d" leaves
        // "c d", and "c a" leaves "a c" because a and c keep their old order.
        HashSet<String> append = this.parseClassName(className);
        if (this.onUpdate == null) {
            boolean removed = this.classNameSet.retainAll(append);
            if (this.classNameSet.addAll(append) || removed) {
                this.classNameString = null;
            }
            return;
        }
        // 被删除的类名
        LinkedList<String> remove = new LinkedList<>();
        // Each kept name is taken out of append, so afterwards append holds only the new names and
        // remove holds only the dropped ones. The removals are applied after the loop because the
        // set cannot be changed while it is being iterated.
        for (String s : this.classNameSet) {
            if (!append.remove(s)) {
                remove.add(s);
            }
        }
        remove.forEach(this.classNameSet::remove);
        this.classNameSet.addAll(append);
        if (!remove.isEmpty() || !append.isEmpty()) {
            this.classNameString = null;
        }
        // The listener is called even when both collections are empty.
        this.onUpdate.update(remove, append);
    }

    /**
     * 向后追加CSS类名
     * @param className 类名
     */
    public void appendClassName(String className) {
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
            if (this.classNameSet.add(s)) {
                append.add(s);
            }
        }
        if (!append.isEmpty()) {
            this.classNameString = null;
        }
        // remove is passed as null here, and append lists only names that were not already
        // present, possibly none.
        this.onUpdate.update(null, append);
    }

    /**
     * 将CSS样式类名分割成几个独立的类名
     * @param className 类名字符串
     * @return 类名集合
     */
    private LinkedHashSet<String> parseClassName(String className) {
        // Splits on any Character.isWhitespace character, skipping runs of it, and keeps only the
        // first occurrence of a repeated name: "  a  b a " gives [a, b].
        LinkedHashSet<String> analysis = new LinkedHashSet<>();
        if (className == null) {
            return analysis;
        }
        int before = 0;
        for (int i = 0; i < className.length(); i++) {
            if (Character.isWhitespace(className.charAt(i))) {
                if (before != i) {
                    analysis.add(className.substring(before, i));
                }
                before = i + 1;
            }
        }
        if (before < className.length()) {
            analysis.add(className.substring(before));
        }
        return analysis;
    }

    /**
     * 是否包含目标CSS类名全部类名
     * @param className 目标CSS类名
     * @return 是否包含给定ClassName中的所有CSS类名
     */
    public boolean contains(ClassName className) {
        if (className == null) {
            return false;
        }
        // Names are compared ignoring case, as the class-name lookup does. An empty argument is
        // contained in any instance.
        for (String name : className.classNameSet) {
            if (this.classNameSet.stream().noneMatch(name::equalsIgnoreCase)) {
                return false;
            }
        }
        return true;
    }

    /**
     * CSS类名是否为空
     * @return 如果CSS类名中不包含任何名称，返回true，反之返回false
     */
    public boolean isEmpty() {
        return this.classNameSet.isEmpty();
    }

    /**
     * 设置CSS类更新接口
     * @param onUpdate 更新接口
     */
    public void setOnUpdate(OnUpdate onUpdate) {
        this.onUpdate = onUpdate;
    }

    /**
     * 获取CSS类更新接口
     * @return CSS类更新接口
     */
    public OnUpdate getOnUpdate() {
        return this.onUpdate;
    }

    @Override
    public String stringify() {
        StringBuilder string = new StringBuilder();
        this.stringify(string);
        // Stores the result as the cache that toString reads until the next change clears it.
        this.classNameString = string.toString();
        return string.toString();
    }

    /**
     * 将CSS类名字符串化
     * @param string 内容字符串
     */
    public void stringify(StringBuilder string) {
        // Puts one space between names and none before the first or after the last; an empty set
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
     * 获取CSS类名称个数
     * @return CSS类名称个数
     */
    public int size() {
        return this.classNameSet.size();
    }

    @Override
    public String toString() {
        if (this.classNameString == null) {
            this.classNameString = this.stringify();
        }
        return this.classNameString;
    }

    @Override
    public Iterator<String> iterator() {
        return this.classNameSet.iterator();
    }


    /**
     * # CSS类更新接口
     */
    public interface OnUpdate {

        /**
         * 当更新时执行的操作
         * @param remove 被移除的类名集合
         * @param append 被追加的类名集合
         */
        void update(Collection<String> remove, Collection<String> append);
    }
}
