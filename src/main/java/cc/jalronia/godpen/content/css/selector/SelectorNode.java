package cc.jalronia.godpen.content.css.selector;

import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.text.Stringify;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 选择器节点类<br>
 */
public abstract class SelectorNode implements Stringify {

    /**
     * 从参数1(htmlElement)中出发，遍历子标签并将匹配的子标签放进参数2(htmlElements)中
     * @param htmlElement 标签
     * @param htmlElements 暂存队列
     */
    public void select(HtmlElement htmlElement, LinkedList<HtmlElement> htmlElements) {
        // A null element or a null queue makes this a no-op. select starts from an element and
        // collects the matches it reaches.
        if(htmlElement == null || htmlElements == null) return;
        selectElement(htmlElement,htmlElements);
    }

    /**
     * 进行匹配并将匹配的子标签放进参数2(htmlElements)中
     * @param htmlElement 标签
     * @param htmlElements 暂存队列
     */
    public void matching(HtmlElement htmlElement, LinkedList<HtmlElement> htmlElements) {
        // A null element or a null queue makes this a no-op. For combinator nodes, matching
        // collects related elements instead of filtering.
        if(htmlElement == null || htmlElements == null) return;
        matchingElement(htmlElement,htmlElements);
    }

    /**
     * 从参数1(htmlElement)中出发，遍历子标签并将匹配的子标签放进参数2(htmlElements)中
     *
     * @param htmlElement  标签
     * @param htmlElements 暂存队列
     */
    public abstract void selectElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements);

    /**
     * 进行匹配并将匹配的子标签放进参数2(htmlElements)中
     * @param htmlElement 标签
     * @param htmlElements 暂存队列
     */
    public abstract void matchingElement(HtmlElement htmlElement, Queue<HtmlElement> htmlElements);

    /**
     * 将当前选择器节点写入参数中的StringBuilder
     * @param string 储存的StringBuilder
     */
    public abstract void stringify(StringBuilder string);

    /**
     * {@inheritDoc}
     */
    @Override
    public String stringify() {
        // Builds the text through the abstract writer, and toString returns the same text.
        StringBuilder string = new StringBuilder();
        stringify(string);
        return string.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return stringify();
    }
}
