package cc.jalronia.godpen.analysis.html.extract;

/**
 * 内部存储接口定义了一套内部存储方法
 * 实现仅用与设置变量与调用函数
 */
public interface AbstractInternalStorage {

  /**
   * 设置变量
   *
   * @param key    变量名
   * @param object 变量值
   */
  void setVariable(String key, Object object);

  /**
   * 获取变量
   *
   * @param key 变量名
   * @return 变量值
   */
  Object getVariable(String key);

  /**
   * 设置函数
   *
   * @param key   函数名
   * @param value 函数实现类
   */
  void setFunction(String key, Class<? extends FunctionHandler> value);

  /**
   * 获取函数
   *
   * @param key 函数名
   * @return 函数实现类
   */
  Class<? extends FunctionHandler> getFunction(String key);

  /**
   * 清理内部存储
   */
  void clearInternalStorage();

}
