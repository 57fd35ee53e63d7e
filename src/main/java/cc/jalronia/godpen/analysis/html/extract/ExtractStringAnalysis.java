/*
 * Wraps the generic StringAnalysis character reader so the extractor parser has its own type over
 * the script's characters.
 */
package cc.jalronia.godpen.analysis.html.extract;

import cc.jalronia.godpen.analysis.StringAnalysis;

/**
 * 提取器脚本分析器
 */
public class ExtractStringAnalysis extends StringAnalysis {

  /**
   * 构造函数
   *
   * @param chars 内容字符数组
   */
  public ExtractStringAnalysis(char[] chars) {
    super(chars);
  }
}
