/*
 * Combines several single selectors as a union. Each single filters its own copy of the starting
 * elements, and the results are merged without duplicates and written back into the caller's list.
 * It also prints the singles back as comma-separated text.
 */
package cc.jalronia.godpen.analysis.css;

import cc.jalronia.godpen.analysis.html.Element;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * 多组css选择器的组合，配合单个选择器实现多选择器选择
 *
 * @see SelectorSingle
 * @see Selector
 */
public class SelectorGroup extends Selector {
    private final LinkedList<SelectorSingle> selectorSingles = new LinkedList<>();

    /**
     * 向选择器添加选择器
     *
     * @param selectorSingle 需要添加的单选择器
     * @see SelectorSingle
     */
    public void add(SelectorSingle selectorSingle) {
        // Nulls are never stored, so get and getLast return null only for an empty group or an
        // out-of-range index.
        if (selectorSingle == null) return;
        this.selectorSingles.add(selectorSingle);
    }

    /**
     * 获取指定位置选择器
     *
     * @param index 需要获取的选择器索引
     * @return 选择器
     * @see SelectorSingle
     */
    public SelectorSingle get(int index) {
        if (index >= 0 && index < this.selectorSingles.size()) {
            return this.selectorSingles.get(index);
        }
        return null;
    }

    /**
     * 获取最后一个选择器
     *
     * @return 选择器
     * @see SelectorSingle
     */
    public SelectorSingle getLast() {
        return this.selectorSingles.size() == 0 ? null : this.selectorSingles.getLast();
    }

    /**
     * 获取当前选择器组中包含的选择器的个数
     *
     * @return 选择器组长度
     */
    public int size() {
        return selectorSingles.size();
    }

    /**
     * 判断选择器组是否为空，如果选择器组中没有选择器或最后一个选择器为空，则表示整体选择器为空
     *
     * @return 选择器为空
     * @see SelectorSingle#isEmpty()
     */
    public boolean isEmpty() {
        // Only the last single is checked, so earlier singles that have nodes do not make the
        // group non-empty.
        return this.selectorSingles.isEmpty() || getLast().isEmpty();
    }

    @Override
    public void executeSelect(LinkedList<Element> elements) {
        if (this.selectorSingles.isEmpty()) return;
        if (this.selectorSingles.size() == 1) {
            this.selectorSingles.get(0).executeSelect(elements);
            return;
        }
        if (elements == null || elements.size() == 0) return;
        HashSet<Element> elementSet = new HashSet<>();
        // index reaches 0 on the final single, which runs on elements in place. Earlier singles
        // run on copies, so the input is still intact for the singles that follow.
        int index = this.selectorSingles.size();
        for (SelectorSingle selectorSingle : this.selectorSingles) {
            index--;
            if (selectorSingle.size() == 0) {
                // An empty final single must still empty the caller's list, or the unfiltered
                // input would remain beside the merged results.
                if (index == 0) elements.clear();
                continue;
            }
            LinkedList<Element> list = index == 0 ? elements : new LinkedList<>(elements);
            selectorSingle.executeSelect(list);
            if (list.size() == 0) continue;
            elementSet.addAll(list);
            list.clear();
        }
        // elements is empty at this point, so it ends up holding only the union, in HashSet order
        // rather than document order.
        elements.addAll(elementSet);
        elementSet.clear();
    }

    @Override
    public boolean stringify(StringBuilder string, String retract, boolean format, Character formatChar) {
        if (string == null) return false;
        if (format && formatChar == null) formatChar = '\n';
        boolean valid = false;
        for (SelectorSingle selectorSingle : selectorSingles) {
            if (selectorSingle.isEmpty()) continue;
            // A comma, plus formatChar when formatting, goes only between printed singles: "a" and
            // "b" give "a,b", or "a,\nb" when formatted.
            if (valid) {
                string.append(',');
                if (format) string.append(formatChar);
            }
            valid = selectorSingle.stringify(string, retract, format, formatChar) || valid;
        }
        return valid;
    }

    @Override
    public String toString() {
        return stringify();
    }
}
