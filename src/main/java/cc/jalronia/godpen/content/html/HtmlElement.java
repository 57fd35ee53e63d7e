/*
 * A mutable HTML element node that keeps its children in order, turns itself back into markup and
 * answers lookups by selector, tag, name and class. Children live in two lists: one holds every
 * node and one holds elements only, with prev/next links between sibling elements. Appending or
 * removing an element records it and its whole subtree in the tag, name and class maps of this
 * element and of every ancestor. Renames and class changes travel up the parent chain in the same
 * way. Head-type tags are not attached where they are appended but passed up that chain. Text
 * comes from a walk over the children with an optional depth limit, and markup comes from
 * stringify with optional indentation.
 */
package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.content.css.ClassName;
import cc.jalronia.godpen.content.css.Property;
import cc.jalronia.godpen.content.css.Selector;
import cc.jalronia.godpen.content.html.extract.Extract;
import cc.jalronia.godpen.content.json.Json;
import cc.jalronia.godpen.analysis.Retract;
import cc.jalronia.godpen.analysis.TextBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public class HtmlElement implements HtmlNode {
	static final HashSet<String> IGNORE = new HashSet<>(List.of("html", "head", "body"));
	/**
	 * Head-type tags. appendChild passes them up the parent chain instead of attaching them, they
	 * cannot take children, and innerText skips them when it collects a parent's text.
	 */
	static final HashSet<String> QUOTE = new HashSet<>(List.of("meta", "title", "script", "link", "template"));
	/**
	 * Tags written without a closing tag and refused as parents by checkAppend. The sets are
	 * searched with the tag name exactly as given, so an upper-case name matches none of them.
	 */
	static final HashSet<String> INDIVIDUAL = new HashSet<>(List.of(
			"meta", "link", "input", "img", "br", "br", "hr", "frame", "area", "base", "col", "embed", "keygen", "source", "param"
	));
	static final HashSet<String> ONLY = new HashSet<>(List.of("button"));
	/**
	 * Children of these tags, and anything nested inside them, keep their spacing when
	 * stringified. No line breaks or indentation are added, and blank text is not dropped.
	 */
	static final HashSet<String> ORIGINAL = new HashSet<>(List.of("pre", "script", "style", "template"));
	/**
	 * Tags whose direct text children stringify writes without escaping.
	 */
	static final HashSet<String> TEXT = new HashSet<>(List.of("title", "script", "style", "template"));
	/**
	 * Membership here sets the default for isInline and isBlock; every tag not listed counts as a
	 * block.
	 */
	static final HashSet<String> INLINE = new HashSet<>(List.of(
			"a", "b", "u", "span", "img", "input", "strong",
			"select", "sub", "sup", "label", "em", "button",
			"textarea", "tt", "var", "samp", "br", "cite",
			"code", "font", "strike"
	));
	
	/**
	 * Parsed selectors keyed by the trimmed selector string, so repeating a query on this element
	 * skips parsing.
	 */
	private final HashMap<String, Selector> selectorCache = new HashMap<>();
	/**
	 * Tag, name and class indexes over every descendant of this element, not the element itself.
	 * appendRecord, removeRecord and the onUpdate methods keep them in step as the subtree
	 * changes.
	 */
	private final HtmlElementMap tagNameMap = new HtmlElementMap(HtmlElementMap.ElementType.ELEMENT_CHILD);
	private final HtmlElementMap nameMap = new HtmlElementMap(HtmlElementMap.ElementType.ELEMENT_CHILD);
	private final HtmlElementMap classNameMap = new HtmlElementMap(HtmlElementMap.ElementType.ELEMENT_CHILD);
	private HtmlElement parent;
	/**
	 * Links to the neighbouring element siblings. Text and comment nodes are skipped, so these
	 * follow the parent's childElements, not its childNodes.
	 */
	private HtmlElement prev, next;
	/**
	 * childElements holds only element children and childNodes holds every child in document
	 * order; the append and remove methods change both together.
	 */
	private final HtmlElementChildList childElements = new HtmlElementChildList();
	private final HtmlNodeList childNodes = new HtmlNodeList();
	/**
	 * Attributes other than id, name, class and style, kept in insertion order. putAttribute keeps
	 * those four in their own fields.
	 */
	final LinkedHashMap<String, String> attribute = new LinkedHashMap<>();
	
	private final String tagName;
	final boolean isSingle;//是否是单标签
	private final boolean isQuote;//是否是头部标签
	private final boolean isOriginal;
	private final boolean isInline;
	
	private String id;
	private String name;
	private final ClassName className = new ClassName();
	private Property style;
	
	/**
	 * The tag is classified once from the static sets; the tag name never changes afterwards.
	 */
	HtmlElement(String tagName) {
		this.tagName = tagName;
		this.isSingle = INDIVIDUAL.contains(tagName);
		this.isQuote = QUOTE.contains(tagName);
		this.isInline = INLINE.contains(tagName);
		this.isOriginal = ORIGINAL.contains(tagName);
		// Class changes are reported to the parent so the class indexes of all ancestors follow.
		// An element without a parent has no index to update.
		this.className.setOnUpdate((remove, append) -> {
			if (this.parent != null)
				this.parent.onUpdateClassName(remove, append, this);
		});
	}
	
	public HtmlElement getPrev() {
		return prev;
	}
	
	public HtmlElement getNext() {
		return next;
	}
	
	/**
	 * A null selector gives null. Otherwise the trimmed string is parsed once per element and then
	 * reused from the cache.
	 */
	public HtmlElementList select(String selector) {
		if (selector == null) return null;
		var string = selector.trim();
		return this.select(selectorCache.computeIfAbsent(string, v -> Selector.parse(string)));
	}
	
	/**
	 * The selector's result is copied into a new list, so the caller can change that list freely.
	 */
	public HtmlElementList select(Selector selector) {
		HtmlElementList list = selector.select(this);
		HtmlElementList elements = new HtmlElementList();
		for (HtmlElement htmlElement : list)
			elements.add(htmlElement);
		return elements;
	}
	
	/**
	 * A null expression gives null. Every call parses the expression anew and applies it to this
	 * element.
	 */
	public Json extract(String extract) {
		if (extract == null)
			return null;
		return this.extract(Extract.parse(extract));
	}
	
	private Json extract(Extract extract) {
		return extract.getJson(this);
	}
	
	public String getInnerText() {
		return this.getInnerText(-1);
	}
	
	/**
	 * A negative depth walks the whole subtree; innerText shows how other depths cut the walk
	 * short.
	 */
	public String getInnerText(int depth) {
		var string = new TextBuilder();
		this.innerText(string, depth);
		return string.toString();
	}
	
	/**
	 * A negative depth means no limit. Depth 0 takes only this element's own text nodes; depth 1
	 * adds the text of child elements, and so on. A hidden element contributes nothing, not even a
	 * line break. A block element or a br adds a newline before its content. A quote element gives
	 * its own text, but is left out of its parent's.
	 */
	void innerText(TextBuilder string, int depth) {
		// A hidden element's descendants are never visited, so no text below it appears.
		if (!this.isVisible()) return;
		var isBlock = this.isBlock();
		if (isBlock || this.tagName.equals("br"))
			string.append('\n');
		if (this.isSingle) return;
		if (this.childNodes.isEmpty()) return;
		// The check both tests and lowers depth. Only 0 reaches this branch, a positive depth is
		// passed on one lower, and a negative one is never changed. This branch returns before the
		// closing newline, so a block at its limit gets a newline before its text but not after.
		if (depth >= 0 && --depth == -1) {
			for (var htmlNode : this.childNodes)
				if (htmlNode instanceof HtmlText htmlText)
					string.append(htmlText.text);
			return;
		}
		for (var htmlNode : this.childNodes)
			if (htmlNode instanceof HtmlText htmlText)
				string.append(htmlText.text);
			else if (htmlNode instanceof HtmlElement htmlElement && !htmlElement.isQuote)
				htmlElement.innerText(string, depth);
		// For a span holding "a", a p holding "b", then "c", the result is "a\nb\nc".
		if (isBlock) {
			string.append('\n');
		}
	}
	
	/**
	 * Looks for non-blank text anywhere below and ignores styles, so hidden and head-type text
	 * still counts. Comments, and elements with no text, count as empty.
	 */
	public boolean isInnerTextEmpty() {
		for (var htmlNode : this.childNodes)
			if (htmlNode instanceof HtmlText htmlText) {
				if (htmlText.text != null && !htmlText.text.isBlank())
					return false;
			} else if (htmlNode instanceof HtmlElement htmlElement) {
				if (!htmlElement.isInnerTextEmpty())
					return false;
			}
		return true;
	}
	
	/**
	 * Writes only the children, without this element's own tags and without formatting.
	 */
	public String getInnerHTML() {
		StringBuilder string = new StringBuilder();
		this.stringify(string, false, false);
		return string.toString();
	}
	
	/**
	 * Blank text and comments count as content here.
	 */
	public boolean isInnerHTMLEmpty() {
		return this.childNodes.isEmpty();
	}
	
	public String getTagName() {
		return this.tagName;
	}
	
	/**
	 * Returns the previous id, or the given id when it equals the current one. The parent is told
	 * before the field changes and receives the old and new values.
	 */
	public String setId(String id) {
		if (Objects.equals(id, this.id)) return id;
		if (this.parent != null)
			this.parent.onUpdateID(this.id, id, this);
		var old = this.id;
		this.id = id;
		return old;
	}
	
	public String getId() {
		return this.id;
	}
	
	/**
	 * Only forwards the change toward the root; no id index is kept at this level.
	 */
	void onUpdateID(String old, String now, HtmlElement htmlElement) {
		if (this.parent != null)
			this.parent.onUpdateID(old, now, htmlElement);
	}
	
	public String setName(String name) {
		if (Objects.equals(name, this.name)) return name;
		if (this.parent != null)
			this.parent.onUpdateName(this.name, name, this);
		var old = this.name;
		this.name = name;
		return old;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Moves the element from the old name key to the new one, here and then in every ancestor, so
	 * getElementsByName on any ancestor sees the new name.
	 */
	void onUpdateName(String old, String now, HtmlElement htmlElement) {
		this.nameMap.remove(old, htmlElement);
		this.nameMap.add(now, htmlElement);
		if (this.parent != null)
			this.parent.onUpdateName(old, now, htmlElement);
	}
	
	public void setClassName(String className) {
		this.className.setClassNameString(className);
	}
	
	public ClassName getClassName() {
		return this.className;
	}
	
	/**
	 * remove and append may each be null. The same collections are passed on to every ancestor.
	 */
	void onUpdateClassName(Collection<String> remove, Collection<String> append, HtmlElement htmlElement) {
		if (remove != null)
			for (var string : remove)
				this.classNameMap.remove(string, htmlElement);
		if (append != null)
			for (var string : append)
				this.classNameMap.add(string, htmlElement);
		if (this.parent != null) {
			this.parent.onUpdateClassName(remove, append, htmlElement);
		}
	}
	
	/**
	 * When Property.parse gives null for a non-null string, the style becomes an empty Property
	 * instead of keeping the old one. The result is the style that was replaced.
	 */
	public Property setStyle(String string) {
		Property property = Property.parse(string);
		return this.setStyle(property == null && string != null ? new Property() : property);
	}
	
	/**
	 * Returns the previous style, but gives null when the same instance is set again. A null
	 * result therefore does not always mean there was no style before.
	 */
	public Property setStyle(Property style) {
		if (this.style == style)
			return null;
		var old = this.style;
		this.style = style;
		return old;
	}
	
	public String getStyleString() {
		return this.style == null ? null : this.style.stringifyParenthesisFree();
	}
	
	public Property getStyle() {
		return this.style;
	}
	
	/**
	 * Creates and stores an empty style on first use, so callers can add properties without a null
	 * check.
	 */
	public Property getStyleIfNull() {
		return this.style == null ? this.style = new Property() : this.style;
	}
	
	/**
	 * Keys are trimmed and lower-cased, so " ID " sets the id field. A null or blank key is
	 * ignored.
	 */
	public void setAttribute(String key, String value) {
		if (key == null || (key = key.trim().toLowerCase()).length() == 0) return;
		this.putAttribute(key.trim().toLowerCase(), value);
	}
	
	public boolean setAttributeIfAbsent(String key, String value) {
		if (key == null || (key = key.trim().toLowerCase()).length() == 0) return false;
		if (this.hasAttribute(key))
			return false;
		this.putAttribute(key, value);
		return true;
	}
	
	/**
	 * The four attributes that have their own fields go through their setters, so parent indexes
	 * and style parsing apply. Every other key goes into the plain map, and a null value is stored
	 * as given.
	 */
	private void putAttribute(String key, String value) {
		switch (key) {
			case "id" -> this.setId(value);
			case "name" -> this.setName(value);
			case "class" -> this.setClassName(value);
			case "style" -> this.setStyle(value);
			default -> this.attribute.put(key, value);
		}
	}
	
	/**
	 * The key is normalized as in setAttribute. class is read through ClassName.toString even when
	 * no class is set, while a missing id, name or style gives null.
	 */
	public String getAttribute(String key) {
		if (key == null || (key = key.trim().toLowerCase()).length() == 0) return null;
		return switch (key) {
			case "id" -> this.getId();
			case "name" -> this.getName();
			case "class" -> this.getClassName().toString();
			case "style" -> this.getStyleString();
			default -> this.attribute.get(key);
		};
	}
	
	public boolean hasAttribute(String key) {
		if (key == null || (key = key.trim().toLowerCase()).length() == 0) return false;
		return switch (key) {
			case "id" -> this.id != null;
			case "name" -> this.name != null;
			case "class" -> !this.className.isEmpty();
			case "style" -> this.style != null;
			default -> this.attribute.containsKey(key);
		};
	}
	
	/**
	 * Returns the removed value, or null when there was none. id and name go through their setters
	 * so ancestors see the change; class and style are turned into strings before they are
	 * cleared.
	 */
	public String removeAttribute(String key) {
		if (key == null || (key = key.trim().toLowerCase()).length() == 0) return null;
		return switch (key) {
			case "id" -> this.setId(null);
			case "name" -> this.setName(null);
			case "class" -> {
				var name = this.className.isEmpty() ? null : this.className.stringify();
				this.setClassName(null);
				yield name;
			}
			case "style" -> {
				var property = this.setStyle((Property) null);
				yield property == null ? null : property.stringifyParenthesisFree();
			}
			default -> this.attribute.remove(key);
		};
	}
	
	public HtmlElement getParent() {
		return this.parent;
	}
	
	/**
	 * Single tags and head-type tags are both refused as parents, with a message naming which
	 * kind.
	 */
	private void checkAppend() {
		if (this.isSingle) throw new IllegalArgumentException("<" + tagName + ">为单标签，不能添加子节点");
		if (this.isQuote) throw new IllegalArgumentException("<" + tagName + ">为头部标签，不能添加子节点");
	}
	
	/**
	 * Head-type elements are handed up the parent chain. All others are attached here, subject to
	 * the checks in appendChildNode.
	 */
	public void appendChild(HtmlElement htmlElement) {
		checkAppend();
		if (htmlElement.isQuote)
			appendQuoteElement(htmlElement);
		else
			appendChildNode(htmlElement);
	}
	
	public void appendChild(HtmlNode htmlNode) {
		checkAppend();
		if (htmlNode instanceof HtmlElement htmlElement && htmlElement.isQuote)
			appendQuoteElement(htmlElement);
		else
			appendChildNode(htmlNode);
	}
	
	//向 Html 对象添加头部标签
	void appendQuoteElement(HtmlElement htmlElement) {
		// In this class each element passes the head element to its parent, and an element without
		// a parent drops it.
		if (this.parent != null)
			this.parent.appendQuoteElement(htmlElement);
	}
	
	void appendChildNode(HtmlNode htmlNode) {
		if (htmlNode == this)
			throw new IllegalArgumentException("不能添加节点到自身下");
		if (htmlNode instanceof HtmlElement htmlElement) {
			// An element already in a tree must be detached first, for example with removeParent,
			// or this throws.
			if (htmlElement.parent != null)
				throw new IllegalArgumentException("该元素的父元素不为空");
			htmlElement.parent = this;
			// The new element follows the last element child, so sibling links skip any text nodes
			// in between.
			if (!this.childElements.isEmpty()) {
				var prev = this.childElements.get(this.childElements.size() - 1);
				prev.next = htmlElement;
				htmlElement.prev = prev;
			}
			this.childElements.add(htmlElement);
			// The element and its whole subtree enter this element's indexes and, through
			// appendRecord, every ancestor's.
			appendRecord(htmlElement);
			if (!htmlElement.childElements.isEmpty())
				for (HtmlElement item : htmlElement.getAllChildElement())
					appendRecord(item);
		} else if (htmlNode instanceof HtmlText htmlText && !this.childNodes.isEmpty() && this.childNodes.get(this.childNodes.size() - 1) instanceof HtmlText last) {
			last.text = last.text + htmlText.text;
			return;
		}
		this.childNodes.add(htmlNode);
	}
	
	/**
	 * Detaches only an element whose parent is this one, and returns false with no change
	 * otherwise. The caller still has to take the element out of childNodes and childElements.
	 */
	private boolean useRemoveElement(HtmlElement htmlElement) {
		if (htmlElement.parent != this) return false;
		if (htmlElement.prev != null)
			htmlElement.prev.next = htmlElement.next;
		if (htmlElement.next != null)
			htmlElement.next.prev = htmlElement.prev;
		htmlElement.next = null;
		htmlElement.prev = null;
		// The element and all its descendants leave the indexes of this element and every
		// ancestor.
		removeRecord(htmlElement);
		if (!htmlElement.childElements.isEmpty())
			for (HtmlElement item : htmlElement.getAllChildElement())
				removeRecord(item);
		htmlElement.parent = null;
		return true;
	}
	
	public void removeParent() {
		if (this.parent != null)
			this.parent.removeChild(this);
	}
	
	private void useRemoveChild(Iterable<? extends HtmlNode> htmlNodes) {
		var nodeList = new LinkedList<HtmlNode>();
		var removeList = new LinkedList<HtmlElement>();
		for (var htmlNode : htmlNodes) {
			if (htmlNode == null) continue;
			if (htmlNode instanceof HtmlElement element)
				removeList.add(element);
			nodeList.add(htmlNode);
		}
		// Each element is taken off the front once. One detached from this element goes back on
		// the end; one under another parent is removed there and not put back. For [a, b], with a
		// a child here and b a child elsewhere, removeList ends as [a].
		for (int size = removeList.size(); --size >= 0; ) {
			HtmlElement element = removeList.removeFirst();
			if (useRemoveElement(element))
				removeList.addLast(element);
			else if (element.parent != null)
				element.parent.removeChild(element);
		}
		// Every collected node, text included, is removed from childNodes; nodes not present there
		// change nothing.
		this.childNodes.removeAll(nodeList);
		this.childElements.removeAll(removeList);
	}
	
	/**
	 * Does nothing on a single or head-type element or for a null node. An element that is not a
	 * child here is left alone, while a text or comment node is removed from childNodes if
	 * present.
	 */
	public void removeChild(HtmlNode htmlNode) {
		if (this.isSingle || this.isQuote || htmlNode == null) return;
		if (htmlNode instanceof HtmlElement htmlElement) {
			if (!useRemoveElement(htmlElement)) return;
			this.childElements.remove(htmlElement);
		}
		this.childNodes.remove(htmlNode);
	}
	
	public void removeChild(HtmlElementList elementLists) {
		if (this.isSingle || this.isQuote || elementLists == null) return;
		useRemoveChild(elementLists.getList());
	}
	
	public <T extends HtmlNode> void removeChild(T[] htmlNodes) {
		if (this.isSingle || this.isQuote || htmlNodes == null) return;
		useRemoveChild(Arrays.asList(htmlNodes));
	}
	
	public void removeChild(Iterable<? extends HtmlNode> htmlNodes) {
		if (this.isSingle || this.isQuote || htmlNodes == null) return;
		useRemoveChild(htmlNodes);
	}
	
	/**
	 * Returns the element's own list, not a copy.
	 */
	public HtmlElementList getChildElements() {
		return this.childElements;
	}
	
	public HtmlNodeList getChildNodes() {
		return this.childNodes;
	}
	
	public HtmlNodeList getInner() {
		return this.childNodes;
	}
	
	/**
	 * Direct text children only, in document order; text inside nested elements is not included.
	 */
	public HtmlText[] getText() {
		var list = new LinkedList<HtmlText>();
		for (var childHtmlNode : this.childNodes) {
			if (childHtmlNode instanceof HtmlText htmlText) {
				list.add(htmlText);
			}
		}
		return list.toArray(new HtmlText[0]);
	}
	
	public HtmlAnnotation[] getAnnotations() {
		var list = new LinkedList<HtmlAnnotation>();
		for (var childHtmlNode : this.childNodes) {
			if (childHtmlNode instanceof HtmlAnnotation htmlAnnotation) {
				list.add(htmlAnnotation);
			}
		}
		return list.toArray(new HtmlAnnotation[0]);
	}
	
	/**
	 * Runs on the new parent first and then walks up, so after an append every ancestor indexes
	 * the element. The element itself never enters its own maps.
	 */
	void appendRecord(HtmlElement htmlElement) {
		this.tagNameMap.add(htmlElement.tagName, htmlElement);
		this.nameMap.add(htmlElement.name, htmlElement);
		if (!htmlElement.className.isEmpty())
			for (var string : htmlElement.className)
				this.classNameMap.add(string, htmlElement);
		if (this.parent != null)
			this.parent.appendRecord(htmlElement);
	}
	
	/**
	 * Mirror of appendRecord. It removes under the element's current tag, name and classes, which
	 * the onUpdate methods keep equal to the keys the element was stored under.
	 */
	void removeRecord(HtmlElement htmlElement) {
		this.tagNameMap.remove(htmlElement.tagName, htmlElement);
		this.nameMap.remove(htmlElement.name, htmlElement);
		if (!htmlElement.className.isEmpty())
			for (var string : htmlElement.className)
				this.classNameMap.remove(string, htmlElement);
		if (this.parent != null)
			this.parent.removeRecord(htmlElement);
	}
	
	/**
	 * Only descendants are searched, never this element.
	 */
	public HtmlElementList getElementsByName(String name) {
		return new HtmlElementList(this.nameMap.get(name));
	}
	
	public HtmlElementList getElementsByTagName(String tagName) {
		return new HtmlElementList(this.tagNameMap.get(tagName));
	}
	
	public HtmlElementList getElementsByClassName(String className) {
		return this.getElementsByClassName(new ClassName(className));
	}
	
	public HtmlElementList getElementsByClassName(ClassName className) {
		var htmlElements = new HtmlElementList();
		// A null or empty class list gives an empty list.
		if (className == null)
			return htmlElements;
		var iterator = className.iterator();
		if (!iterator.hasNext())
			return htmlElements;
		// Picks the shortest candidate list among the requested class names, then keeps the
		// elements that carry all of them. For "a b", with 10 elements under a and 3 under b, only
		// those 3 are tested.
		HtmlElementList elements = this.classNameMap.get(iterator.next());
		if (className.size() == 1)
			return new HtmlElementList(elements);
		HtmlElementList list;
		while (iterator.hasNext()) {
			list = this.classNameMap.get(iterator.next());
			if (list.size() < elements.size())
				elements = list;
		}
		for (var element : elements) {
			if (element.getClassName().contains(className))
				htmlElements.add(element);
		}
		return htmlElements;
	}
	
	/**
	 * Asks up the parent chain; an element without a parent gives null.
	 */
	public Html getDocument() {
		return this.parent == null ? null : this.parent.getDocument();
	}
	
	public boolean isSingle() {
		return this.isSingle;
	}
	
	public boolean isQuote() {
		return this.isQuote;
	}
	
	/**
	 * An inline tag stays inline unless its display is exactly block. A tag not in INLINE is never
	 * inline here, whatever its display.
	 */
	public boolean isInline() {
		if (this.style == null) {
			return this.isInline;
		}
		var display = this.style.get("display");
		if (display == null)
			return this.isInline;
		return (this.isInline && display != null && !display.equals("block"));
	}
	
	public boolean isBlock() {
		if (style == null) {
			return !this.isInline;
		}
		String display = style.get("display");
		if (display == null)
			return !this.isInline;
		// Likewise a tag in INLINE is never a block here. A non-inline tag stops being a block
		// when its display starts with inline, as with inline-block.
		return (!this.isInline && display != null && !display.startsWith("inline"));
	}
	
	/**
	 * display none hides the element. Otherwise any visibility value other than visible, such as
	 * hidden, also hides it. Only this element's own style is checked.
	 */
	public boolean isVisible() {
		if (style == null) {
			return true;
		}
		String display = style.get("display");
		String visibility = style.get("visibility");
		if (display != null && display.equals("none")) {
			return false;
		}
		return visibility == null || visibility.equals("visible");
	}
	
	/**
	 * Builds attributes in the order id, class, name, the other attributes as inserted, then
	 * style; stringifyElement writes them in that order.
	 */
	private LinkedList<HtmlAttribute> getAllAttribute() {
		var htmlAttributes = new LinkedList<HtmlAttribute>();
		if (this.id != null) htmlAttributes.add(new HtmlAttribute("id", this.id));
		if (!this.className.isEmpty()) htmlAttributes.add(new HtmlAttribute("class", this.className.stringify()));
		if (this.name != null) htmlAttributes.add(new HtmlAttribute("name", this.name));
		this.attribute.forEach((key, value) -> htmlAttributes.add(new HtmlAttribute(key, value)));
		if (this.style != null) htmlAttributes.add(new HtmlAttribute("style", this.style.stringifyParenthesisFree()));
		return htmlAttributes;
	}
	
	public void forEachAttribute(Consumer<HtmlAttribute> action) {
		if (action == null) return;
		this.getAllAttribute().forEach(action);
	}
	
	/**
	 * Collects descendants depth-first, each element before its children.
	 */
	public LinkedList<HtmlElement> getAllChildElement() {
		var list = new LinkedList<HtmlElement>();
		this.appendChildElement(list);
		return list;
	}
	
	public void getAllChildElement(Collection<HtmlElement> collection) {
		if (collection == null)
			throw new NullPointerException("集合对象不能为空");
		this.appendChildElement(collection);
	}
	
	private void appendChildElement(Collection<HtmlElement> collection) {
		for (HtmlElement htmlElement : this.childElements) {
			collection.add(htmlElement);
			htmlElement.appendChildElement(collection);
		}
	}
	
	/**
	 * All descendant nodes depth-first, text and comments included.
	 */
	public LinkedList<HtmlNode> getAllChildNode() {
		var list = new LinkedList<HtmlNode>();
		this.appendChildNodes(list);
		return list;
	}
	
	public void getAllChildNode(Collection<HtmlNode> collection) {
		if (collection == null)
			throw new NullPointerException("集合对象不能为空");
		this.appendChildNodes(collection);
	}
	
	private void appendChildNodes(Collection<HtmlNode> collection) {
		for (HtmlNode htmlNode : this.childNodes) {
			collection.add(htmlNode);
			if (htmlNode instanceof HtmlElement htmlElement)
				htmlElement.appendChildNodes(collection);
		}
	}
	
	/**
	 * ln says whether the next child starts on a new indented line. count records how many such
	 * breaks were made; the closing tag gets its own line only when count is above zero. Inside an
	 * original-text element, text is still escaped but never re-broken; the text of a TEXT element
	 * is written raw.
	 */
	void stringify(StringBuilder string, boolean root, boolean format, Retract retract, boolean isOriginal) {
		// With root set, the opening tag is written first; a single tag or a childless element is
		// finished right there.
		if (root && this.stringifyElement(string)) return;
		// retract is shared down the recursion. It is raised here for the children and lowered
		// again before the closing tag.
		retract.add(1);
		boolean ln = format;
		int count = 0;
		boolean isChildOriginal = this.isOriginal || isOriginal;
		for (var htmlNode : this.childNodes)
			if (htmlNode instanceof HtmlText htmlText) {
				// the parser reads the text of title, script, style and template raw, so it is written as it is
				if (TEXT.contains(this.tagName)) {
					string.append(htmlText.text);
				} else if (isChildOriginal) {
					this.stringifyValue(string, htmlText.text);
				} else if (htmlText.text.isBlank()) {
					// blank text between several nodes is dropped when formatting
					if (this.childNodes.size() == 1 || !format) {
						if (htmlText.text.length() > 0) string.append(' ');
						ln = false;
					}
				} else if (!format) {
					this.stringifyValue(string, htmlText.text);
				} else if (ln) {
					// With format on and children "  hi  " then <b>: count is 0, there are two
					// children and the text ends in a space, so ln stays true. The text also
					// starts with a space, so it goes on a new indented line as "hi", and <b> and
					// the closing tag each get their own line as well.
					ln = count > 0 || (this.childNodes.size() > 1 && Character.isWhitespace(htmlText.text.charAt(htmlText.text.length() - 1)));
					if (ln && Character.isWhitespace(htmlText.text.charAt(0))) {
						count++;
						string.append('\n').append(retract.get());
						this.stringifyValue(string, htmlText.text.strip());
					} else if (ln) {
						this.stringifyValue(string, htmlText.text.stripTrailing());
					} else {
						this.stringifyValue(string, htmlText.text);
					}
				} else {
					this.stringifyValue(string, htmlText.text);
				}
            } else {
				// Inside original-text content no breaks are added before nodes. Otherwise a node
				// starts a new line when ln is set; when ln is not set, it is restored for the
				// node after this one.
				if (!isChildOriginal) {
					if (ln) {
						count++;
						string.append('\n').append(retract.get());
					}
					else {
						ln = format;
					}
				}
				if (htmlNode instanceof HtmlAnnotation htmlAnnotation)
					string.append("<!--").append(htmlAnnotation.text).append("-->");
				else if (htmlNode instanceof HtmlElement htmlElement)
					htmlElement.stringify(string, true, format, retract, isChildOriginal);
				else string.append(htmlNode.toString());
			}
		// Without root there is no closing tag and retract stays raised, so getInnerHTML passes
		// through the overload that creates a fresh Retract.
		if (!root) return;
		retract.add(-1);
		// The closing tag gets its own line only when a child was put on a new line and this
		// element is not inside original-text content.
		if (!isOriginal && ln && count > 0)
			string.append('\n').append(retract.get());
		this.stringifyElementEnd(string);
	}
	
	public void stringify(StringBuilder string, boolean root, boolean format) {
		this.stringify(string, root, format, new Retract(), false);
	}
	
	/**
	 * Writes the opening tag with its attributes and returns true when nothing more is needed. A
	 * single tag gets no closing tag, and a childless element is closed at once, as in
	 * <div></div>.
	 */
	private boolean stringifyElement(StringBuilder string) {
		string.append('<').append(this.tagName);
		var isSingleName = false;
		for (var htmlAttribute : this.getAllAttribute()) {
			var name = htmlAttribute.name().trim();
			// Attributes named only by spaces or by a lone slash are not written.
			if (name.length() == 0 || name.equals("/"))
				continue;
			var value = htmlAttribute.value();
			string.append(' ');
			// Attributes without a value are written bare. isSingleName records that the last item
			// written was a bare name: a following bare name starting with = gets a / before it,
			// and a bare name ending in = gets a / after it and clears the flag.
			if (value == null || value.length() == 0) {
				if (name.length() == 1) {
					isSingleName = true;
					string.append(name);
				} else {
					if (isSingleName && name.charAt(0) == '=') {
						string.append('/');
					}
					string.append(name);
					if (name.charAt(name.length() - 1) == '=') {
						string.append('/');
						isSingleName = false;
					} else {
						isSingleName = true;
					}
				}
			} else {
				// Values are escaped and wrapped in double quotes; a quote inside becomes &quot;
				// and cannot end the attribute early.
				string.append(name).append('=').append('"');
				this.stringifyValue(string, value);
				string.append('"');
				isSingleName = false;
			}
		}
		string.append('>');
		if (this.isSingle) return true;
		if (this.childNodes.isEmpty()) {
			this.stringifyElementEnd(string);
			return true;
		}
		return false;
	}
	
	private void stringifyValue(StringBuilder stringBuilder, String string) {
		// Characters are escaped one at a time, so "&lt;" in the source becomes "&amp;lt;" and is
		// not left as is.
		for (var c : string.toCharArray()) {
			switch (c) {
				case '&' -> stringBuilder.append("&amp;");
				case '<' -> stringBuilder.append("&lt;");
				case '>' -> stringBuilder.append("&gt;");
				case '"' -> stringBuilder.append("&quot;");
				default -> stringBuilder.append(c);
			}
		}
	}
	
	public void stringifyElementEnd(StringBuilder string) {
		string.append("</").append(this.tagName).append('>');
	}
	
	/**
	 * format true indents nested content through the inner stringify.
	 */
	public String stringify(boolean format) {
		var string = new StringBuilder();
		this.stringify(string, true, format);
		return string.toString();
	}
	
	@Override
	public String stringify() {
		return this.stringify(false);
	}
	
	public String stringifyFormat() {
		return this.stringify(true);
	}
	
	/**
	 * Shows the opening tag only; a childless non-single element also gets its closing tag, and
	 * children are never shown.
	 */
	@Override
	public String toString() {
		var string = new StringBuilder();
		this.stringifyElement(string);
		return string.toString();
	}
}
