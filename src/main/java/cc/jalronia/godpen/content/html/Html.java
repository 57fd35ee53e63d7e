/*
 * Holds one HTML document as a tree whose root element is html, with fixed head and body children
 * made in the constructor. parse builds an empty document and lets HtmlAnalysis fill it. The
 * overrides below send quote elements to head and every other child node to body. Meta elements
 * that reach head through appendQuoteElement are copied into the HTTP header. An id index is kept
 * up to date through the record and id-change callbacks.
 */
package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.analysis.Retract;
import cc.jalronia.godpen.file.SuperFile;
import cc.jalronia.godpen.network.http.Header;

import java.io.File;
import java.io.IOException;

/**
 * HTML 文档类
 */
public class Html extends HtmlElement {

  /**
   * Filled only from meta elements that carry both http-equiv and content and that go through
   * head's appendQuoteElement.
   */
  private final Header httpHeader = new Header();
  /**
   * Keys are trimmed and lower-cased by HtmlElementMap, so lookups by id ignore case.
   */
  private final HtmlElementMap idMap = new HtmlElementMap(HtmlElementMap.ElementType.ELEMENT);
  private String doctype;
  private String lang;
  /**
   * Appends as a plain child and then tells the document, so a meta element placed in head also
   * updates httpHeader.
   */
  private final HtmlElement head = new HtmlElement("head") {
    @Override
    void appendQuoteElement(HtmlElement htmlElement) {
      super.appendChildNode(htmlElement);
      Html.this.onAppendQuoteElement(htmlElement);
    }
  };
  private final HtmlElement body = new HtmlElement("body");

  public Html() {
    super("html");
    // super is needed because this class's own appendChildNode forwards to body, which would nest
    // head inside body.
    super.appendChildNode(head);
    super.appendChildNode(body);
  }

  /** 创建新节点 */
  public static HtmlElement createElement(String tagName) {
    if (tagName == null || tagName.length() == 0) {
      throw new IllegalArgumentException("标签名称不能为空: " + tagName);
    }
    char first = tagName.charAt(0);
    // The empty branch means only an ASCII letter may come first, so "1div" or "-x" is rejected.
    if (first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z') {
    } else {
      throw new IllegalArgumentException("标签名称的第一个符号必须为英文字母: " + tagName);
    }
    for (char c : tagName.toCharArray()) {
      // Any character at or below space, control characters included, is rejected, so "my div"
      // fails.
      if (c <= ' ') {throw new IllegalArgumentException("标签名称中不能包含空格: " + tagName);}
    }
    return new HtmlElement(tagName);
  }

  /** 读取 HTML 文档：从磁盘获取 HTML 文档 */
  public static Html parse(File file) {
    // A null file or a failed read gives an empty document with only head and body, not an
    // exception.
    if (file == null) {return new Html();}
    try {
      return parse(SuperFile.readText(file));
    } catch (IOException ex) {
      return new Html();
    }
  }

  /**
   * 读取HTML文档：从HTML文档String中读取
   *
   * @param html 获取 HTML 文档：内容
   */
  public static Html parse(String html) {
    Html document = new Html();
    // A null string likewise gives the empty document.
    if (html != null) {
      new HtmlAnalysis(document, new HtmlStringAnalysis(html.toCharArray())).analysis();
    }
    return document;
  }

  public Header getHttpHeader() {
    return httpHeader;
  }

  private void onAppendQuoteElement(HtmlElement htmlElement) {
    // For example, a meta with http-equiv "refresh" and content "5" sets header refresh to 5. A
    // meta missing either attribute is ignored.
    if (!htmlElement.getTagName().equals("meta")) {return;}
    String key = htmlElement.getAttribute("http-equiv");
    String content = htmlElement.getAttribute("content");
    if (key == null || content == null) {return;}
    httpHeader.setHeader(key, content);
  }

  /** DTD 文档类型 */
  public String getDoctype() {
    return doctype;
  }

  /**
   * DTD 文档类型
   *
   * @param doctype 文档类型
   */
  public void setDoctype(String doctype) {
    this.doctype = doctype;
  }

  /** 获取 HTML 语言 */
  public String getLang() {
    return lang;
  }

  /**
   * 设置 HTML 语言
   *
   * @param lang HTML 语言
   */
  public void setLang(String lang) {
    this.lang = lang;
  }

  /**
   * 设置 HTML 文档类型
   *
   * @param property 文档类型
   */
  void setProperty(String[] property) {
    // For "<!DOCTYPE html>" the analyser passes ["DOCTYPE", "html"], which sets doctype to "html".
    // Tokens after the second are ignored.
    if (property == null || property.length < 2) {return;}
    if (property[0].equalsIgnoreCase("doctype")) {
      this.doctype = property[1].toLowerCase();
    }
  }

  /** HTML 的 head 元素 */
  public HtmlElement getHead() {
    return head;
  }

  /** HTML 的 body 元素 */
  public HtmlElement getBody() {
    return body;
  }

  public HtmlElement getElementById(String id) {
    // Returns the first element indexed under the trimmed, lower-cased id. With no match the
    // shared empty list's get(0) returns null.
    return idMap.get(id).get(0);
  }

  /** 修改 ID 值回调 */
  @Override
  void onUpdateID(String old, String now, HtmlElement htmlElement) {
    // The old key is dropped before the new one is added. A null old id simply removes nothing.
    super.onUpdateID(old, now, htmlElement);
    idMap.remove(old, htmlElement);
    idMap.add(now, htmlElement);
  }

  /** 添加记录 */
  @Override
  void appendRecord(HtmlElement htmlElement) {
    super.appendRecord(htmlElement);
    // Only elements that already have an id are indexed. Ones without an id get indexed later
    // through onUpdateID.
    if (htmlElement.getId() != null) {
      idMap.add(htmlElement.getId(), htmlElement);
    }
  }

  /** 移除记录 */
  @Override
  void removeRecord(HtmlElement htmlElement) {
    super.removeRecord(htmlElement);
    idMap.remove(htmlElement.getId(), htmlElement);
  }

  /** 添加引用元素，默认添加至 head 中 */
  @Override
  void appendQuoteElement(HtmlElement htmlElement) {
    head.appendQuoteElement(htmlElement);
  }

  /** 添加子节点，默认添加至 body 中 */
  @Override
  void appendChildNode(HtmlNode htmlNode) {
    body.appendChildNode(htmlNode);
  }

  /** 获取所属文档 */
  @Override
  public Html getDocument() {
    return this;
  }

  @Override
  void stringify(StringBuilder string, boolean root, boolean format, Retract retract, boolean isOriginal) {
    // The declaration written is fixed text and does not read the doctype field. With format on, a
    // newline follows it.
    if (root) {
      string.append("<!DOCTYPE html>");
      if (format)
        string.append('\n');
    }
    super.stringify(string, root, format, retract, isOriginal);
  }

}
