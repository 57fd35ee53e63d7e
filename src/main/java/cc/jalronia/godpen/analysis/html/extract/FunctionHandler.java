package cc.jalronia.godpen.analysis.html.extract;

/**
 * Base for script functions: it is built by reflection with the script's arguments, and subclasses
 * override the typed handler methods.
 */
public class FunctionHandler extends HandlerNode {

  @Override
  public void stringify(String tab, ExtractStringBuilder string) {
    stringifyFunction(string);
  }

  /**
   * 进行一个函数序列化
   * 该方法实现中，需要将当前实例中的所有初构造参数值以{@link ExtractStringBuilder}接口进行构造处理。
   * 以便该函数实例在序列化时可以以提取器原始的语义值进行。
   * 此外，该函数返回值表示是否支持序列化的标志。
   * 若返回值为true则{@link ExtractStringBuilder}对象中将按照该方法中所声明的内容进行表述
   * 否则将以函数名与参数列表进行序列化
   * 返回值默认为false，即不支持序列化需要覆写该方法及声明return true才得以开启支持。
   *
   * @param string {@link ExtractStringBuilder}封装的对象
   * @return true表示支持序列化否则表示不支持
   */
  public boolean stringifyFunction(ExtractStringBuilder string) {
    return false;
  }

}
