package cc.jalronia.godpen.analysis.html.extract;

import cc.jalronia.godpen.analysis.json.Json;

/**
 * 提取器脚本{@link StringBuilder}封装类，用于构建提取器表达式文本。
 */
public class ExtractStringBuilder {

  /**
   * 底层执行{@link StringBuilder}
   */
  private final StringBuilder string;

  /**
   * 构造函数
   */
  public ExtractStringBuilder() {
    string = new StringBuilder();
  }

  /**
   * 添加一个{@link Integer}值到表达式
   *
   * @param n 数值
   * @return 当前对象
   */
  public ExtractStringBuilder append(int n) {
    // Numbers are written in String.valueOf form, e.g. 2.0 for a double.
    return append(String.valueOf(n));
  }

  /**
   * 添加一个{@link Double}值到表达式
   *
   * @param n 数值
   * @return 当前对象
   */
  public ExtractStringBuilder append(double n) {
    return append(String.valueOf(n));
  }

  /**
   * 添加一个字符到表达式
   *
   * @param c 字符
   */
  public ExtractStringBuilder append(char c) {
    string.append(c);
    return this;
  }

  /**
   * 添加一个字符串到表达式
   *
   * @param str 字符串
   */
  public ExtractStringBuilder append(String str) {
    string.append(str);
    return this;
  }

  /**
   * 插入另一个表达式到当前表达式结尾处
   *
   * @param stringBuilder 表达式
   */
  public ExtractStringBuilder append(StringBuilder stringBuilder) {
    string.append(stringBuilder);
    return this;
  }

  /**
   * 添加字符串到表达式
   * 若字符串包含提取器语法符号，则以JSON字符串形式添加
   *
   * @param str 字符串
   * @return 当前对象
   */
  public ExtractStringBuilder appendText(String str) {
    // Text with quotes, parentheses, braces, ';', "->" or '=' would split into separate tokens
    // when parsed again, so it is written as a JSON string.
    if (str.indexOf('\'') != -1
      || str.indexOf('"') != -1
      || str.indexOf('(') != -1
      || str.indexOf(')') != -1
      || str.indexOf('{') != -1
      || str.indexOf('}') != -1
      || str.indexOf(';') != -1
      || str.contains("->")
      || str.contains("=")
    ) {
      string.append(Json.stringify(str));
    } else {
      string.append(str);
    }
    return this;
  }

  /**
   * 获取当前表达式长度
   * 该操作实际是访问{@link #string}的{@link StringBuilder#length()}方法体现。
   *
   * @return 当前表达式的长度
   */
  public int length() {
    return string.length();
  }

  @Override
  public String toString() {
    return string.toString();
  }

}
