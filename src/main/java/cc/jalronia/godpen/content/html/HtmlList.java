package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.content.html.extract.Extract;
import cc.jalronia.godpen.content.json.Json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 节点集合（HtmlList）
 */
class HtmlList<T> implements Iterable<T> {

  private final ArrayList<T> list;

  public HtmlList() {
    this.list = new ArrayList<>();
  }

  public HtmlList(HtmlList<T> list) {
    // Copies the backing list, not the elements it refers to.
    this.list = new ArrayList<>(list.list);
  }

  /**
   * HtmlElementList 提取器，获取与条件相同的数据集合
   *
   * @param extract 查询条件式
   * @return Json 获取查询后的结果，条件式为 null 时返回 null
   */
  public Json extract(String extract) {
    if (extract == null) {return null;}
    return this.extract(Extract.parse(extract));
  }

  /**
   * HtmlElementList 提取器，获取与条件相同的数据集合
   *
   * @param extract 查询条件式
   * @return Json 获取查询后的结果
   */
  private Json extract(Extract extract) {
    return extract.getJson(this);
  }

  ArrayList<T> getList() {
    // Returns the live backing list, so changes made through it bypass the null check in add.
    return list;
  }

  /**
   * 添加一个元素
   *
   * @param element 节点元素
   */
  void add(T element) {
    // Null elements are silently dropped.
    if (element == null) {return;}
    this.list.add(element);
  }

  /**
   * 添加集合元素
   *
   * @param list 元素集合
   */
  void addAll(Collection<T> list) {
    if (list == null) {return;}
    // Each item goes through add, so subclasses that index their items see it.
    for (T item : list)
      add(item);
  }

  void addAll(T[] list) {
    if (list == null) {return;}
    for (T item : list)
      add(item);
  }

  void addAll(Iterable<T> list) {
    if (list == null) {return;}
    // Adding a list to itself while iterating it would modify the list under its own iterator, so
    // it is rejected.
    if (list == this) {
      throw new NullPointerException("不能添加自身");
    }
    for (T item : list)
      add(item);
  }

  /**
   * 根据索引位置获取元素
   *
   * @param index 索引位置
   * @return 获取的元素
   */
  public T get(int index) {
    // An out-of-range index returns null instead of throwing.
    if (index < 0 || index >= this.list.size()) {return null;}
    return this.list.get(index);
  }

  public HtmlElement get(String id) {
    // Always null here; id-aware lists override it.
    return null;
  }

  /**
   * 移出一个元素
   *
   * @param item 删除的节点
   * @return true: 删除成功；false: 删除失败
   */
  boolean remove(T item) {
    return this.list.remove(item);
  }

  /**
   * 移出集合中的节点
   *
   * @param collection 删除的节点集合
   * @return true: 删除成功；false: 删除失败
   */
  boolean removeAll(Collection<T> collection) {
    // Removing a null or empty collection reports true.
    if (collection == null || collection.isEmpty()) {return true;}
    return list.removeAll(collection);
  }

  public int size() {
    return this.list.size();
  }

  public boolean isEmpty() {
    return list.isEmpty();
  }

  @Override
  public Iterator<T> iterator() {
    return this.list.iterator();
  }

  public String toString() {
    StringBuilder string = new StringBuilder();
    string.append('[');
    boolean interval = false;
    for (T item : this) {
      if (interval) {
        string.append(",\n");
      } else {
        interval = true;
      }
      string.append(item.toString());
    }
    string.append(']');
    return string.toString();
  }

  void clear() {
    this.list.clear();
  }

}
