/*
 * Base for nodes that act on the value passed along a chain, dispatching it by runtime type to a
 * typed handler overload that subclasses override. Every overload returns null unless overridden.
 * When the typed overload yields null, execute retries with handler(Object), which gives
 * subclasses a catch-all case. A null input returns null without calling any handler.
 */
package cc.jalronia.godpen.analysis.html.extract;

import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.ElementList;

public abstract class HandlerNode extends Node {

  @Override
  Object execute(StackVariableStorage storage, Object object) {
    if (object == null) {
      return null;
    }
    Object result = null;
    // The first matching test wins, so the order decides which overload a value fitting several
    // types reaches; an Integer, for example, goes to handler(int) rather than directly to
    // handler(Number).
    if (object instanceof ElementList elementList) {
      result = handler(elementList);
    } else if (object instanceof Element element) {
      result = handler(element);
    } else if (object instanceof String str) {
      result = handler(str);
    } else if (object instanceof Integer integer) {
      result = handler(integer.intValue());
    } else if (object instanceof Double aDouble) {
      result = handler(aDouble.doubleValue());
    } else if (object instanceof Number number) {
      result = handler(number);
    } else if (object instanceof ArrayResult array) {
      result = handler(array);
    } else if (object instanceof MapResult map) {
      result = handler(map);
    } else if (object instanceof String[] strings) {
      result = handler(strings);
    } else if (object instanceof int[] ints) {
      result = handler(ints);
    } else if (object instanceof double[] doubles) {
      result = handler(doubles);
    }
    // A null from the typed overload falls back to handler(Object), as does a value that matches
    // no test, e.g. a Long that only handler(Number) would accept still ends here if that returns
    // null.
    return result == null ? handler(object) : result;
  }

  /*
    以下为事件处理方法名，通过该方法名进行对应类型参数的处理。优先次序见execute实现。
   */

  /**
   * Unless overridden, the int and double handlers pass the value on to handler(Number).
   */
  protected Object handler(int i) {
    return handler((Number) i);
  }

  protected Object handler(double d) {
    return handler((Number) d);
  }

  protected Object handler(Number n) {
    return null;
  }

  protected Object handler(int[] i) {
    return null;
  }

  protected Object handler(double[] i) {
    return null;
  }

  protected Object handler(String str) {
    return null;
  }

  protected Object handler(String[] strings) {
    return null;
  }

  protected Object handler(ArrayResult arrayResult) {
    return null;
  }

  protected Object handler(MapResult mapResult) {
    return null;
  }

  protected Object handler(ElementList elements) {
    return null;
  }

  protected Object handler(Element element) {
    return null;
  }

  protected Object handler(Object object) {
    return null;
  }

}
