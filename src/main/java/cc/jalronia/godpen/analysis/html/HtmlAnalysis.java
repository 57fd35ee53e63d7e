/*
 * Builds an HtmlDocument tree from a character stream in one forward pass. analysis() collects
 * text between tags and hands each '<' to analysisElement, which routes it to comment,
 * declaration, end-tag or start-tag handling. Open elements sit on the context stack, whose first
 * entry is the body and is never popped. pushElement pushes elements that are not single tags, and
 * closeElement pops back to the nearest entry with the same name, restoring parent and isOriginal
 * from the new top. Outside original mode, whitespace is collapsed through isAppendSpace and
 * appendText before text is flushed into Text nodes by appendTextNode.
 */
package cc.jalronia.godpen.analysis.html;

import cc.jalronia.godpen.structure.CustomLinkedList;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * HTML 解析器
 *
 */
public class HtmlAnalysis {

	/**
	 * Only the two dashes are matched, because "<!" has already been consumed by analysisElement.
	 */
	static final char[] ANNOTATION_LEFT = "--".toCharArray();
	static final char[] ANNOTATION_RIGHT = "-->".toCharArray();

	private final CustomLinkedList<AnalysisContext> context = new CustomLinkedList<>();  // 解析上下文
	private Element parent;  // 父元素
	/**
	 * Pending text for the current parent; it is flushed into a Text node before any element or
	 * comment is added, which keeps document order.
	 */
	private StringBuilder text = new StringBuilder();
	private final HtmlDocument document;  // 指定的文档
	private final HtmlStringAnalysis analysis;  // 分析字符串
	/**
	 * Marks a pending whitespace run that is written as one space before the next text, so "a \n
	 * b" becomes "a b".
	 */
	private boolean isAppendSpace;  // 是否加入过空格
	private boolean isOriginal;  // 是否原样解析
	/**
	 * Set by pushElement for tags in Element.TEXT, so that analysis() reads the element's content
	 * raw through analysisText and then clears it.
	 */
	private String textTagName;
	/**
	 * Stays true until text or an element outside Element.QUOTE appears; while true, QUOTE
	 * elements are put into the document head.
	 */
	private boolean isHead = true;  // 是否是头部属性
	/**
	 * Keeps text inside a head element from ending the head phase; any closeElement call clears
	 * it.
	 */
	private boolean isHeadChild = false;  // 是否是头部属性子元素

	/**
	 * 新建一个解析器【不要重复使用！！！】
	 *
	 * @param document 文档
	 * @param string   解析器
	 */
	public HtmlAnalysis(HtmlDocument document, HtmlStringAnalysis string) {
		parent = document.body;
		this.document = document;
		this.analysis = string;

		// The body context is the bottom entry that closeElement never removes, so stray end tags
		// cannot pop past the body.
		context.addLast(new AnalysisContext(parent));
	}

	/**
	 * 解析
	 */
	public void analysis() {
		while (analysis.hashNext()) {  // 解析字符
			// Once a raw-text tag has been opened (textTagName set), its content is read up to its end
			// tag instead of being parsed as markup.
			if (analysis.next() == '<' && analysisElement()) {  // 判断
				if (textTagName != null) {
					analysisText();
					textTagName = null;
				}
			} else {  // 非标签元素
				analysis.skipNext();

				if (!analysis.hashNext()) {
					break;
				}

				String s = analysis.nextString('<');
				analysis.skipNext();

				if (isOriginal) {
					text.append(s);  // 原样添加
				} else {
					// Each character at or below a space only sets the pending-space flag, so a
					// run of blanks and newlines becomes one space before the next visible
					// character.
					for (char c : s.toCharArray()) {
						if (c <= ' ') {
							isAppendSpace = true;
						} else {
							appendText(String.valueOf(c));
						}
					}
				}
			}
		}

		// Trailing whitespace survives as a single space at the end of the final text.
		if (isAppendSpace) {
			text.append(' ');
		}

		if (!text.isEmpty()) {
			// Leftover text goes to whatever element is still open; unclosed elements simply stay
			// in the tree.
			parent.appendChildNode(new Text(text.toString()));
		}

		context.clear();
	}

	/**
	 * 解析标签
	 *
	 * @return 是否是标签
	 */
	private boolean analysisElement() {
		if (!analysis.hashNext()) {  // 无后续字符
			return false;
		}

		char c = analysis.next();

		// "< ", "<>" and a '<' that is followed by only one last character are kept as a literal
		// '<' in the text.
		if (c <= ' ' || !analysis.hashNext() || c == '>') {
			appendText("<");
			return false;
		}

		// "<!--" becomes a comment, and any other "<!" such as a doctype goes to analysisProperty.
		if (c == '!') {  // 属性或注释
			if (!analysis.hashNext()) {  // 判断是否有下一个字符
				return false;
			}

			analysis.next();  // 阻塞一个字符

			if (analysis.startsWith(ANNOTATION_LEFT)) {  // 判断是否是注释
				analysis.indexAdd(ANNOTATION_LEFT.length);  // 跳过
				analysisAnnotation();  // 解析注释
			} else {
				analysisProperty();
			}

			return true;
		}

		if (c == '/') {  // end 单词开头
			analysisElementEnd();
			return true;
		}

		int before = analysis.getIndex();
		boolean isLowerCase = c >= 'a' && c <= 'z';

		if (isLowerCase || (c >= 'A' && c <= 'Z')) {
			while (analysis.hashNext()) {
				c = analysis.next();

				// The name ends at whitespace, '/' or '>', and it is lowercased, so "<DIV
				// class=x>" creates "div"; attributes without a value are stored as "".
				if (c <= ' ' || c == '/' || c == '>') {  // 判断结束
					break;
				}
			}

			// 子字符串
			final Element element = new Element(analysis.substring(before).toLowerCase());

			// A name ending at '/' also goes through analysisAttribute, which reads up to the
			// closing '>'.
			if (c != '>') {  // 有属性列表
				LinkedHashMap<String, String> attribute = new LinkedHashMap<>();

				analysisAttribute(attribute);  // 解析属性列表

				// 设置属性
				attribute.forEach((key, value) -> element.setAttribute(key, (value == null) ? "" : value));
			}

			pushElement(element);  // 加入到父元素
			return true;
		}

		// A '<' followed by a character that is not a letter, as in "<1", is kept as text.
		appendText("<");
		return false;
	}

	/**
	 * 解析结束标签
	 */
	private void analysisElementEnd() {
		int before = analysis.getNextIndex();
		char c = analysis.next();

		// "</" followed by a single last character closes nothing.
		if (!analysis.hashNext()) {  // 无后续字符
			return;
		}

		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {  // a ~ z
			while (analysis.hashNext()) {
				c = analysis.next();

				if (c <= ' ' || c == '/' || c == '>') {  // 判断结束
					break;
				}
			}

			final String tagName = analysis.substring(before).toLowerCase();  // 子字符串

			// Anything after the name, as in "</div foo>", is skipped up to '>'.
			if (c != '>') {  // 不是结束
				analysis.nextIndexOf('>');
			}

			closeElement(tagName);
			return;
		}

		// An end tag that does not start with a letter, such as "</ >", is skipped up to '>' and
		// produces no output.
		analysis.nextIndexOf('>');
	}

	/**
	 * 解析文本
	 */
	private void analysisText() {
		// Scans raw text for "</" plus the tag name in any case. A broken partial match is written
		// back as text as it was read, so "a</SCR b" keeps "</SCR".
		StringBuilder text = new StringBuilder();
		// The tag name comes lowercased from analysisElement, and each input character is
		// lowercased before the comparison, which makes the match case-insensitive.
		char[] matching = ("</" + textTagName).toCharArray();  // 匹配字符

		StringBuilder cache = new StringBuilder();

		// Set once "</" and the whole name have matched; what follows decides whether this really
		// is the end tag.
		boolean isWaitEnd = false;  // 是否已匹配到结束标签名，等待结束符
		boolean isInterval = false;
		boolean isSpace = false;
		int index = 0;

		while (analysis.hashNext()) {
			char c = analysis.next();

			if (!isWaitEnd) {  // 解析文本中
				if (Character.toLowerCase(c) == matching[index]) {  // 匹配
					if (++index >= matching.length) {  // 结束
						isWaitEnd = true;
						index = 0;
					}
				} else {  // 不匹配
					if (index != 0) {  // 已存在匹配|判断
						if (isSpace) {  // 确认空格
							text.append(' ');
							isSpace = false;
						}

						text.append(analysis.substring(analysis.getIndex() - index));  // 添加元素

						// A mismatching '<' may begin a new end tag, so for "a<</script>" matching
						// restarts at one.
						if (c == matching[0]) {  // 判断c是否为匹配
							index = 1;
							continue;
						}

						index = 0;
					}

					if (isOriginal) {  // 原样解析
						text.append(c);
					} else if (c <= ' ') {  // 是空格
						isSpace = true;
					} else {
						if (isSpace) {  // 添加空格
							text.append(' ');
							isSpace = false;
						}

						text.append(c);
					}
				}

				continue;
			}

			// A '>' right after the name, or after separators, ends the raw text, as in
			// "</script>" or "</script >".
			if (c == '>') {  // 结束
				break;
			}

			cache.append(c);

			if (c <= ' ' || c == '/') {  // 间隔属性
				isInterval = true;
			} else {
				// A letter straight after the name, as in "</scripts", means this is not the end
				// tag. The matched characters and the cache are then written back, and the scan
				// goes on.
				if (isInterval) {  // 是间隔属性
					analysis.skipNext();  // 跳过
					break;
				}

				text.append(analysis.substring(analysis.getIndex() - matching.length));	 // 添加
				text.append(cache);

				cache = new StringBuilder();
				isWaitEnd = false;
			}
		}

		if (isSpace) {  // 最后可能有一个空格
			text.append(' ');
		}

		// If the input ends before the end tag, the text read so far still becomes the node and
		// the element is still closed.
		appendText(text.toString());
		appendTextNode();  // 解析文本

		closeElement(textTagName);  // 结束文本
	}

	/**
	 * 解析注释
	 */
	private void analysisAnnotation() {
		int before = analysis.getIndex();
		// The comment text runs from just after "<!--" to where the "-->" search ends, and the
		// pending text is flushed first so the comment follows it.
		int after = analysis.nextIndexOf(ANNOTATION_RIGHT);

		appendTextNode();
		parent.appendChildNode(new Annotation(analysis.substring(before, after)));
	}

	/**
	 * 解析属性
	 */
	private void analysisProperty() {
		// Splits the declaration into words separated by whitespace, up to '>', and passes them to
		// document.setProperty; a declaration with no words is ignored.
		LinkedList<String> list = new LinkedList<>();
		StringBuilder text = new StringBuilder();
		boolean isSpace = false;  // 是否空格

		while (analysis.hashNext()) {
			char c = analysis.next();

			if (c == '>') {
				break;
			} else if (c <= ' ') {  // 匹配到空白
				isSpace = true;
				continue;
			} else if (isSpace) {
				isSpace = false;

				if (text.length() > 0) {
					list.add(text.toString());
					text = new StringBuilder();
				}
			}

			text.append(c);
		}

		if (text.length() > 0) {  // 还有后续属性
			list.add(text.toString());
		} else if (list.size() == 0) {  // 没有有效的属性
			return;
		}

		document.setProperty(list.toArray(new String[0]));  // 保存属性
	}

	/**
	 * 解析标签属性
	 *
	 * @param attribute 属性
	 */
	private void analysisAttribute(LinkedHashMap<String, String> attribute) {
		// before holds the start index of the token being read, or -1 between tokens. key holds a
		// name waiting for its value, and isKeyValue is set after '='. For `a=1 b="x" c>`, the
		// result is a="1", b="x" and c with a null value. With putIfAbsent, a duplicate attribute
		// keeps its first value.
		boolean isKeyValue = false;  // key=value 键值
		String key = null;
		int before = -1;

		while (analysis.hashNext()) {
			char c = analysis.next();

			if (c <= ' ' || c == '>') {  // 是空格
				if (before == -1) {  // 非区间
					if (c == '>') {  // 结束
						break;
					}
					continue;
				}

				char[] value = analysis.substringArray(before, analysis.getIndex());

				if (key != null) {  // 存在键
					HtmlStringAnalysis html = new HtmlStringAnalysis(value);

					// 存储数据
					attribute.putIfAbsent(key, html.nextString(' '));

					key = null;
					isKeyValue = false;
				} else {  // 不存在键
					key = new String(value);
				}

				before = -1;

				if (c == '>') {  // 结束
					break;
				}
			} else if (isKeyValue) {  // 是键值
				if (before == -1) {  // 没有初始化
					// A quoted value is read whole up to the matching quote, so it may contain
					// spaces and '>'.
					if (c == '\'' || c == '"') {  // 判断
						String value = analysis.nextString(c);

						attribute.putIfAbsent(key, value);  // 添加键值
						isKeyValue = false;
						key = null;
					} else {  // 不是
						before = analysis.getIndex();
					}
				}
			} else if (c == '/') {  // 判断
				if (key != null) {
					attribute.putIfAbsent(key, null);  // 单个属性
					key = null;
				} else if (before != -1) {
					String name = analysis.substring(before);
					attribute.putIfAbsent(name, null);  // 单个属性
					before = -1;
				}
			} else if (c == '=') {  // 判断
				if (key != null) {
					isKeyValue = true;
				} else if (before == -1) {
					before = analysis.getIndex();
				} else {
					isKeyValue = true;
					key = analysis.substring(before);  // 键
					before = -1;
				}
			} else if (before == -1) {
				// A second name after a bare one, as in "a b", stores "a" without a value.
				if (key != null) {  // 单个属性
					attribute.putIfAbsent(key, null);
					key = null;
				}

				before = analysis.getIndex();
			}
		}

		if (key != null) {  // 单个属性
			attribute.putIfAbsent(key, null);
		}
	}


	/**
	 * 在当前元素内添加文本
	 *
	 * @param string 文本
	 */
	private void appendText(String string) {
		if (isAppendSpace) {  // 判断是否存在空格
			text.append(' ');
			isAppendSpace = false;
		}

		text.append(string);
	}

	/**
	 * 将文本添加到当前元素内
	 */
	private void appendTextNode() {
		// Real text ends the head phase unless it sits inside an element placed in the head. A
		// pending space becomes its own " " node.
		if (text.length() > 0) {  // 存在数据
			if (!isHeadChild) {
				isHead = false;
			}

			parent.appendChildNode(new Text(text.toString()));
		}

		if (isAppendSpace) {  // 存在空格
			parent.appendChildNode(new Text(" "));
			isAppendSpace = false;
		}

		text = new StringBuilder();
	}

	/**
	 * 将元素加入到父对象
	 *
	 * @param element 元素
	 */
	private void pushElement(Element element) {
		// html, head and body start tags are not added; filtration copies their data into the
		// document.
		if (filtration(element)) {  // 判断是否是过滤元素
			return;
		}

		// 是独立元素
		if (Element.ONLY.contains(element.getTagName())) {
			// For Element.ONLY tags, an open element with the same name is closed before the new
			// one is added.
			closeElement(element.getTagName());
		}

		// 是文本
		if (Element.TEXT.contains(element.getTagName())) {
			textTagName = element.getTagName();
		}

		// 解析代码
		isOriginal = isOriginal || Element.ORIGINAL.contains(element.getTagName());

		appendTextNode();  // 上一个文本元素

		// Original mode stays on for everything nested below; closeElement restores it from the
		// saved context.
		if (isHead && Element.QUOTE.contains(element.getTagName())) {  // 是头部元素
			document.head.appendChildNode(element);
			isHeadChild = true;
		} else {
			isHead = false;
			parent.appendChildNode(element);
		}

		// Single tags never become the parent. Other elements push a context that records the
		// original-mode flag in effect inside them.
		if (!element.isSingle) {  // 不是单标签
			parent = element;

			// 创建新的上下文
			AnalysisContext analysisContext = new AnalysisContext(element);
			analysisContext.isOriginal = isOriginal;

			context.addLast(analysisContext);
		}
	}

	/**
	 * 在父元素中
	 *
	 * @param tagName 标签
	 */
	private void closeElement(String tagName) {
		// Names in IGNORE or INDIVIDUAL never pop the stack.
		if (Element.IGNORE.contains(tagName) || Element.INDIVIDUAL.contains(tagName)) {  // 判断是否为忽略标签
			return;
		}

		isHeadChild = false;

		// 排除链表开头标签
		CustomLinkedList.Node<AnalysisContext> lastNode = context.getLastNode();

		// Searches from the top down and stops before the body entry. For open div and span,
		// "</div>" pops both and returns to body, and an unmatched "</p>" changes nothing.
		while (lastNode != null && !context.isFirst(lastNode)) {
			if (tagName.equals(lastNode.value().getTagName())) {  // 查找

				// 把之上的节点去掉
				context.removeToLast(lastNode);
				// This runs before parent is switched, so pending text goes into the element being
				// closed.
				appendTextNode();  // 解析文本
				break;
			}

			lastNode = lastNode.prev();
		}

		if (lastNode == null) {
			return;
		}

		AnalysisContext analysisContext = context.getLastNode().value();

		isOriginal = analysisContext.isOriginal;
		parent = analysisContext.element;  // 切换父标签
	}

	/**
	 * Returns true when the element must not be added. "<html lang=...>" only sets the document
	 * language. Attributes of a head or body tag are merged into the document's own head or body,
	 * and existing attributes keep their values.
	 */
	boolean filtration(Element element) {
		String tagName = element.getTagName();

		if (tagName.equals("html")) {
			String lang = element.getAttribute("lang");  // 设定文档语言

			if (lang != null) {
				document.lang = lang;
			}

			return true;
		}

		Element documentElement = (tagName.equals("head")) ? document.head : (tagName.equals("body")) ? document.body : null;

		if (documentElement != null) {
			element.attribute.forEach(documentElement::setAttributeIfAbsent);
			return true;
		}

		return false;
	}

	/**
	 * 解析上下文
	 */
	private static class AnalysisContext {

		/**
		 * 当前元素
		 */
		public Element element;

		/**
		 * 是否原样解析
		 */
		public boolean isOriginal;

		public AnalysisContext(Element element) {
			this.element = element;
		}

		public String getTagName() {
			return element.getTagName();
		}

	}

}
