/*
 * Parses HTML text in one forward pass over a HtmlStringAnalysis cursor and appends the result
 * into a given Html document. analysis reads text and hands each '<' to analysisElement, which
 * deals with comments, declarations, end tags and start tags with attributes. Shared state ties
 * the steps together: parent is where nodes go, text and isAppendSpace buffer pending text, and
 * context is a stack of open elements that closeElement pops. A start tag listed in TEXT sets
 * textTagName, so the next loop step reads its content raw through analysisText. isHead and
 * isHeadChild send quote elements to the document head until body content appears.
 */
package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.structure.CustomLinkedList;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class HtmlAnalysis {

  static final char[] ANNOTATION_LEFT = "--".toCharArray();
  static final char[] ANNOTATION_RIGHT = "-->".toCharArray();
  /**
   * Stack of open elements. Its first node is the body context, which closeElement never removes.
   */
  private final CustomLinkedList<AnalysisContext> context = new CustomLinkedList<>();
  private final Html document;
  private final HtmlStringAnalysis analysis;
  private HtmlElement parent;
  private StringBuilder text = new StringBuilder();
  /**
   * A pending single space for skipped whitespace. It is written only before the next text, so a
   * run of whitespace collapses to one space.
   */
  private boolean isAppendSpace;
  /**
   * Raw-text mode. Once on, it stays on for nested elements and is restored from the context when
   * an element closes.
   */
  private boolean isOriginal;
  private String textTagName;
  /**
   * True until text or a non-quote element appears outside a head quote element.
   */
  private boolean isHead = true;
  private boolean isHeadChild = false;

  public HtmlAnalysis(Html document, HtmlStringAnalysis string) {
    this.parent = document.getBody();
    this.document = document;
    this.analysis = string;
    this.context.addLast(new AnalysisContext(parent));
  }

  public void analysis() {
    while (analysis.hashNext()) {
      // If analysisElement returns false, the '<' was not a tag and reading falls through to the
      // text branch below.
      if (analysis.next() == '<' && analysisElement()) {
        // The element just opened wants its content read raw up to its own closing tag.
        if (textTagName != null) {
          analysisText();
          textTagName = null;
        }
        continue;
      }
      analysis.skipNext();
      if (!analysis.hashNext()) {break;}
      String s = analysis.nextString('<');
      analysis.skipNext();
      if (isOriginal) {
        text.append(s);
        continue;
      }
      // Whitespace collapses outside raw mode: "a \n b" becomes "a b".
      for (char c : s.toCharArray()) {
        if (c <= ' ') {
          isAppendSpace = true;
        } else {
          appendText(String.valueOf(c));
        }
      }
    }
    // Whatever text remains at the end goes into the element that is still open.
    if (isAppendSpace) {text.append(' ');}
    if (!text.isEmpty())
      parent.appendChildNode(new HtmlText(text.toString()));
    context.clear();
  }

  private boolean analysisElement() {
    if (!analysis.hashNext()) {return false;} // 未获取到节点名称第一个字母
    char c = analysis.next();
    // '<' followed by whitespace, '>' or the end of input stays as literal text, as in "a < b".
    if (c <= ' ' || !analysis.hashNext() || c == '>') {
      appendText("<");
      return false;
    }
    // "<!--" starts a comment. Any other "<!" is read as a declaration such as "<!DOCTYPE html>".
    if (c == '!') { // 注释符或文档属性
      if (!analysis.hashNext()) {return false;} // 未获取到下一个符号
      // 判断是注释符，还是文档属性
      analysis.next();
      if (analysis.startsWith(ANNOTATION_LEFT)) { // 注释符
        analysis.indexAdd(ANNOTATION_LEFT.length);
        analysisAnnotation();
      } else { // 文档属性
        analysis.skipNext(); // 让 analysisProperty 从 DOCTYPE 的首字母读起
        analysisProperty();
      }
      return true;
    }
    if (c == '/') { // 标签结束符
      analysisElementEnd();
      return true;
    }
    // The tag name runs from this letter up to whitespace, '/' or '>', and is lower-cased, so
    // "<DIV>" gives "div".
    final int before = analysis.getIndex(); // 标签开始标记点
    if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
    } else {
      appendText("<");
      return false;
    }
    while (analysis.hashNext()) { // 获取标签名称
      c = analysis.next();
      if (c <= ' ' || c == '/' || c == '>') {break;}
    }
    HtmlElement htmlElement = new HtmlElement(analysis.substring(before).toLowerCase());
    // Only a name that stops on whitespace or '/' can have attributes. The LinkedHashMap keeps
    // their source order, and a value-less attribute is stored as "".
    if (c != '>') { // 获取属性列表
      LinkedHashMap<String, String> attribute = new LinkedHashMap<>();
      analysisAttribute(attribute);
      attribute.forEach((key, value) -> htmlElement.setAttribute(key, value == null ? "" : value));
    }
    pushElement(htmlElement);
    return true;
  }

  /** 解析标签段落末尾 */
  private void analysisElementEnd() {
    final int before = analysis.getNextIndex(); // 标签名称开始位置
    char c = analysis.next();
    if (!analysis.hashNext()) {return;} // 未发现下一个符号
    // An end tag that does not begin with a letter, as in "</3>", is skipped up to '>' and closes
    // nothing.
    if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') { // 匹配：标签名称字符串
    } else {
      analysis.nextIndexOf('>'); // 查找下一个正常标签结束符
      return;
    }
    while (analysis.hashNext()) {
      c = analysis.next();
      if (c <= ' ' || c == '/' || c == '>') {break;}
    }
    String tagName = analysis.substring(before).toLowerCase();
    // Extra text in an end tag, as in "</div foo>", is skipped up to '>'.
    if (c != '>') {
      analysis.nextIndexOf('>');
    }
    closeElement(tagName);
  }

  /**
   * Reads raw text until "</" plus the tag name, in any case, is followed by whitespace, '/' or
   * '>'. A closer such as "</scripts" is put back into the text as written.
   */
  private void analysisText() {
    StringBuilder text = new StringBuilder();
    // Input characters are lower-cased before comparing, and textTagName is already lower-case, so
    // "</SCRIPT" still matches.
    char[] matching = ("</" + textTagName).toCharArray();
    char c;
    StringBuilder cache = new StringBuilder();
    boolean isWaitEnd = false;
    boolean isInterval = false;
    boolean isSpace = false;
    int index = 0;
    while (analysis.hashNext()) {
      if (!isWaitEnd) {
        c = analysis.next();
        if (Character.toLowerCase(c) == matching[index]) {
          if (++index >= matching.length) {
            isWaitEnd = true;
            index = 0;
          }
        } else {
          // A partial match that fails, such as "</sc" followed by 'x', is written back into the
          // text as read.
          if (index != 0) { // 存在匹配的 html 标签， 但是未全部匹配
            if (isSpace) {
              text.append(' ');
              isSpace = false;
            }
            text.append(analysis.substring(analysis.getIndex() - index));
            // If the failing character is '<', it may begin a real closer, so matching restarts at
            // length 1.
            if (c == matching[0]) { // 存在重复字符
              index = 1;
              continue;
            }
            index = 0;
          }
          if (isOriginal) {
            text.append(c);
            continue;
          }
          if (c <= ' ') {
            isSpace = true;
            continue;
          }
          if (isSpace) {
            text.append(' ');
            isSpace = false;
          }
          text.append(c);
        }
        continue;
      }
      // The full "</name" has matched, and the next character decides whether it is really a
      // closer.
      c = analysis.next();
      if (c == '>') {break;}
      cache.append(c);
      // Whitespace or '/' ends the name, so the closer is accepted at '>' or at the next other
      // character.
      if (c <= ' ' || c == '/') {
        isInterval = true;
        continue;
      }
      if (isInterval) {
        analysis.skipNext();
        break;
      }
      // A character straight after the name, as in "</scripts", means no closer, so the matched
      // text and cache go back into the text.
      text.append(analysis.substring(analysis.getIndex() - matching.length));
      text.append(cache);
      cache = new StringBuilder();
      isWaitEnd = false;
    }
    if (isSpace) {text.append(' ');}
    // The content is flushed into the raw element before it is closed, so it does not land in the
    // outer parent.
    appendText(text.toString());
    appendTextNode();
    closeElement(textTagName);
  }

  /** 解析注释内容 */
  private void analysisAnnotation() {
    int before = analysis.getIndex();
    int after = analysis.nextIndexOf(ANNOTATION_RIGHT);
    // Pending text is flushed first, so the comment keeps its place among its siblings.
    appendTextNode();
    parent.appendChildNode(new HtmlAnnotation(analysis.substring(before, after)));
  }

  /** 解析属性字段内容 */
  private void analysisProperty() {
    LinkedList<String> list = new LinkedList<>();
    StringBuilder text = new StringBuilder();
    char c;
    boolean isSpace = false;
    // Splits on whitespace until '>': "<!DOCTYPE  html>" gives ["DOCTYPE", "html"]. If nothing is
    // read, the document is left unchanged.
    while (analysis.hashNext()) {
      c = analysis.next();
      if (c == '>') {break;}
      if (c <= ' ') {
        isSpace = true;
        continue;
      }
      if (isSpace) {
        if (text.length() > 0) {
          list.add(text.toString());
          text = new StringBuilder();
        }
        isSpace = false;
      }
      text.append(c);
    }
    if (text.length() > 0) {
      list.add(text.toString());
    } else if (list.size() == 0) {return;}
    document.setProperty(list.toArray(new String[0]));
  }

  /**
   * key holds a name waiting for its value, before marks where an unquoted token starts, and
   * isKeyValue records that '=' was seen. For ` id=x hidden>`, "id" becomes the key, x is its
   * value, and hidden is added with null. putIfAbsent keeps the first of any duplicates, so `a=1
   * a=2` gives a="1".
   */
  private void analysisAttribute(LinkedHashMap<String, String> attribute) {
    boolean isKeyValue = false; // 是否包含属性值
    String key = null; // 属性名称
    int before = -1; // 开始截取的位置
    while (analysis.hashNext()) {
      char c = analysis.next();
      if (c > ' ' && c != '>') { // 开始位置存在内容
        if (isKeyValue) {
          if (before != -1) {continue;}
          if (c == '\'' || c == '"') { // 读取双引号中的属性值
            String value = analysis.nextString(c);
            attribute.putIfAbsent(key, value);
            key = null;
            isKeyValue = false;
            continue;
          }
          before = analysis.getIndex();
          continue;
        }
        if (c == '/') { // 处理 属性/
          if (key != null) {
            attribute.putIfAbsent(key, null);
            key = null;
            continue;
          }
          if (before == -1) {continue;}
          String name = analysis.substring(before);
          attribute.putIfAbsent(name, null);
          before = -1;
          continue;
        }
        if (c == '=') {
          if (key != null) {
            isKeyValue = true;
            continue;
          }
          if (before == -1) {
            before = analysis.getIndex();
            continue;
          }
          isKeyValue = true;
          key = analysis.substring(before);
          before = -1;
          continue;
        }
        if (before == -1) {
          if (key != null) {
            attribute.putIfAbsent(key, null);
            key = null;
          }
          before = analysis.getIndex();
        }
        continue;
      }
      if (before == -1) {
        if (c == '>') {break;}
        continue;
      }
      char[] value = analysis.substringArray(before, analysis.getIndex());
      if (key != null) {
        attribute.putIfAbsent(key, new HtmlStringAnalysis(value).nextString(' '));
        isKeyValue = false;
        key = null;
      } else {
        key = new String(value);
      }
      before = -1;
      if (c == '>') {break;}
    }
    // A name left open at the end, as in `<input disabled`, is still recorded, with a null value.
    if (key != null) {
      attribute.putIfAbsent(key, null);
    }
  }

  /** 添加文本 */
  private void appendText(String string) {
    if (isAppendSpace) {
      text.append(' ');
      isAppendSpace = false;
    }
    text.append(string);
  }

  /** 存储 text 为节点，并添加到 HTML 文档 */
  private void appendTextNode() {
    if (text.length() > 0) {
      // Text outside a head quote element ends the head phase, so later quote elements go into the
      // body tree.
      if (!isHeadChild)
        isHead = false;
      parent.appendChildNode(new HtmlText(text.toString()));
    }
    // A pending space becomes its own " " node, so the gap between text and the next element is
    // kept.
    if (isAppendSpace) {
      parent.appendChildNode(new HtmlText(" "));
      isAppendSpace = false;
    }
    text = new StringBuilder();
  }

  /**
   * 添加 HTML 文档节点
   *
   * @param htmlElement 添加的节点
   */
  private void pushElement(HtmlElement htmlElement) {
    // 处理：html、head、body 标签
    if (filtration(htmlElement)) {return;}
    // 提前结束前一个同名标签的段落
    if (HtmlElement.ONLY.contains(htmlElement.getTagName())) {
      // Starting a tag from ONLY first closes an open element of the same name, so it cannot nest
      // inside itself.
      closeElement(htmlElement.getTagName());
    }
    // 记录内容按文本解析的标签
    if (HtmlElement.TEXT.contains(htmlElement.getTagName())) {
      this.textTagName = htmlElement.getTagName();
    }
    // 获取是否为需要原始文本数据的类型
    isOriginal = isOriginal || HtmlElement.ORIGINAL.contains(htmlElement.getTagName());
    // Buffered text is flushed before the element is appended, which keeps document order.
    appendTextNode();
    if (isHead && HtmlElement.QUOTE.contains(htmlElement.getTagName())) {
      document.getHead().appendQuoteElement(htmlElement);
      isHeadChild = true;
    } else {
      isHead = false;
      parent.appendChildNode(htmlElement);
    }
    // Single elements never become parent, so content after them stays in the current element.
    if (!htmlElement.isSingle) { // 判断是否为单个元素
      parent = htmlElement;
      AnalysisContext analysisContext = new AnalysisContext(htmlElement);
      analysisContext.isOriginal = isOriginal;
      context.addLast(analysisContext);
    }
  }

  private void closeElement(String tagName) {
    // Names in IGNORE or INDIVIDUAL never pop the stack.
    if (HtmlElement.IGNORE.contains(tagName)) {return;}
    // 标签元素不为单例元素
    if (HtmlElement.INDIVIDUAL.contains(tagName)) {return;}
    isHeadChild = false;
    CustomLinkedList.Node<AnalysisContext> lastNode = this.context.getLastNode();
    // Searches from the innermost open element outward and stops before the root context. Removing
    // to last also closes any inner elements, so in "<div><span></div>" the span is closed too. An
    // unmatched closer leaves the stack unchanged.
    while (lastNode != null && !context.isFirst(lastNode)) {
      if (tagName.equals(lastNode.value().getTagName())) {
        this.context.removeToLast(lastNode);
        // parent still points at the element being closed here, so buffered text goes inside it.
        appendTextNode();
        break;
      }
      lastNode = lastNode.prev();
    }
    if (lastNode == null) {return;}
    AnalysisContext analysisContext = this.context.getLastNode().value();
    this.isOriginal = analysisContext.isOriginal;
    this.parent = analysisContext.htmlElement;
  }

  /**
   * 过滤方法
   *
   * @param htmlElement 接收 HTML 文档节点
   * @return true: 文档已被附加处理；false: 文档节点可向下执行
   */
  boolean filtration(HtmlElement htmlElement) {
    String tagName = htmlElement.getTagName();
    // 处理标签：html、head、body
    if (tagName.equals("html")) {
      // The html element itself is dropped, and only its lang attribute is kept.
      String lang = htmlElement.getAttribute("lang");
      if (lang != null)
        document.setLang(lang);
      return true;
    }
    HtmlElement documentHtmlElement = tagName.equals("head") ? document.getHead() : tagName.equals("body") ? document.getBody() : null;
    if (documentHtmlElement != null) {
      // Attributes from a head or body tag are copied onto the document's element without
      // overwriting ones already set.
      htmlElement.forEachAttribute(a -> documentHtmlElement.setAttributeIfAbsent(a.name(), a.value()));
      return true;
    }
    return false;
  }

  /**
   * One open element together with the raw-text flag in effect inside it, which closeElement
   * restores.
   */
  private static class AnalysisContext {

    public final HtmlElement htmlElement;
    public boolean isOriginal;

    public AnalysisContext(HtmlElement htmlElement) {
      this.htmlElement = htmlElement;
    }

    public String getTagName() {
      return htmlElement.getTagName();
    }

  }

}
