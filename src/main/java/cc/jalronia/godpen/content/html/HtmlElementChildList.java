package cc.jalronia.godpen.content.html;

/**
 * HTML 文档树子关系节点集合
 */
public class HtmlElementChildList extends HtmlElementList {

  private final HtmlElementMap idMap = new HtmlElementMap(HtmlElementMap.ElementType.ELEMENT);

  @Override
  void add(HtmlElement htmlElement) {
    // Only elements that already have an id when added are indexed.
    String id = htmlElement.getId();
    if (id != null)
      idMap.add(id, htmlElement);
    super.add(htmlElement);
  }

  @Override
  public HtmlElement get(String id) {
    // Returns the first child with that id, or null.
    return idMap.get(id).get(0);
  }

}
