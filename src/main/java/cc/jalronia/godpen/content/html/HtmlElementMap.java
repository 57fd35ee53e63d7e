/*
 * Maps ids to lists of elements, so one id can hold several elements. Every key is trimmed and
 * lower-cased, so " Main " and "main" are the same key, and a null or blank key is ignored.
 */
package cc.jalronia.godpen.content.html;

import java.util.HashMap;

/** HTML 元素节点映射管理器 */
class HtmlElementMap {

  /**
   * Returned for every miss, so get never returns null.
   */
  private final HtmlElementList NULL_LIST = new HtmlElementList();
  private final HashMap<String, HtmlElementList> map = new HashMap<>();
  private final ElementType type;

  /**
   * Selects which list type createList builds for a new key.
   */
  public enum ElementType {ELEMENT, ELEMENT_CHILD}

  public HtmlElementMap(ElementType type) {
    this.type = type;
  }

  /**
   * 获取 ID 对应元素集合
   *
   * @param key ID
   * @return 元素集合，未找到时返回空集合
   */
  public HtmlElementList get(String key) {
    if (key == null) return NULL_LIST;
    key = key.trim().toLowerCase();
    if (key.length() == 0) return NULL_LIST;
    HtmlElementList elements = map.get(key);
    return elements == null ? NULL_LIST : elements;
  }

  /**
   * 新增：ID - 节点数据
   *
   * @param key ID
   * @param value 节点数据
   */
  public void add(String key, HtmlElement value) {
    if (key == null || value == null) return;
    key = key.trim().toLowerCase();
    if (key.length() == 0) return;
    // Each add appends, so repeated ids keep all their elements in insertion order.
    map.computeIfAbsent(key, elementKey -> createList()).add(value);
  }

  /**
   * 移除：ID -> 元素
   *
   * @param key ID
   * @param value 元素
   * @return true：移除成功；false：移除失败，元素未找到
   */
  public boolean remove(String key, HtmlElement value) {
    if (key == null || value == null) return false;
    key = key.trim().toLowerCase();
    if (key.length() == 0) return false;
    HtmlElementList list = this.get(key);
    if (list == null) return false;
    return list.remove(value);
  }

  private HtmlElementList createList() {
    return this.type == ElementType.ELEMENT_CHILD ? new HtmlElementChildList() : new HtmlElementList();
  }

}
