/*
 * Leaf node holding raw text, which NodeList serialization appends unchanged.
 */
package cc.jalronia.godpen.analysis.html;

/**
 * 文本节点
 */
public class Text implements Node {

    public String text;

    Text(String text) {
        this.text = text;
    }

}
