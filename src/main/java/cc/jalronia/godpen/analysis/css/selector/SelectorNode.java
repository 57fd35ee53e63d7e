package cc.jalronia.godpen.analysis.css.selector;

import cc.jalronia.godpen.analysis.html.Element;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 选择器单元，css选择器的基本组成单元，所有的单元仅设计对标签元素的筛查与过滤。
 * <p>选择器单元过滤元素时，只会将筛查后的元素追加到迭代队列的队尾，而不会删除队列中已有的元素。</p>
 * <p>在使用SelectorNode时，如果你需要编写自己的SelectorNode实现，则需要注意该队列操作过程，将过滤后的元素添加到迭代队列的队尾</p>
 */
public abstract class SelectorNode {

    /**
     * <p>用于从一个根元素中选择出符合要求的元素，并将其添加入指定队列中。当前方法由具体的选择器实现</p>
     *
     * @param root     用于筛查的根元素
     * @param elements 选择出的元素会追加到该迭代队列的队尾，实现添加扩充
     */
    public abstract void selectElement(Element root, Queue<Element> elements);

    /**
     * 用于对某一个元素进行符合度筛选，符合时就将目标元素放入队尾，实现筛选操作。当前方法由具体的选择器实现
     *
     * @param element  需要去判断是否符合的元素
     * @param elements 目标队列
     * @see SelectorNode#select
     */
    public abstract void matchingElement(Element element, Queue<Element> elements);

    /**
     * 对当前元素进行筛选，并将其放入目标队列中
     *
     * @param root     需要选择的根元素
     * @param elements 队列
     */
    public void select(Element root, LinkedList<Element> elements) {
        if (root == null || elements == null) return;
        selectElement(root, elements);
    }

    /**
     * 对指定元素进行匹配，将符合匹配条件的元素添加到elements迭代队列的队尾
     *
     * @param element  用于选择的元素
     * @param elements 选择过滤后的元素
     */
    public void matching(Element element, LinkedList<Element> elements) {
        if (element == null || elements == null) return;
        matchingElement(element, elements);
    }

    /**
     * 将当前元素节点转为字符串
     *
     * @param string 用于存放字符串的字符串拼接器
     */
    public abstract void stringify(StringBuilder string);

    /**
     * 将当前元素节点转为字符串
     *
     * @return 转换后的字符串
     */
    public String stringify() {
        StringBuilder string = new StringBuilder();
        stringify(string);
        return string.toString();
    }

    @Override
    public String toString() {
        return stringify();
    }
}
