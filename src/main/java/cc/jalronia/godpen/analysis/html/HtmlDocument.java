/*
 * Represents an HTML document as an "html" element with a fixed head and body, and provides
 * parsing entry points that run HtmlAnalysis over text or a file. It keeps an id index in step
 * with the tree through the record hooks it overrides from Element.
 */
package cc.jalronia.godpen.analysis.html;

import cc.jalronia.godpen.analysis.Retract;
import cc.jalronia.godpen.file.SuperFile;

import java.io.File;
import java.io.IOException;

/**
 * HTMLDOM 文档
 *
 */
public class HtmlDocument extends Element {

	/**
	 * Maps each id to the elements that carry it; appendRecord, removeRecord and onUpdateID keep
	 * it current.
	 */
	private final ElementMap idMap = new ElementMap(ElementMap.ElementType.ELEMENT);

	String doctype;  // 文档类型
	String lang;  // 文档语言
	public final Element head = new Element("head");
	public final Element body = new Element("body");

	public HtmlDocument() {
		super("html");

		// The head is always added before the body.
		appendChild(head);
		appendChild(body);
	}

	/**
	 * 指定文件解析
	 *
	 * @param file 文件
	 * @return 文档对象
	 */
	public static HtmlDocument parse(File file) {
		// A null file or a read failure yields an empty document rather than an exception.
		if (file == null) {
			return new HtmlDocument();
		}

		try {
			return parse(SuperFile.readText(file));
		} catch (IOException ignored) {
			return new HtmlDocument();
		}
	}

	/**
	 * 字符串解析
	 *
	 * @param html 字符串
	 * @return 文档对象
	 */
	public static HtmlDocument parse(String html) {
		HtmlDocument document = new HtmlDocument();

		if (html != null) {
			new HtmlAnalysis(document, new HtmlStringAnalysis(html.toCharArray())).analysis();
		}

		return document;
	}

	/**
	 * 创建元素
	 *
	 * @param tagName 标签名
	 * @return DOM 元素
	 */
	public static Element createElement(String tagName) {
		if (tagName == null || tagName.length() == 0) {  // 不允许的空标签
			throw new IllegalArgumentException("标签名称不能为空: " + tagName);
		}

		char first = tagName.charAt(0);

		// Only a first character from A to Z or a to z is accepted, so "1div" is rejected, and "my
		// div" is rejected at the space.
		if ((first < 'a' || first > 'z') && (first < 'A' || first > 'Z')) {  // 只能使用大写或小写字母进行开头
			throw new IllegalArgumentException("标签名称的第一个符号必须为英文字母: " + tagName);
		}

		for (char c : tagName.toCharArray()) {  // 判断是否存在空格
			if (c <= ' ') {
				throw new IllegalArgumentException("标签名称中不能包含空格: " + tagName);
			}
		}

		return new Element(tagName);
	}

	/**
	 * Only the first two words matter, so "DOCTYPE HTML" stores "html"; a declaration with fewer
	 * than two words is ignored.
	 */
	void setProperty(String[] property) {
		if (property == null || property.length < 2) {  // 判断是否为存在属性的标签
			return;
		}

		if (property[0].equalsIgnoreCase("doctype")) {
			doctype = property[1].toLowerCase();
		}
	}

	@Override
	void onUpdateID(String old, String now, Element element) {
		super.onUpdateID(old, now, element);
		// The element is removed under its old id and then added under its new one.
		idMap.remove(old, element);
		idMap.add(now, element);
	}

	@Override
	void appendRecord(Element element) {
		super.appendRecord(element);

		if (element.getId() != null) {
			idMap.add(element.getId(), element);
		}
	}

	@Override
	void removeRecord(Element element) {
		super.removeRecord(element);
		idMap.remove(element.getId(), element);
	}

	/**
	 * 获取头部元素
	 *
	 * @return 头部
	 */
	public Element getHead() {
		return head;
	}

	/**
	 * 获取身体元素
	 *
	 * @return 身体元素
	 */
	public Element getBody() {
		return body;
	}

	/**
	 * 通过 ID 获取元素
	 *
	 * @param id ID
	 * @return 元素
	 */
	public Element getElementById(String id) {
		// Returns the first element registered under the id.
		return idMap.get(id).get(0);
	}

	@Override
	public HtmlDocument getDocument() {
		return this;
	}

	@Override
	void stringify(StringBuilder string, boolean root, boolean format, Retract retract, boolean isOriginal) {
		if (root) {
			// The root output always begins with this fixed doctype, whatever the doctype field
			// holds.
			string.append("<!DOCTYPE html>");  // 版本

			if (format) {
				string.append('\n');
			}
		}

		super.stringify(string, root, format, retract, isOriginal);
	}

}
