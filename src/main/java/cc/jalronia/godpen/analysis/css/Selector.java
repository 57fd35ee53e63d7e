/*
 * Base for parsed CSS selectors. parse feeds the text to a StyleStringAnalysis, reading up to '{',
 * and unwraps a one-member group to its single selector. select copies the given elements into a
 * LinkedList, lets the subclass's executeSelect rewrite that list in place, and returns what
 * remains in a new PublicElementList. Two shared SelectorNode instances, a descendant step and the
 * * wildcard, are created once in the static block.
 */
package cc.jalronia.godpen.analysis.css;

import cc.jalronia.godpen.analysis.css.selector.SelectorNode;
import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.ElementList;
import cc.jalronia.godpen.analysis.html.PublicElementList;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 选择器
 */
public abstract class Selector {

    /**
     * 子选择器抽象
     */
    public static final ChildSelector CHILD_SELECTOR;

    /**
     * 通配符
     */
    public static final WildcardSelector WILDCARD_SELECTOR;

    static {
        // Created once and shared; SelectorAnalysis appends WILDCARD_SELECTOR for every name
        // written as *.
        CHILD_SELECTOR = new ChildSelector();
        WILDCARD_SELECTOR = new WildcardSelector();
    }

    public Selector() {

    }

    /**
     * 解析选择器
     *
     * @param string 要解析的选择器字符串
     * @return 解析出来的选择器
     */
    public static Selector parse(String string) {
        // Both empty input and input that yields no group give an empty SelectorSingle instead of
        // null.
        if (string == null || string.length() == 0) {
            return new SelectorSingle();
        }
        var analysis = new StyleStringAnalysis(string.toCharArray());
        // Reading stops at '{', so for a full rule such as "a, b { color: red }" only the selector
        // part is used.
        SelectorGroup selectorGroup = analysis.nextSelectorGroup('{');
        // A group of one is unwrapped so that callers get that single selector directly.
        return selectorGroup == null || selectorGroup.size() == 0 ?
                new SelectorSingle() :
                selectorGroup.size() == 1 ?
                        selectorGroup.get(0) :
                        selectorGroup;
    }

    /**
     * 选择到的元素
     *
     * @param elements 提供的元素
     * @return 当前选择的所有元素
     */
    public ElementList select(ElementList elements) {
        PublicElementList elementList = new PublicElementList();
        if (elements == null) {
            return elementList;
        }
        // executeSelect edits this copy in place, so the caller's list itself is not changed.
        LinkedList<Element> list = new LinkedList<>();
        elements.forEach(list::add);
        this.executeSelect(list);
        elementList.addAll(list);
        return elementList;
    }

    /**
     * 选择到的元素
     *
     * @param elements 提供的元素
     * @return 当前选择的所有元素
     */
    public ElementList select(Element... elements) {
        PublicElementList elementList = new PublicElementList();
        if (elements == null) {
            return elementList;
        }
        LinkedList<Element> list = new LinkedList<>();
        // Same flow as the ElementList overload, starting from the varargs array in its given
        // order.
        Collections.addAll(list, elements);
        this.executeSelect(list);
        elementList.addAll(list);
        return elementList;
    }

    /**
     * 执行选择，结果直接写入传入的元素队列
     *
     * @param elements 选择元素队列
     */
    public abstract void executeSelect(LinkedList<Element> elements);

    /**
     * 输出选择器
     *
     * @param string 用于输出的缓冲区
     */
    public abstract boolean stringify(StringBuilder string, String retract, boolean format, Character formatChar);

    /**
     * 输出选择器字符串
     *
     * @return 返回全部的选择器数据
     */
    public String stringify() {
        StringBuilder string = new StringBuilder();
        this.stringify(string, null, false, null);
        return string.toString();
    }

    /**
     * 格式化输出选择器字符串
     *
     * @return 返回全部的选择器数据
     */
    public String stringifyFormat() {
        StringBuilder string = new StringBuilder();
        this.stringify(string, null, true, null);
        return string.toString();
    }

    /**
     * 子选择器通配符，一般为空格
     */
    private static class ChildSelector extends SelectorNode {

        @Override
        public void selectElement(Element element, Queue<Element> elements) {

        }

        @Override
        public void matchingElement(Element element, Queue<Element> elements) {

        }

        @Override
        public void stringify(StringBuilder stringBuilder) {
            // Written as a single space, the descendant combinator; a null builder is ignored.
            if (stringBuilder == null) {
                return;
            }
            stringBuilder.append(' ');
        }
    }

    /**
     * 通配符选择器 *
     */
    private static class WildcardSelector extends SelectorNode {

        /**
         * Queues every element returned by getAllChildElement for further matching.
         */
        @Override
        public void selectElement(Element element, Queue<Element> elements) {
            // 把当前dom所有子节点加入筛选
            elements.addAll(element.getAllChildElement());
        }

        /**
         * * accepts any element, so matching simply adds the element to the result.
         */
        @Override
        public void matchingElement(Element element, Queue<Element> elements) {
            // *直接加入最终结果
            elements.add(element);
        }

        @Override
        public void stringify(StringBuilder stringBuilder) {
            stringBuilder.append('*');
        }
    }
}
