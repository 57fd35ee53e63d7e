/*
 * Reads an extractor script one character at a time and builds its statements into a Structure.
 * Plain text collects in an ExtractAnalysisText buffer and becomes a node when a separator
 * arrives. '->' and '=>' link nodes, '(' opens a function call or a group, ':[' an index, '=' a
 * key, and '{' a nested structure that a child analysis reads from the same character source.
 * Nodes go into the NodeArray on top of a stack whose bottom is the current Statement, and a
 * newline, ';' or '//' hands the statement to the structure through appendLine. callType holds the
 * pending link: a link sets it, and adding a node clears it, so two nodes with nothing linking
 * them fail.
 */
package cc.jalronia.godpen.analysis.html.extract;

import cc.jalronia.godpen.analysis.css.Selector;

import java.util.ArrayList;
import java.util.Stack;

public class ExtractAnalysis {

  /**
   * 提取器实例对象
   * 在构造提取器语法树中所有的函数会将使用该对象绑定关联的内部存储对象来完成变量与函数的访问。
   */
  private final Extract extract;

  /**
   * 结构单元
   * 该对象是将{@link #statement}解析后存储的目标地址，方便管理它们的嵌套关系。
   */
  private final Structure structure;

  /**
   * 提取器脚本分析器
   * 该对象实现了对脚本内容的字符迭代逐一分析。
   */
  private final ExtractStringAnalysis analysis;

  /**
   * 连接类型
   * 用于标记{@link #callType}已准备好的连接类型值，其在{@link #appendNode(Node)}设置为null值。
   */
  private Node.CallType callType;

  /**
   * 节点列表栈，用于控制函数嵌套。每一个括号分组都将产生一个新的节点数组被添加到该栈中作为下一次节点添加的目标地址。
   */
  private final Stack<NodeArray> nodeArrayStack = new Stack<>();

  /**
   * 语句对象
   * 保存当前正在进行分析的语句，其分析完毕后对象将被添加到{@link #structure}中切换新的语句对象从进行接下来的分析。
   */
  private Statement statement;

  /**
   * 分析文本
   * 保存当前正在分析的文本内容。
   */
  private final ExtractAnalysisText text = new ExtractAnalysisText();

  /**
   * 标记遇到换行
   */
  private boolean isLn = false;

  /**
   * 标记遇到变量定义
   */
  private boolean isVariable = false;

  /**
   * 构造函数
   * 构建一个提取器脚本分析操作。
   *
   * @param extract   提取器实例对象
   * @param structure 结构单元
   * @param analysis  提取器脚本分析器
   */
  public ExtractAnalysis(Extract extract, Structure structure, ExtractStringAnalysis analysis) {
    this.extract = extract;
    this.structure = structure;
    this.analysis = analysis;
  }

  /**
   * 开始分析解析脚本
   */
  public void analysis() {
    // The statement sits at the bottom of the group stack, so nodes outside any parentheses land
    // directly in it.
    nodeArrayStack.add(statement = new Statement());
    callType = Node.CallType.TOGETHER;
    while (analysis.hashNext()) {
      char c = analysis.next();
      if (Character.isWhitespace(c)) {
        // Whitespace right after the word var, while the statement is still empty, clears 'var'
        // from the buffer and marks a variable declaration, e.g. 'var a = x' sets isVariable.
        if (statement.isEmpty()
          && !isVariable
          && text.equals("var")) {
          isVariable = true;
          text.clear();
        }
        // Whitespace is kept because selectors such as 'div p' need it; the buffer collapses runs
        // of it into one space and drops it at the start.
        text.append(' ');
        if (c == '\n') {
          isLn = true;
        }
        continue;
      }
      // A newline ends the statement unless the next non-blank character is '-', '=' or '{', which
      // lets a line starting with '->' or '=>' continue the chain; ';' always ends it.
      if ((isLn && c != '-' && c != '=' && c != '{') || c == ';') {
        appendNode(false);
        appendLine();
        callType = Node.CallType.TOGETHER;
        if (c == ';') {
          continue;
        }
      }
      isLn = false;
      switch (c) {
        case '\'':
        case '"':
          // A quote must open an empty buffer, and the buffer is locked afterwards, so any further
          // character in the same token fails in text.append.
          if (!text.isEmpty()) {
            analysis.exception("字符串定义错误");
          }
          text.append(analysis.nextString(c));
          text.setLock(true);
          continue;
        case '(':
          // Text before '(' makes this a function call; an empty buffer instead opens a group that
          // takes the pending link and starts its own first node with TOGETHER.
          if (!text.isEmpty()) {
            analysisFunction();
          } else {
            NodeArray nodeArray = new NodeArray();
            nodeArray.setCallType(callType);
            callType = Node.CallType.TOGETHER;
            nodeArrayStack.add(nodeArray);
          }
          continue;
        case ')':
          // A ')' with no open group is an error; the statement at the bottom is never popped.
          if (nodeArrayStack.size() < 2) {
            analysis.exception("缺少'('");
          }
          appendNode(true);
          // The closed group is added to the array below it on the stack, its enclosing group or
          // the statement.
          NodeArray group = nodeArrayStack.pop();
          nodeArrayStack.peek().add(group);
          continue;
        case '-':
          // A '-' that is not followed by '>' is an ordinary selector character and falls through
          // to the text buffer.
          if (!analysis.next('>')) {
            break;
          }
          appendNode(true);
          callType = Node.CallType.TOGETHER;
          continue;
        case '/':
          // isNext only peeks, so a lone '/' stays part of the selector; '//' closes the
          // statement, skips the rest of the line and sets isLn so the next line starts a new
          // statement.
          if (!analysis.isNext('/')) {
            break;
          }
          appendNode(false);
          appendLine();
          analysis.nextIndexOf('\n');
          isLn = true;
          continue;
        case ':':
          if (!analysis.next('[')) {
            break;
          }
          // Text before ':[' becomes its own node first, and the index node is then joined to it
          // with TOGETHER.
          appendNode(false);
          callType = Node.CallType.TOGETHER;
          analysisPseudoFunction();
          continue;
        case '=':
          if (!analysis.hashNext()) {
            analysis.exception("不能以'='作为结尾");
          }
          char next = analysis.getNext();
          if (next == '=') {
            analysis.exception("不能出现'=='");
          }
          if (next == ';') {
            analysis.exception("无效的符号'=;'");
          }
          // '=>' links the next node with SEPARATION; any other '=' turns the buffered text into
          // the statement's key, e.g. 'title = h1' sets the key 'title'.
          if (next == '>') {
            appendNode(true);
            callType = Node.CallType.SEPARATION;
            analysis.next();
          } else {
            appendKey();
          }
          continue;
        case '{':
          // Text before '{' becomes a node that consumes the link, so TOGETHER is restored and the
          // nested structure attaches without an explicit arrow.
          appendNode(false);
          if (callType == null) {
            callType = Node.CallType.TOGETHER;
          }
          Structure child = new Structure();
          // The child analysis consumes the shared source until its own '}' case returns, and the
          // parent then requires next('}') to succeed.
          ExtractAnalysis childAnalysis = new ExtractAnalysis(extract, child, analysis);
          childAnalysis.analysis();
          if (!analysis.next('}')) {
            analysis.exception("必须以'}'作为结尾");
          }
          appendNode(child);
          continue;
        case '}':
          // A '}' while a group is still open means a ')' is missing; otherwise the current
          // statement is closed and this structure's analysis ends.
          if (nodeArrayStack.size() > 1) {
            analysis.exception("缺少')'");
          }
          analysis.skipNext();
          appendNode(false);
          appendLine();
          return;
      }
      // append fails only while the buffer is locked, that is, when a character directly follows a
      // quoted string.
      if (!text.append(c)) {
        analysis.exception("字符串定义错误");
      }
    }
    // End of input closes whatever statement is still being built.
    appendNode(false);
    appendLine();
  }

  /**
   * 分析伪函数
   *
   * @throws RuntimeException 参数异常
   */
  private void analysisPseudoFunction() {
    ArrayList<Object> array = analysis.nextArray(']');
    Params params = new Params(array);
    try {
      appendNode(new IndexNode(params.getParams()));
    } catch (IllegalArgumentException e) {
      // Argument errors from IndexNode are rethrown with the parsed index list appended in
      // brackets, so the message shows the failing expression.
      StringBuilder string = new StringBuilder(e.getMessage());
      string.append(' ').append('[');
      params.stringify(string);
      string.append(']');
      throw new RuntimeException(string.toString());
    }
  }

  /**
   * 分析一个函数节点
   */
  private void analysisFunction() {
    // containsBlank is set only when a space lies between two non-blank characters, so 'my fn('
    // fails while 'fn (' passes, because a trailing space is never written.
    if (text.containsBlank()) {
      analysis.exception("函数名称不能包含空格");
    }
    String name = text.toString();
    text.reset();
    ArrayList<Object> array = analysis.nextArray(')');
    for (Object value : array) {
      if (value == null) {
        analysis.exception("参数值不能为空");
      }
    }
    appendFunction(name, new Params(array));
  }

  /**
   * 添加一个KEY字段到当前语句中
   */
  private void appendKey() {
    if (statement.isKey()) {
      analysis.exception("一条语句只能有一个映射字段名称");
    }
    // The declaration flag is saved before getAnalysisValue resets it; passing false keeps the
    // 'var ' prefix out of the key text.
    boolean isVariable = this.isVariable;
    String key = getAnalysisValue(false, true);
    if (key == null) {
      return;
    }
    // Catches 'var=' written without a space, which never sets the declaration flag.
    if (key.equals("var")) {
      analysis.exception("变量名不能使用var关键字");
    }
    statement.setKey(key);
    statement.setVariable(isVariable);
  }

  /**
   * 尝试分析{@link #text}来添加一个元素到当前语句中
   *
   * @param isNotNull 是否不可为空，当该参数为true时会在值为空且需要连接节点时抛出异常
   */
  private void appendNode(boolean isNotNull) {
    String value = getAnalysisValue(true, isNotNull);
    if (value == null) {
      return;
    }
    // A leading ':' marks a variable reference, e.g. ':title' reads the variable 'title'.
    if (value.startsWith(":")) {
      appendNode(new VariableNode(value.substring(1)));
    } else {
      // Quotes are stripped only when the value is longer than two characters and starts and ends
      // with the same quote, e.g. "'a'" becomes a.
      if (value.length() > 2) {
        char c = value.charAt(0);
        if ((c == '\'' || c == '"') && c == value.charAt(value.length() - 1)) {
          value = value.substring(1, value.length() - 1);
        }
      }
      appendDocument(value);
    }
  }

  /**
   * 添加一个函数到当前语句中
   *
   * @param name   函数名
   * @param params 参数列表
   */
  private void appendFunction(String name, Params params) {
    FunctionDefinition functionDefinition = new FunctionDefinition(extract, name, params);
    // The node is linked first and refreshFunction then resolves its class through extract, so an
    // unknown name leaves the handler null and fails only when executed.
    appendNode(functionDefinition);
    functionDefinition.refreshFunction();
  }

  /**
   * 添加一个文档处理元素
   *
   * @param value 文档选择器文本内容
   */
  private void appendDocument(String value) {
    appendNode(new DocumentHandler(Selector.parse(value)));
  }

  /**
   * 添加一个处理节点到当前语句中，并在完成添加后重置连接值{@link #callType}为null。
   *
   * @param node 语句节点
   */
  private void appendNode(Node node) {
    if (callType == null) {
      // callType stays null after a node is added until a link or a new statement supplies one,
      // e.g. 'text() h1' with no arrow between the two fails here.
      analysis.exception("不能同时存在两条语句");
    }
    node.setCallType(callType);
    callType = null;
    nodeArrayStack.peek().add(node);
  }

  /**
   * 将{@link #statement}的处理结构添加到{@link #structure}
   * 添加操作完成后将创新一个{@link Statement}对象到{@link #statement}中用于下一次的分析。
   */
  private void appendLine() {
    // An empty statement is skipped silently unless it already has a key, e.g. a line ending in 'a
    // =' followed by a new statement fails.
    if (statement.isEmpty()) {
      if (statement.isKey()) {
        analysis.exception("语句不能为空");
      }
      return;
    }
    structure.add(statement);
    nodeArrayStack.clear();
    nodeArrayStack.add(statement = new Statement());
    callType = Node.CallType.TOGETHER;
  }

  /**
   * 获取{@link #text}的运算值
   * 该操作完成后无论是否解析成功都将清空{@link #text}内容。
   * 此外，当{@link #isVariable}与appendVariable都为true时，返回值将带有"var "前缀。
   *
   * @param appendVariable true时{@link #isVariable}的值将被添加到解析的值中，否则将被忽略
   * @param isNotNull      若为true则在解析为空且需要连接节点时抛出异常
   * @return 返回解析值
   */
  private String getAnalysisValue(boolean appendVariable, boolean isNotNull) {
    String express = text.toString();
    // With a var marker pending, a quoted value is rejected and an unquoted one gets the 'var '
    // prefix.
    if (isVariable && appendVariable) {
      if (text.isLock()) {
        analysis.exception("字符串定义错误");
      }
      express = "var " + express;
    }
    // The flag and the buffer are reset even when the value turns out empty, so neither leaks into
    // the next token.
    isVariable = false;
    text.reset();
    if (express.length() == 0) {
      // Empty text is an error only if isNotNull is set and a link is pending, e.g. 'a -> -> b'
      // fails at the second arrow, while ') ->' passes because the group's last node already
      // cleared the link.
      if (!isNotNull || callType == null) {
        return null;
      }
      analysis.exception("表达式中间的值不能为空");
    }
    return express;
  }

}
