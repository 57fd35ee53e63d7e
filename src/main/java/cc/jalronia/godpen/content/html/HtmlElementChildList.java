/*
 * Element list that also indexes its members by id, so get(String) can find an element by id. add,
 * remove, removeAll and clear each update idMap before the underlying list changes, which keeps
 * the index matching the list contents. Ids are trimmed and lower-cased by HtmlElementMap.
 */
package cc.jalronia.godpen.content.html;

import java.util.Collection;

/**
 * HTML 文档树子关系节点集合
 */
public class HtmlElementChildList extends HtmlElementList {

  private final HtmlElementMap idMap = new HtmlElementMap(HtmlElementMap.ElementType.ELEMENT);

  @Override
  void add(HtmlElement htmlElement) {
    String id = htmlElement.getId();
    if (id != null)
      idMap.add(id, htmlElement);
    super.add(htmlElement);
  }

  @Override
  boolean remove(HtmlElement htmlElement) {
    idMap.remove(htmlElement.getId(), htmlElement);
    return super.remove(htmlElement);
  }

  @Override
  boolean removeAll(Collection<HtmlElement> collection) {
    if (collection != null)
      for (HtmlElement htmlElement : collection)
        idMap.remove(htmlElement.getId(), htmlElement);
    return super.removeAll(collection);
  }

  @Override
  void clear() {
    for (HtmlElement htmlElement : this)
      idMap.remove(htmlElement.getId(), htmlElement);
    super.clear();
  }

  @Override
  public HtmlElement get(String id) {
    // Returns the first element added under that id, or null when none matches, because the empty
    // list's get(0) returns null.
    return idMap.get(id).get(0);
  }

}
