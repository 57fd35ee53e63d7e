/*
 * Adds text and markup output to a plain list of elements; each element's output is produced in
 * list order and the results are concatenated.
 */
package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.content.text.Stringify;
import cc.jalronia.godpen.content.text.TextBuilder;

/**
 * 元素列表
 */
public class ElementList extends HtmlList<Element> implements Stringify {

    /**
     * 获取元素列表纯文本
     * <p>
     * 该函数不会重新构造字符串，也不会改变原始字符串，仅获取子元素中的 {@link Text} 文字
     * <p>
     * 一般来说，在阅读获取的文字时，会自然的清理左右无用的空格
     *
     * @return 标签内文本
     */
    public String getInnerText() {
        TextBuilder string = new TextBuilder();
        for (Element element : this) {
            // Each element adds its visible text, with no depth limit, into one shared builder.
            element.innerText(string, -1);
        }
        return string.toString();
    }

    /**
     * 以 HTML 文档输出元素列表
     */
    public String getInnerHTML() {
        StringBuilder string = new StringBuilder();
        for (Element element : this) {
            element.stringify(string, true, false);
        }
        return string.toString();
    }

    /**
     * 以 HTML 文档输出元素列表
     * @return 字符串
     */
    @Override
    public String stringify() {
        StringBuilder string = new StringBuilder();
        for (Element element : this) {
            // Formatted markup for each element, its own tags included, each followed by a
            // newline; getInnerHTML writes the same elements unformatted with nothing between
            // them.
            element.stringify(string, true, true);
            string.append('\n');
        }
        return string.toString();
    }
}
