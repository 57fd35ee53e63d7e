/*
 * Holds comment text; Element.stringify wraps it in <!-- and -->, while stringify here returns it
 * bare.
 */
package cc.jalronia.godpen.content.html;

/**
 * 注解
 */
public class Annotation implements Node {

    /**
     * 注解内容
     */
    public String text;

    public Annotation(String text) {
        this.text = text;
    }

    @Override
    public String stringify() {
        return text;
    }
}
