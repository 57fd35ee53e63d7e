/*
 * Comment node whose stringify returns the stored text unchanged.
 */
package cc.jalronia.godpen.content.html;

/**
 * HTML 注释节点
 */
public class HtmlAnnotation implements HtmlNode {

  public final String text;

  public HtmlAnnotation(String text) {
    this.text = text;
  }

  @Override
  public String stringify() {
    return this.text;
  }

}
