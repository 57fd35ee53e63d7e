package cc.jalronia.godpen.analysis.html.extract;

/**
 * 提取器脚本分析文本构建类。
 * 连续的空白字符会被合并为一个空格，开头的空白字符将被忽略。
 */
public class ExtractAnalysisText {

  /**
   * 文本
   * 保存分析中的文本值
   */
  private StringBuilder string = new StringBuilder();

  /**
   * 是否包含空格
   * 用于标记{@link #string}是否有{@link #append}空格字符
   */
  private boolean containsBlank;

  /**
   * 是否遇到空格字符
   * 该值在{@link #append}检查时决定是否在下一个有效字符前插入空格。
   */
  private boolean isBlank;

  /**
   * 是否锁定字符串
   * 该值为true时{@link #append(char)}将拒绝所有的字符{@link #append}，同时{@link #append(String)}将拒绝所有字符串的{@link #append}。
   * 该值可有{@link #setLock(boolean)}完成设置或由{@link #reset()}完成重置为false
   */
  private boolean isLock;

  /**
   * 添加一个字符串到{@link #string}中
   *
   * @param str 字符串
   * @return 若当前{@link ExtractAnalysisText}已被锁定则不进行任何操作并返回false，否则返回true
   */
  public boolean append(String str) {
    if (isLock) {
      return false;
    }
    // Every character passes through append(char), so whitespace inside quoted text is collapsed
    // as well.
    for (char c : str.toCharArray()) {
      append(c);
    }
    return true;
  }

  /**
   * 添加一个字符到{@link #string}中
   * 空白字符不会立即写入，仅在遇到下一个有效字符时写入一个空格字符。
   *
   * @param c 字符
   * @return 若当前{@link ExtractAnalysisText}已被锁定则不进行任何操作并返回false，否则返回true
   */
  public boolean append(char c) {
    if (isLock) {
      return false;
    }
    if (Character.isWhitespace(c)) {
      // Leading whitespace is dropped, and each inner run becomes one space written before the
      // next visible character, e.g. "  a  b " becomes "a b".
      if (string.length() == 0) {
        return true;
      }
      isBlank = true;
      return true;
    }
    if (isBlank) {
      containsBlank = true;
      string.append(' ');
      isBlank = false;
    }
    string.append(c);
    return true;
  }

  public boolean containsBlank() {
    return containsBlank;
  }

  public boolean isLock() {
    return isLock;
  }

  public void setLock(boolean lock) {
    isLock = lock;
  }

  /**
   * 获取该对象是否为空
   *
   * @return true表示为空
   */
  public boolean isEmpty() {
    return string.isEmpty();
  }

  /**
   * 获取文本长度，该操作实际为访问{@link #string}的{@link StringBuilder#length()}方法。
   *
   * @return 文本长度
   */
  public int length() {
    return string.length();
  }

  /**
   * 将{@link #string}与一个字符串内容进行对比
   *
   * @param str 字符串
   * @return 若内容相同则返回true，否则返回false
   */
  public boolean equals(String str) {
    // Compares against the collapsed text, so "var" matches only when exactly that word, with no
    // surrounding text, was read.
    if (str.length() != string.length()) {
      return false;
    }
    for (int i = 0; i < str.length(); i++) {
      if (str.charAt(i) != string.charAt(i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * 清空
   * 清空文本内容并重置空格标记，不改变锁定状态。
   */
  public void clear() {
    if (string.length() > 0) {
      string = new StringBuilder();
    }
    // The lock is kept, so locked quoted text stays protected after clear.
    isBlank = containsBlank = false;
  }

  /**
   * 重置
   * 该操作将调用{@link #clear()}，并取消锁定状态。
   */
  public void reset() {
    clear();
    isLock = false;
  }

  @Override
  public String toString() {
    return string.toString();
  }

}
