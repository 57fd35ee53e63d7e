/*
 * Base type for parsed CSS selectors: parse turns selector text into either a single chain or a
 * comma group, and select runs the selector over HTML elements. Both select overloads copy the
 * input into a LinkedList, let executeSelect filter it in place, and wrap what remains in a new
 * PublicHtmlElementList. Null input gives an empty list. The two shared node instances are
 * recognised by identity in the chain code.
 */
package cc.jalronia.godpen.content.css;

import cc.jalronia.godpen.content.css.selector.SelectorNode;
import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.html.PublicHtmlElementList;
import cc.jalronia.godpen.content.text.Stringify;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

/**
 * # HTML选择器
 */
public abstract class Selector implements Stringify {

    /**
     * 子类选择器
     */
    public static final ChildSelector CHILD_SELECTOR = new ChildSelector();

    /**
     * 选择所有标签节点选择器
     */
    public static final WildcardSelector WILDCARD_SELECTOR = new WildcardSelector();

    /**
     * 将选择器字符串转换为选择器
     * @param string 选择器字符串，例如：{@code table:nth-child(1)>td[lang:Chinese]+div,ul li .note > master}
     * @return 转换选择器
     */
    public static Selector parse(String string) {
        if (string == null || string.length() == 0) {
            // 选择器字符串为空，返回空选择器
            return new SelectorSingle();
        }
        StyleStringAnalysis analysis = new StyleStringAnalysis(string.toCharArray());
        SelectorGroup selectorGroup = analysis.nextSelectorGroup('{');
        // Text that yields no selector also gives an empty SelectorSingle rather than null, and a
        // group with one member is unwrapped to that member.
        if (selectorGroup == null || selectorGroup.size() == 0) {
            return new SelectorSingle();
        } else if (selectorGroup.size() == 1) {
            // 如果选择器组中只存在一个选择器
            return selectorGroup.get(0);
        }
        return selectorGroup;
    }


    /**
     * 创建一个选择器
     */
    public Selector() {
    }

    /**
     * 选择元素
     * @param elements 要筛选的元素列表
     * @return 根据选择器选择出的元素列表
     */
    public HtmlElementList select(HtmlElementList elements) {
        // A new result list is returned in every case, never null, and the filtering runs on the
        // copy, not on the given list.
        PublicHtmlElementList elementList = new PublicHtmlElementList();
        if (elements == null) {
            return elementList;
        }
        LinkedList<HtmlElement> list = new LinkedList<>();
        elements.forEach(list::add);
        this.executeSelect(list);
        elementList.addAll(list);
        return elementList;
    }

    /**
     * 选择元素
     * @param elements 要筛选的元素列表
     * @return 根据选择器选择出的元素列表
     */
    public HtmlElementList select(HtmlElement... elements) {
        PublicHtmlElementList elementList = new PublicHtmlElementList();
        if (elements == null) {
            return elementList;
        }
        LinkedList<HtmlElement> list = new LinkedList<>();
        Collections.addAll(list, elements);
        this.executeSelect(list);
        elementList.addAll(list);
        return elementList;
    }

    /**
     * 执行选择器操作
     * @param elements 要筛选的元素列表
     */
    public abstract void executeSelect(LinkedList<HtmlElement> elements);

    /**
     * 将选择器转换为字符串
     * @param string            要拼接的字符串
     * @param retract           行缩进
     * @param format            是否使用格式化转义
     * @param formatChar        使用的换行字符
     * @return 如果失败或内容为空返回false，反之返回true
     */
    public abstract boolean stringify(StringBuilder string, String retract, boolean format, Character formatChar);

    @Override
    public String stringify() {
        StringBuilder string = new StringBuilder();
        // Unformatted output; stringifyFormat differs only in passing format as true, which for a
        // group puts a newline after each comma.
        this.stringify(string, null, false, null);
        return string.toString();
    }

    /**
     * 获取选择器的字符串（格式化转义）
     * @return 选择器字符串
     */
    public String stringifyFormat() {
        StringBuilder string = new StringBuilder();
        this.stringify(string, null, true, null);
        return string.toString();
    }



    /**
     * # 子类选择器
     */
    private static class ChildSelector extends SelectorNode {

        public ChildSelector() {
        }

        /**
         * Both select methods are empty: SelectorSingle recognises this instance by identity and
         * only switches to descendant search, without calling them.
         */
        @Override
        public void selectElement(HtmlElement element, Queue<HtmlElement> cache) {
        }

        @Override
        public void matchingElement(HtmlElement element, Queue<HtmlElement> cache) {
        }

        @Override
        public void stringify(StringBuilder string) {
            if (string == null) {
                return;
            }
            // A single space is the descendant combinator in selector text.
            string.append(' ');
        }
    }

    /**
     * # 选择所有标签节点选择器
     */
    private static class WildcardSelector extends SelectorNode {

        public WildcardSelector() {
        }

        @Override
        public void selectElement(HtmlElement element, Queue<HtmlElement> cache) {
            // Adds everything getAllChildElement returns for the element; this is used when the
            // wildcard starts a search step.
            cache.addAll(element.getAllChildElement());
        }

        @Override
        public void matchingElement(HtmlElement element, Queue<HtmlElement> cache) {
            // When the wildcard only has to match, every element passes unchanged.
            cache.add(element);
        }

        @Override
        public void stringify(StringBuilder string) {
            string.append('*');
        }
    }
}
