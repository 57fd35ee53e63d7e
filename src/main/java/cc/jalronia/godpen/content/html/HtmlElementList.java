/*
 * Element list that renders its members in three ways. getInnerText gathers each element's
 * innerText into one TextBuilder. getInnerHTML joins the markup of every element with no
 * separator. stringify does the same but puts a newline after each element.
 */
package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.content.text.Stringify;
import cc.jalronia.godpen.analysis.TextBuilder;

/**
 * HTML 文档树关系节点集合
 */
public class HtmlElementList extends HtmlList<HtmlElement> implements Stringify {

  public HtmlElementList() {
  }

  public HtmlElementList(HtmlElementList list) {
    super(list);
  }

  public String getInnerText() {
    TextBuilder string = new TextBuilder();
    for (HtmlElement htmlElement : this) {
      htmlElement.innerText(string, -1);
    }
    return string.toString();
  }

  /**
   * 获取内部 HTML 文本
   */
  public String getInnerHTML() {
    StringBuilder string = new StringBuilder();
    for (HtmlElement htmlElement : this) {
      htmlElement.stringify(string, true, false);
    }
    return string.toString();
  }

  @Override
  public String stringify() {
    StringBuilder string = new StringBuilder();
    for (HtmlElement htmlElement : this) {
      htmlElement.stringify(string, true, false);
      string.append('\n');
    }
    return string.toString();
  }

}
