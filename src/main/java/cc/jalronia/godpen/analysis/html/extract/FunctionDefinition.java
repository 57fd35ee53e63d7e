/*
 * Represents a named function call in a script and runs it through a FunctionHandler instance. The
 * implementation class is looked up by name through the Extract's store and created by reflection,
 * with the parsed parameters as constructor arguments. The lookup is repeated before each call,
 * and the instance is rebuilt only when the registered class changes. Stringify uses the handler's
 * own form when it provides one, and otherwise writes name(params).
 */
package cc.jalronia.godpen.analysis.html.extract;

import cc.jalronia.godpen.reflect.ObjectReflect;
import cc.jalronia.godpen.reflect.ObjectReflectBuild;

import java.lang.reflect.InvocationTargetException;

public class FunctionDefinition extends HandlerNode {

  /**
   * 内部实例对象
   */
  private final Extract extract;

  /**
   * 函数名称
   */
  private final String name;

  /**
   * 参数列表
   */
  private final Params params;

  /**
   * 函数事件处理类
   */
  private FunctionHandler handlerObject;

  /**
   * 构造函数
   *
   * @param extract 内部实例对象
   * @param name    函数名称
   * @param params  参数列表
   */
  public FunctionDefinition(Extract extract, String name, Params params) {
    this.extract = extract;
    this.name = name;
    this.params = params;
  }

  /**
   * 根据{@link #name}刷新{@link #handlerObject}对象
   * 旧的对象与当前函数实现类相同时，不做任何操作
   */
  public void refreshFunction() {
    Class<? extends FunctionHandler> newClass = extract.getFunction(name);
    // An unregistered name clears the handler, so a call after the function is removed fails in
    // execute.
    if (newClass == null) {
      handlerObject = null;
      return;
    }

    // The instance is rebuilt only when the class differs, so registering the same class again
    // keeps the existing instance and any state it holds.
    if (handlerObject == null || handlerObject.getClass() != newClass) {
      ObjectReflect<? extends FunctionHandler> reflect = ObjectReflectBuild.create(newClass);
      try {
        handlerObject = reflect.newInstanceByList(params.getParams());
      } catch (InvocationTargetException | InstantiationException | IllegalAccessException e) {
        throw new RuntimeException(e);
      } catch (NoSuchMethodException e) {
        // Raised when no constructor of the class accepts the parsed parameter list.
        throw new RuntimeException("函数参数类型无法匹配 " + this);
      }
    }
  }

  @Override
  Object call(StackVariableStorage storage, Object object) {
    // Refreshing before each call picks up functions registered or replaced after the script was
    // parsed.
    refreshFunction();
    return super.call(storage, object);
  }

  @Override
  Object execute(StackVariableStorage storage, Object object) {
    if (handlerObject == null) {
      throw new NullPointerException("函数未定义 " + this);
    }
    return handlerObject.execute(storage, object);
  }

  @Override
  public void stringify(String tab, ExtractStringBuilder string) {
    if (handlerObject != null && handlerObject.stringifyFunction(string)) {
      return;
    }
    string.append(name).append('(');
    if (params != null) {
      StringBuilder paramsString = new StringBuilder();
      params.stringify(paramsString);
      string.append(paramsString);
    }
    string.append(')');
  }

}
