/*
 * Holds the comma-separated members of a selector list in order. executeSelect unites what each
 * member selects from the same input, and stringify writes the non-empty members joined by commas.
 */
package cc.jalronia.godpen.content.css;

import cc.jalronia.godpen.content.html.HtmlElement;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * # 选择器组，该类的对象的代表选择器中存在{@code ,}进行分割的多个选择器
 */
public class SelectorGroup extends Selector {

    /**
     * 选择器组
     */
    private final LinkedList<SelectorSingle> selectorSingles;

    /**
     * 创建一个选择器组
     */
    public SelectorGroup() {
        this.selectorSingles = new LinkedList<>();
    }

    /**
     * 添加选择器
     * @param selectorSingle 选择器
     */
    public void add(SelectorSingle selectorSingle) {
        if (selectorSingle == null) {
            return;
        }
        this.selectorSingles.add(selectorSingle);
    }

    /**
     * 获取指定索引位置的选择器组
     * @param index 索引
     * @return 指定索引位置的选择器组，如果索引错误返回null
     */
    public SelectorSingle get(int index) {
        if (index < 0 || index >= this.selectorSingles.size()) {
            return null;
        }
        return this.selectorSingles.get(index);
    }

    /**
     * 获取当前选择器的选择器组
     * @return 获取当前选择器的选择器组，如果选择器组中不存在选择器组则返回null
     */
    public SelectorSingle getLast() {
        if (this.selectorSingles.size() == 0) {
            return null;
        }
        return this.selectorSingles.getLast();
    }

    /**
     * 选择器组个数
     * @return 选择器组个数
     */
    public int size() {
        return this.selectorSingles.size();
    }

    /**
     * 选择器组是否为空
     * @return 如果选择器组为空，返回true，反之返回false
     */
    public boolean isEmpty() {
        return this.selectorSingles.isEmpty() || this.getLast().isEmpty();
    }

    @Override
    public void executeSelect(LinkedList<HtmlElement> elements) {
        if (this.selectorSingles.isEmpty()) {
            return;
        }
        // A single member filters the list directly, without the copying and the set below.
        if (this.selectorSingles.size() == 1) {
            this.selectorSingles.get(0).executeSelect(elements);
            return;
        }
        if (elements == null || elements.size() == 0) {
            return;
        }

        HashSet<HtmlElement> htmlElementSet = new HashSet<>();
        // index counts down to 0 at the last member, which works on elements itself. Earlier
        // members only ever get copies, so elements still holds the full input when the last one
        // runs.
        int index = this.selectorSingles.size();
        for (SelectorSingle selectorSingle : this.selectorSingles) {
            index--;
            if (selectorSingle.size() == 0) {
                // An empty last member clears elements, since the union below must replace the
                // input.
                if (index == 0) {
                    elements.clear();
                }
                continue;
            }
            // 最后一个选择器直接使用原列表
            LinkedList<HtmlElement> list = index == 0 ? elements : new LinkedList<>(elements);

            selectorSingle.executeSelect(list);
            if (list.size() == 0) {
                continue;
            }
            htmlElementSet.addAll(list);
            // For the last member this clears elements itself, so by the addAll below elements is
            // always empty and receives only the union.
            list.clear();
        }
        // Results pass through a HashSet, so an element chosen by several members appears once, in
        // hash order rather than input order.
        elements.addAll(htmlElementSet);
        htmlElementSet.clear();
    }

    @Override
    public boolean stringify(StringBuilder string, String retract, boolean format, Character formatChar) {
        if (string == null) {
            return false;
        }
        if (format && formatChar == null) {
            // Formatted output defaults to a newline after each comma, putting "a," and "b" on
            // separate lines; unformatted output is a,b.
            formatChar = '\n';
        }
        boolean valid = false;
        for (SelectorSingle selectorSingle : this.selectorSingles) {
            if (selectorSingle.isEmpty()) {
                continue;
            }
            if (valid) {
                string.append(',');
                if (format) {
                    string.append(formatChar);
                }
            }
            // valid stays true once any member has written, so a comma goes before every later
            // member.
            valid = selectorSingle.stringify(string, retract, format, formatChar) || valid;
        }
        return valid;
    }

    @Override
    public String toString() {
        return this.stringify();
    }
}
