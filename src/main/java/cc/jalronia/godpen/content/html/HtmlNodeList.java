/*
 * Node list that serialises text and comment nodes as their raw text and elements through
 * stringify with format on, putting a newline after every node.
 */
package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.content.text.Stringify;

/**
 * HTML 文档树段落节点集合
 */
public class HtmlNodeList extends HtmlList<HtmlNode> implements Stringify {

  public HtmlNodeList() {}

  public HtmlNodeList(HtmlNodeList list) {
    super(list);
  }

  @Override
  public String stringify() {
    StringBuilder string = new StringBuilder();
    for (HtmlNode htmlNode : this) {
      if (htmlNode instanceof HtmlText htmlText) {
        string.append(htmlText.text);
      } else if (htmlNode instanceof HtmlAnnotation htmlAnnotation) {
        string.append(htmlAnnotation.text);
      } else if (htmlNode instanceof HtmlElement htmlElement) {
        htmlElement.stringify(string, true, true);
      }
      string.append('\n');
    }
    return string.toString();
  }

}
