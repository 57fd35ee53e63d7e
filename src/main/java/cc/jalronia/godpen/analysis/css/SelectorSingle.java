/*
 * Chains selector nodes into one selector and runs them left to right over a work queue, with each
 * node replacing the queue contents with what it selects. append normalises the chain as it is
 * built, and stringify prints it back, prefixed with '&' when isNextTo is set.
 */
package cc.jalronia.godpen.analysis.css;

import cc.jalronia.godpen.analysis.css.selector.SelectorNode;
import cc.jalronia.godpen.analysis.html.Element;

import java.util.LinkedList;

/**
 * css单个选择器，将多个选择器节点拼接成一个完整的选择器的数据结构
 *
 * @see Selector
 * @see SelectorNode
 * @see SelectorGroup
 */
public class SelectorSingle extends Selector {
    // 选择器节点
    private final LinkedList<SelectorNode> selectorNodes = new LinkedList<>();
    // 是否从兄弟元素开始过滤
    private boolean isNextTo;
    // 是否需要添加子选择器节点
    private boolean isLastChild;

    /**
     * 设置选择器是否从向后的兄弟元素开始
     *
     * @param nextTo 是否从向后的兄弟元素开始
     */
    public void setNextTo(boolean nextTo) {
        this.isNextTo = nextTo;
    }

    /**
     * 得到是否从向后的兄弟元素开始
     *
     * @return 是否从向后的兄弟元素开始
     */
    public boolean isNextTo() {
        return this.isNextTo;
    }

    /**
     * 向当前单个选择器中尾部添加选择器
     *
     * @param selectorNode 需要添加的选择器单元
     * @see SelectorNode
     */
    public void append(SelectorNode selectorNode) {
        if (selectorNode == null) throw new NullPointerException("选择器节点不能为空");
        // The child marker is ignored at the start and otherwise only set pending. It is inserted
        // just before the next real node, so it is never stored at the end or twice in a row.
        if (selectorNode == CHILD_SELECTOR) {
            if (this.selectorNodes.size() == 0) return;
            this.isLastChild = true;
            return;
        }
        // A trailing wildcard gives way to the next node, and a repeated wildcard is dropped. A
        // pending marker is cancelled if one is already last, so a, child, *, child, b becomes a,
        // child, b.
        if (endsWith(WILDCARD_SELECTOR)) {
            if (selectorNode == WILDCARD_SELECTOR) return;
            this.selectorNodes.removeLast();
            this.isLastChild = this.isLastChild && !endsWith(CHILD_SELECTOR);
        }
        if (this.isLastChild) {
            this.selectorNodes.add(CHILD_SELECTOR);
            this.isLastChild = false;
        }
        this.selectorNodes.add(selectorNode);
    }

    /**
     * 判断选择器是否以指定选择器节点结尾的
     *
     * @param selectorNode 选择器单元
     * @return 判断结果
     * @see SelectorNode
     */
    public boolean endsWith(SelectorNode selectorNode) {
        if (isEmpty()) return false;
        return this.selectorNodes.getLast() == selectorNode;
    }

    @Override
    public void executeSelect(LinkedList<Element> elements) {
        if (elements == null || elements.size() == 0) return;
        // isNextTo makes the first node filter the starting elements instead of searching below
        // them. After that, nodes filter the same elements, as div then .a does, unless a child
        // marker switches the next one to selectElement.
        boolean isChild = !isNextTo;
        for (SelectorNode node : this.selectorNodes) {
            if (node == CHILD_SELECTOR) {
                isChild = true;
                continue;
            }
            int size = elements.size();
            // size is fixed before the loop. Each original element leaves the head and the node
            // appends its results at the tail, so the queue then holds only this node's output.
            while (--size >= 0) {
                Element element = elements.removeFirst();
                if (element == null) continue;
                if (isChild) {
                    node.selectElement(element, elements);
                } else {
                    node.matchingElement(element, elements);
                }
            }
            isChild = false;
            if (elements.size() == 0) break;
        }
    }

    /**
     * 获取当前选择器中的选择器节点个数
     *
     * @return 单元个数
     */
    public int size() {
        return selectorNodes.size();
    }

    /**
     * 判断选择器节点是否为空
     *
     * @return 判断结果
     */
    public boolean isEmpty() {
        return this.selectorNodes.isEmpty();
    }

    @Override
    public boolean stringify(StringBuilder string, String retract, boolean format, Character formatChar) {
        if (string == null || this.selectorNodes.size() == 0) return false;
        // 启用格式化拼接时，根据缩进拼接选择器
        if (format && retract != null) string.append(retract);
        if (this.isNextTo) string.append('&');
        for (SelectorNode node : this.selectorNodes) node.stringify(string);
        return true;
    }

    @Override
    public String toString() {
        return stringify();
    }
}
