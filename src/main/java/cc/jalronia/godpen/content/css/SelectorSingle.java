/*
 * Represents one selector chain, such as div p > a, as a list of nodes applied left to right to a
 * shrinking set of elements. A descendant step is marked by the shared CHILD_SELECTOR instance,
 * which append inserts only between real nodes. isNextTo, set for a leading '&', makes the first
 * node match the given elements themselves instead of searching below them.
 */
package cc.jalronia.godpen.content.css;

import cc.jalronia.godpen.content.css.selector.BrotherSelector;
import cc.jalronia.godpen.content.css.selector.BrothersSelector;
import cc.jalronia.godpen.content.css.selector.ChildrenSelector;
import cc.jalronia.godpen.content.css.selector.SelectorNode;
import cc.jalronia.godpen.content.html.HtmlElement;

import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * # 选择器单元，代表着一个css选择器字符串
 */
public class SelectorSingle extends Selector {

    /**
     * 选择器集合，表达着一连串的选择器
     */
    private final LinkedList<SelectorNode> selectorNodes;
    /**
     * 当前选择器是选择下一个元素还是兄弟元素
     */
    private boolean isNextTo;
    /**
     * 末尾存在待添加的子选择器
     */
    private boolean isLastChild;

    /**
     * 创建一个初始的选择器
     */
    public SelectorSingle() {
        this.selectorNodes = new LinkedList<>();
    }

    /**
     * 设置当前选择器是选择下一个元素还是兄弟元素
     * @param nextTo 当前选择器是选择下一个元素
     */
    public void setNextTo(boolean nextTo) {
        this.isNextTo = nextTo;
    }

    /**
     * 当前选择器是选择下一个元素还是兄弟元素
     * @return 当前选择器是选择下一个元素
     */
    public boolean isNextTo() {
        return this.isNextTo;
    }

    /**
     * 添加一个选择器
     * @param selectorNode 选择器
     */
    public void append(SelectorNode selectorNode) {
        if (selectorNode == null) {
            throw new NullPointerException("选择器节点不能为空");
        }
        // A marker is only noted in isLastChild and written before the next real node. A leading
        // marker is therefore dropped, repeated ones collapse, and a trailing one never appears.
        if (selectorNode == CHILD_SELECTOR) {
            // 添加子选择器
            if (this.selectorNodes.size() == 0) {
                // 当前选择器为空时忽略子选择器
                return;
            }
            // 添加子选择器
            this.isLastChild = true;
            return;
        }
        // Inside one compound step repeated '*' nodes collapse into one, and a '*' followed by
        // another node is replaced by it. A descendant marker or a '>', '+', '~' node ends the step.
        if (this.endsWith(Selector.WILDCARD_SELECTOR) && !this.isLastChild && !(selectorNode instanceof ChildrenSelector
                || selectorNode instanceof BrotherSelector || selectorNode instanceof BrothersSelector)) {
            // 如果最后一个选择器是选择所有标签
            if (selectorNode == Selector.WILDCARD_SELECTOR) {
                // 如果下一个选择器标签也是选择所有标签那么全部压缩
                return;
            }
            // 移除上一个选择所有标签
            this.selectorNodes.removeLast();
        }
        if (this.isLastChild) {
            this.selectorNodes.add(Selector.CHILD_SELECTOR);
            this.isLastChild = false;
        }
        this.selectorNodes.add(selectorNode);
    }

    /**
     * 当前选择器是否以指定选择器结尾
     * @param selectorNode 指定选择器
     * @return 当前选择器是否以指定选择器结尾
     */
    public boolean endsWith(SelectorNode selectorNode) {
        if (this.isEmpty()) {
            return false;
        }
        // Compares by identity, which is how the shared wildcard and marker instances are
        // recognised.
        return this.selectorNodes.getLast() == selectorNode;
    }

    @Override
    public void executeSelect(LinkedList<HtmlElement> elements) {
        if (elements == null || elements.size() == 0) {
            return;
        }
        // The first node searches below the given elements with selectElement unless isNextTo is
        // set. After a marker, selectElement is used again; otherwise matchingElement is called on
        // each element itself.
        boolean isChild = !this.isNextTo;
        for (SelectorNode selectorNode : this.selectorNodes) {
            if (selectorNode == CHILD_SELECTOR) {
                isChild = true;
                continue;
            }
            int size = elements.size();
            // elements works as a queue: exactly the size elements present before this node are
            // taken from the front while the node appends its results at the back, so afterwards
            // only results remain. For div p, div runs selectElement on the inputs, the marker
            // switches search on again, and p runs selectElement on each div found.
            for (; --size >= 0; ) {
                HtmlElement htmlElement = elements.removeFirst();
                if (htmlElement == null) {
                    continue;
                }
                if (isChild) {
                    selectorNode.selectElement(htmlElement, elements);
                } else {
                    selectorNode.matchingElement(htmlElement, elements);
                }
            }
            // 嵌套的元素会被多次选中，只保留第一次
            LinkedHashSet<HtmlElement> unique = new LinkedHashSet<>(elements);
            elements.clear();
            elements.addAll(unique);
            isChild = false;
            if (elements.size() == 0) {
                // 如果剩余的元素为空则不在继续选择
                break;
            }
        }
    }

    /**
     * 返回当前选择器的节点数
     * @return 当前选择器的节点数
     */
    public int size() {
        return this.selectorNodes.size();
    }

    /**
     * 当前选择器是否为空
     * @return 如果选择器集合为空，返回true，反之返回false
     */
    public boolean isEmpty() {
        return this.selectorNodes.isEmpty();
    }

    @Override
    public boolean stringify(StringBuilder string, String retract, boolean format, Character formatChar) {
        if (string == null || this.selectorNodes.size() == 0) {
            return false;
        }
        // Indentation is written only when formatting. '&' is restored for a chain parsed with a
        // leading one, and the marker node writes the space between steps.
        if (format && retract != null) {
            string.append(retract);
        }
        if (this.isNextTo) {
            string.append('&');
        }
        for (SelectorNode selectorNode : this.selectorNodes) {
            selectorNode.stringify(string);
        }
        return true;
    }

    @Override
    public String toString() {
        return this.stringify();
    }
}
