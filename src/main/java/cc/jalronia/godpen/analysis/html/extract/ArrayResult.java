/*
 * A plain list type that marks a script result as an array, so callers and handlers can tell it
 * apart from other values.
 */
package cc.jalronia.godpen.analysis.html.extract;

import java.util.ArrayList;

public class ArrayResult extends ArrayList<Object> {

  /**
   * 构造函数
   */
  public ArrayResult() {

  }

  /**
   * 构造函数
   *
   * @param initialCapacity 初始化大小，该参数将传入{@link ArrayList}的构造函数
   */
  public ArrayResult(int initialCapacity) {
    super(initialCapacity);
  }

}
