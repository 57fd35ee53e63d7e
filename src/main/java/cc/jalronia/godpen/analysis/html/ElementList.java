/*
 * Element list whose serialization writes each element formatted, each followed by a newline, into
 * one string.
 */
package cc.jalronia.godpen.analysis.html;

public class ElementList extends List<Element> {

    /**
     * 序列化该列表 使用带格式化模式
     * @return 返回一个表示该对象的字符串
     */
    public String serialization() {
        StringBuilder string = new StringBuilder();
        for (Element element : this) {
            element.serialization(string, true);
            string.append('\n');
        }
        return string.toString();
    }

}
