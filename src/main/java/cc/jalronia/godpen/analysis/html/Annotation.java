/*
 * Holds the raw text of an HTML comment node, which Element serialization writes between <!-- and
 * -->.
 */
package cc.jalronia.godpen.analysis.html;

public class Annotation implements Node {

    public String text;

    public Annotation(String text) {
        this.text = text;
    }
}
