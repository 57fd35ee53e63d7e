/*
 * Models an HTML element in an in-memory tree: tag name, id, name, class set, inline style and
 * other attributes, an ordered list of all child nodes, and an element-only child list whose
 * members are linked as siblings. Each element indexes all its descendants by tag name, name and
 * class; appending, removing, renaming or reclassing pushes the change up the parent chain so
 * every ancestor's indexes stay current. Queries use these indexes, cached parsed selectors and
 * extract statements, or recursive walks. innerText collects visible text with newlines around
 * blocks, and stringify writes escaped markup, optionally with line breaks and indentation.
 */
package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.content.css.ClassName;
import cc.jalronia.godpen.content.css.Property;
import cc.jalronia.godpen.content.css.Selector;
import cc.jalronia.godpen.content.html.extract.Extract;
import cc.jalronia.godpen.content.json.Json;
import cc.jalronia.godpen.content.text.Retract;
import cc.jalronia.godpen.content.text.TextBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * HTML 元素
 */
public class Element implements Node {

    /**
     * 文档标签 - 忽略
     */
    static final HashSet<String> IGNORE = new HashSet<>(List.of("html", "head", "body"));

    /**
     * 文档标签 - 头部
     */
    static final HashSet<String> QUOTE = new HashSet<>(List.of("meta", "title", "script", "link", "template"));

    /**
     * 单标签
     */
    static final HashSet<String> INDIVIDUAL = new HashSet<>(List.of(new String[]{
        "meta", "link", "input", "img", "br", "br", "hr", "frame",
        "area", "base", "col", "embed", "keygen", "source", "param"
    }));

    /**
     * 只允许有一个子元素的标签
     */
    static final HashSet<String> ONLY = new HashSet<>(List.of("button"));

    /**
     * 解析时原样的标签
     */
    static final HashSet<String> ORIGINAL = new HashSet<>(List.of("pre", "script", "style", "template"));

    /**
     * 只有文字的元素
     */
    static final HashSet<String> TEXT = new HashSet<>(List.of("title", "script", "style", "template"));

    /**
     * 内联元素
     */
    static final HashSet<String> INLINE = new HashSet<>(List.of(new String[]{
        "a", "b", "u", "span", "img", "input", "strong", "select",
        "sub", "sup", "label", "em", "button", "textarea", "tt",
        "var", "samp", "br", "cite", "code", "font", "strike"
    }));

    /**
     * Parsed selectors keyed by their trimmed text; entries are never removed, so each distinct
     * selector string is parsed once per element.
     */
    private final HashMap<String, Selector> selectorCache = new HashMap<>();
    /**
     * Parsed extract statements keyed by their trimmed text, filled by extract(String) and never
     * cleared.
     */
    private final HashMap<String, Extract> extractCache = new HashMap<>();
    /**
     * Index of every descendant element, not this one, by tag name; appendRecord and removeRecord
     * keep it current on this element and on each ancestor.
     */
    private final ElementMap tagNameMap = new ElementMap(ElementMap.ElementType.ELEMENT_CHILD);
    /**
     * Descendants by name; besides appendRecord and removeRecord, onUpdateName moves an entry when
     * a descendant is renamed.
     */
    private final ElementMap nameMap = new ElementMap(ElementMap.ElementType.ELEMENT_CHILD);
    /**
     * Descendants by each of their class names; onUpdateClassName keeps it current when a
     * descendant's class set changes.
     */
    private final ElementMap classNameMap = new ElementMap(ElementMap.ElementType.ELEMENT_CHILD);
    /**
     * Set only by appendChildNode and cleared by removeChild; a non-null parent stops the element
     * from being appended anywhere else.
     */
    private Element parent;
    /**
     * prev and next link element children only, in childElements order; text and comment nodes
     * between them are skipped.
     */
    private Element prev;
    private Element next;
    /**
     * Element children only, in order; every element in it also appears in childNodes.
     */
    private final ElementChildList childElements = new ElementChildList();
    /**
     * All child nodes in document order, including text, comments and the elements in
     * childElements; stringify and innerText walk this list.
     */
    private final NodeList childNodes = new NodeList();
    /**
     * Attributes other than id, name, class and style, which putAttribute routes to their own
     * fields; insertion order is kept for output.
     */
    final LinkedHashMap<String, String> attribute = new LinkedHashMap<>();

    /**
     * 标签名
     */
    private final String tagName;

    /**
     * 是否为单标签
     */
    final boolean isSingle;

    /**
     * 是否为头部标签
     */
    private final boolean isQuote;

    /**
     * 是否为原样输出的标签
     */
    private final boolean isOriginal;

    /**
     * 是否为内联标签
     */
    private final boolean isInline;

    /**
     * 元素 ID
     */
    private String id;

    /**
     * 元素名称
     */
    private String name;

    /**
     * 元素类名
     */
    private final ClassName className = new ClassName();

    /**
     * 样式声明
     */
    private Property style;

    /**
     * 元素构造器
     *
     * @param tagName 标签名
     */
    Element(String tagName) {
        // The flags depend only on the final tag name, so they are computed once; for example "br"
        // is single and inline, and "script" is both quote and original.
        this.tagName = tagName;
        this.isSingle = INDIVIDUAL.contains(tagName);
        this.isQuote = QUOTE.contains(tagName);
        this.isInline = INLINE.contains(tagName);
        this.isOriginal = ORIGINAL.contains(tagName);
        // Class changes are reported to the parent, whose onUpdateClassName updates its index and
        // recurses upward; this element's own classNameMap holds only descendants, so it is not
        // touched.
        className.setOnUpdate((remove, append) -> {
            if (parent != null)
                parent.onUpdateClassName(remove, append, this);
        });
    }

    /**
     * 获取上一个元素
     *
     * @return 兄弟元素
     */
    public Element getPrev() {
        return prev;
    }

    /**
     * 获取下一个元素
     *
     * @return 兄弟元素
     */
    public Element getNext() {
        return next;
    }

    /**
     * 选择所有匹配的子元素
     *
     * @param selector 选择语句
     * @return 元素列表
     */
    public ElementList select(String selector) {
        // A null selector gives null rather than an empty list.
        if (selector == null)
            return null;
        String string = selector.trim();
        // The trimmed text is both cache key and parse input, so " div " and "div" share one
        // parsed Selector.
        return select(selectorCache.computeIfAbsent(string, key -> Selector.parse(string)));
    }

    /**
     * 选择所有匹配的子元素
     *
     * @param selector 选择器
     * @return 元素列表
     */
    public ElementList select(Selector selector) {
        // The selector's matches are copied one by one into a new ElementList, which is what the
        // caller receives.
        ElementList elements = null, list = selector.select(this);
        elements = new ElementList();
        for (Element element : list)
            elements.add(element);
        return elements;
    }

    /**
     * 提取数据
     *
     * @param extract 提取语句
     * @return json 数据
     */
    public Json extract(String extract) {
        if (extract == null)
            return null;
        // The cache key is the trimmed text while the untrimmed text is parsed; strings differing
        // only in outer whitespace reuse the first Extract parsed for them.
        return extract(extractCache.computeIfAbsent(extract.trim(), key -> Extract.parse(extract)));
    }

    /**
     * 提取数据
     *
     * @param extract 提取语句
     * @return json 数据
     */
    private Json extract(Extract extract) {
        return extract.getJson(this);
    }

    /**
     * 获取元素标签内部的纯文本
     * <p>
     * 该函数不会重新构造字符串，也不会改变原始字符串，仅获取子元素中的 {@link Text} 文字
     * <p>
     * 一般来说，在阅读获取的文字时，会自然的清理左右无用的空格
     *
     * @return 标签内文本
     */
    public String getInnerText() {
        // A depth of -1 means no limit: text from every visible descendant is collected.
        return getInnerText(-1);
    }

    /**
     * 获取元素标签内部的纯文本
     * <p>
     * 该函数不会重新构造字符串，也不会改变原始字符串，仅获取子元素中的 {@link Text} 文字
     * <p>
     * 一般来说，在阅读获取的文字时，会自然的清理左右无用的空格
     *
     * @return 标签内文本
     */
    public String getInnerText(int depth) {
        // depth counts the levels of descendant elements whose text is included: 0 keeps only this
        // element's own Text children, 1 adds its children's own text, and so on.
        TextBuilder string = new TextBuilder();
        innerText(string, depth);
        return string.toString();
    }

    /**
     * 获取元素标签内部的纯文本
     * <p>
     * 该函数不会重新构造字符串，也不会改变原始字符串，仅获取子元素中的 {@link Text} 文字
     * <p>
     * 一般来说，在阅读获取的文字时，会自然的清理左右无用的空格
     */
    void innerText(TextBuilder string, int depth) {
        // An invisible element contributes nothing, not even its leading newline, and its whole
        // subtree is skipped.
        if (!isVisible())
            return;
        boolean isBlock;
        // Block elements and br start on a new line; br is in the inline list, so it needs the
        // explicit tag check.
        if ((isBlock = isBlock()) || tagName.equals("br"))
            string.append('\n');
        // Quote and single tags keep only that newline; their child nodes, if any, are never read.
        if (isQuote || isSingle)
            return;
        if (childNodes.isEmpty())
            return;
        // When the depth budget reaches its last level, only direct Text children are written and
        // no trailing block newline follows; for example depth 0 on <div>a<b>c</b></div> appends
        // '\n' then "a". With depth -1 this test never holds and -1 is passed down unchanged.
        if (depth >= 0 && --depth == -1) {
            for (Node node : childNodes) {
                if (node instanceof Text text) {
                    string.append(text.text);
                }
            }
        } else {
            for (Node node : childNodes) {
                if (node instanceof Text text) {
                    string.append(text.text);
                } else if (node instanceof Element element) {
                    element.innerText(string, depth);
                }
            }
            // A block element also ends with a newline, so text after it starts on a fresh line.
            if (isBlock)
                string.append('\n');
        }
    }

    /**
     * 判断元素内部文本内容是否为空
     *
     * @return 是否为空
     */
    public boolean isInnerTextEmpty() {
        // Recurses through child elements and returns false at the first Text that is non-null and
        // not blank; unlike innerText it ignores visibility, quote tags and depth, and an element
        // with no children counts as empty.
        for (Node node : childNodes) {
            if (node instanceof Text text) {
                if (text.text != null && !text.text.isBlank())
                    return false;
            } else if (node instanceof Element element) {
                if (!element.isInnerTextEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取当前 HTML 文档内容
     * <p>
     * {@link ClassName } 类将被转换为 class
     * {@link Property } 类将被转换为 style
     *
     * @return html 文档内容
     */
    public String getInnerHTML() {
        StringBuilder string = new StringBuilder();
        // root false leaves out this element's own tags, and format false writes the children
        // without added breaks or indentation.
        stringify(string, false, false);
        return string.toString();
    }

    /**
     * 判断当前元素是否没有子节点
     *
     * @return 是否没有子节点
     */
    public boolean isInnerHTMLEmpty() {
        // Counts every child node, so a single blank Text child makes this false even though
        // isInnerTextEmpty would return true.
        return childNodes.isEmpty();
    }

    /**
     * 获取元素标签名
     *
     * @return 标签名
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * 设置 ID
     *
     * @param id id
     * @return 原id
     */
    public String setId(String id) {
        // Setting the same id returns it and notifies nobody; otherwise ancestors are told the old
        // and new ids before the field changes, and the previous id is returned.
        if (Objects.equals(id, this.id))
            return id;
        if (parent != null)
            parent.onUpdateID(this.id, id, this);
        String old = this.id;
        this.id = id;
        return old;
    }

    /**
     * 获取 ID
     *
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * 更新了 ID
     */
    void onUpdateID(String old, String now, Element element) {
        // Element keeps no id index of its own, so it only forwards the change up the parent
        // chain.
        if (parent != null)
            parent.onUpdateID(old, now, element);
    }

    /**
     * 设置元素名称
     * <ul>
     *     <li>
     *         表单 &lt;from&gt; <br/>
     *         name 为 &lt;from&gt; 提交时表单选项的名字 <br/>
     *     </li>
     *     <li>
     *         按钮 &lt;button&gt; <br/>
     *         name 和 value 为 &lt;button&gt; 提交时的名字和提交参数 <br/>
     *     </li>
     *     <li>
     *         元素 &lt;input&gt; <br />
     *         name 和 value 决定其提交时的参数 <br/>
     *     </li>
     *     <li>
     *         元素 &lt;slot&gt; <br/>
     *         name 设置插槽名称 <br/>
     *     </li>
     * </ul>
     *
     * @param name 元素名称
     * @return 原name
     */
    public String setName(String name) {
        // Same contract as setId: an unchanged name returns early, otherwise the parent's
        // onUpdateName re-indexes this element in every ancestor before the field is set, and the
        // old name is returned.
        if (Objects.equals(name, this.name))
            return name;
        if (parent != null)
            parent.onUpdateName(this.name, name, this);
        String old = this.name;
        this.name = name;
        return old;
    }

    /**
     * 获取元素名称
     * <ul>
     *     <li>
     *         表单 &lt;from&gt; <br/>
     *         name 为 &lt;from&gt; 提交时表单选项的名字 <br/>
     *     </li>
     *     <li>
     *         按钮 &lt;button&gt; <br/>
     *         name 和 value 为 &lt;button&gt; 提交时的名字和提交参数 <br/>
     *     </li>
     *     <li>
     *         元素 &lt;input&gt; <br />
     *         name 和 value 决定其提交时的参数 <br/>
     *     </li>
     *     <li>
     *         元素 &lt;slot&gt; <br/>
     *         name 设置插槽名称 <br/>
     *     </li>
     * </ul>
     *
     * @return 元素名称
     */
    public String getName() {
        return name;
    }

    /**
     * 更新了 Name
     */
    void onUpdateName(String old, String now, Element element) {
        // Moves the element from the old name's entry to the new one, then repeats the move in
        // each ancestor.
        nameMap.remove(old, element);
        nameMap.add(now, element);
        if (parent != null)
            parent.onUpdateName(old, now, element);
    }

    /**
     * 设置 className
     *
     * @param className className
     */
    public void setClassName(String className) {
        this.className.setClassNameString(className);
    }

    /**
     * 获取 className
     */
    public ClassName getClassName() {
        return className;
    }

    /**
     * 更新了 ClassName
     */
    void onUpdateClassName(Collection<String> remove, Collection<String> append, Element element) {
        // Null collections are skipped; the element is re-indexed here and then in every further
        // ancestor.
        if (remove != null)
            for (String s : remove)
                classNameMap.remove(s, element);
        if (append != null)
            for (String s : append)
                classNameMap.add(s, element);
        if (parent != null)
            parent.onUpdateClassName(remove, append, element);
    }

    /**
     * 设置内联样式
     *
     * @param style 内联样式
     */
    public Property setStyle(String style) {
        // If a non-null string does not parse, an empty Property is stored so the style attribute
        // still exists; for a null string the parse result is passed on as it is.
        Property property = Property.parse(style);
        return setStyle(property != null || style == null ? property : new Property());
    }

    /**
     * 设置内联样式
     *
     * @param style 内联样式 null 则删除内联样式
     * @return 原内联样式
     */
    public Property setStyle(Property style) {
        // Passing the current instance again returns null, not that instance; otherwise the
        // previous style, possibly null, is returned.
        if (this.style == style)
            return null;
        Property old = this.style;
        this.style = style;
        return old;
    }

    /**
     * 获取内联样式
     *
     * @return 内联样式
     */
    public String getStyleString() {
        return style == null ? null : style.stringifyParenthesisFree();
    }

    /**
     * 获取内联样式声明
     *
     * @return 内联样式声明
     */
    public Property getStyle() {
        return style;
    }

    /**
     * 获取内联样式声明
     * <p>
     * 如果不存在会被创建
     *
     * @return 内联样式声明
     */
    public Property getStyleIfNull() {
        // Creates and keeps an empty Property on first use, so later calls return the same object
        // and edits to it appear in the style attribute.
        return style == null ? (style = new Property()) : style;
    }

    /**
     * 设置属性
     * <p>
     * key 和 value 都不能为 null 且不能是空字符串
     *
     * @param key key
     * @param value value
     */
    public void setAttribute(String key, String value) {
        // The key is trimmed and lower-cased, so "ID " and "id" address the same attribute; a null
        // or blank key is ignored, while the value is passed on as given, null included.
        if (key == null || (key = key.trim().toLowerCase()).length() == 0)
            return;
        putAttribute(key.trim().toLowerCase(), value);
    }

    /**
     * 设置属性
     * <p>
     * key 和 value 都不能为 null 且不能是空字符串
     *
     * @param key key
     * @param value value
     * @return 是否添加了属性
     */
    public boolean setAttributeIfAbsent(String key, String value) {
        // The generic map never holds id, name, class or style, so for those keys the value is
        // always set and true is returned.
        if (key == null || (key = key.trim().toLowerCase()).length() == 0)
            return false;
        if (attribute.containsKey(key))
            return false;
        putAttribute(key, value);
        return true;
    }

    /**
     * 添加属性
     *
     * @param key 属性名
     * @param value 属性值
     */
    private void putAttribute(String key, String value) {
        // The four special keys go through their setters so the typed fields and the ancestors'
        // indexes stay in step; any other key is stored or replaced in the ordered map, keeping
        // its first position.
        switch (key) {
            case "id" -> setId(value);
            case "name" -> setName(value);
            case "class" -> setClassName(value);
            case "style" -> setStyle(value);
            default -> attribute.put(key, value);
        }
    }

    /**
     * 获取属性
     *
     * @param key 属性名
     */
    public String getAttribute(String key) {
        if (key == null || (key = key.trim().toLowerCase()).length() == 0)
            return null;
        // The special keys are read from their fields: class gives ClassName.toString(), style its
        // serialised Property or null when unset.
        return switch (key) {
            case "id" -> getId();
            case "name" -> getName();
            case "class" -> getClassName().toString();
            case "style" -> getStyleString();
            default -> attribute.get(key);
        };
    }

    /**
     * 判断是否存在某属性
     *
     * @param key 属性名
     */
    public boolean hasAttribute(String key) {
        if (key == null || (key = key.trim().toLowerCase()).length() == 0)
            return false;
        // class counts as present only when at least one class name is set.
        return switch (key) {
            case "id" -> id != null;
            case "name" -> name != null;
            case "class" -> !className.isEmpty();
            case "style" -> style != null;
            default -> attribute.containsKey(key);
        };
    }

    /**
     * 移除属性
     *
     * @param key 属性名
     */
    public String removeAttribute(String key) {
        if (key == null || (key = key.trim().toLowerCase()).length() == 0)
            return null;
        // Each branch returns the previous value: id and name via their setters, which give null
        // when nothing was set, class as its string captured before clearing, style serialised
        // from the removed Property.
        return switch (key) {
            case "id" -> setId(null);
            case "name" -> setName(null);
            case "class" -> {
                String name = className.isEmpty() ? null : className.stringify();
                setClassName(null);
                yield name;
            }
            case "style" -> {
                Property property = setStyle((Property) null);
                yield property == null ? null : property.stringifyParenthesisFree();
            }
            default -> attribute.remove(key);
        };
    }

    /**
     * 获取父元素
     */
    public Element getParent() {
        return parent;
    }

    /**
     * 判断是否允许添加 element
     */
    private void checkAppend() {
        // Single and quote tags refuse children with IllegalArgumentException, before any state
        // changes.
        if (isSingle)
            throw new IllegalArgumentException("<" + tagName +">为单标签，不能添加子节点");
        if (isQuote)
            throw new IllegalArgumentException("<" + tagName +">为头部标签，不能添加子节点");
    }

    /**
     * 添加子元素
     *
     * @param element 元素
     */
    public void appendChild(Element element) {
        checkAppend();
        // Quote elements such as meta, title or script are handed up the tree instead of becoming
        // children here; everything else is appended in order.
        if (element.isQuote)
            appendQuoteElement(element);
        else
            appendChildNode(element);
    }

    /**
     * 添加节点
     *
     * @param node 节点
     */
    public void appendChild(Node node) {
        checkAppend();
        // Same routing as appendChild(Element), for a Node that happens to be an element.
        if (node instanceof Element element && element.isQuote)
            appendQuoteElement(element);
        else
            appendChildNode(node);
    }

    /**
     * 在父元素中向头部添加元素
     *
     * @param element 元素
     */
    void appendQuoteElement(Element element) {
        // Here the element is only forwarded to the parent; when this element has no parent the
        // call returns and nothing is attached.
        if (parent != null)
            parent.appendQuoteElement(element);
    }

    /**
     * 添加子节点
     *
     * @param node 子节点
     */
    void appendChildNode(Node node) {
        // An element cannot become its own child.
        if (node == this)
            throw new IllegalArgumentException("不能添加节点到自身下");
        if (node instanceof Element element) {
            // An element must first be detached with removeChild before it can move; one still
            // under a parent causes IllegalArgumentException.
            if (element.parent != null)
                throw new IllegalArgumentException("该元素的父元素不为空");
            element.parent = this;
            // The new element becomes the last sibling, so it is linked after the current last
            // element child.
            if (!childElements.isEmpty()) {
                Element prev = childElements.get(childElements.size() - 1);
                prev.next = element;
                element.prev = prev;
            }
            childElements.add(element);
            // This element and every ancestor index the new element and, one by one, all of its
            // descendants; the new element's own maps already cover those descendants.
            appendRecord(element);
            if (!element.childElements.isEmpty())
                for (Element item : element.getAllChildElement())
                    appendRecord(item);
        } else if (node instanceof Text text && !childNodes.isEmpty() && childNodes.get(childNodes.size() - 1) instanceof Text last) {
            // A Text following another Text is merged into it and the new Text object is not
            // stored; appending "a" then "b" leaves one Text "ab".
            last.text += text.text;
            return;
        }
        // Elements, comments and non-adjacent text are all kept in childNodes, in append order.
        childNodes.add(node);
    }

    /**
     * 移除子节点
     *
     * @param node 子节点
     * @return 是否移除成功
     */
    public boolean removeChild(Node node) {
        // Single and quote tags never take children, so nothing can be removed from them.
        if (isSingle || isQuote)
            return false;
        if (node instanceof Element element) {
            // Only a direct child element can be removed; any other element gives false with no
            // changes.
            if (element.parent != this)
                return false;
            childElements.remove(element);
            // The neighbours are joined around the removed element, and its own links are cleared
            // so it can be appended elsewhere.
            if (element.prev != null)
                element.prev.next = element.next;
            if (element.next != null)
                element.next.prev = element.prev;
            element.next = element.prev = null;
            // Mirrors appendChildNode: the element and each of its descendants leave this
            // element's and every ancestor's indexes.
            removeRecord(element);
            if (!element.childElements.isEmpty())
                for (Element item : element.getAllChildElement())
                    removeRecord(item);
            element.parent = null;
        }
        // Text and comment nodes are removed only from childNodes; the result is whatever that
        // list reports.
        return childNodes.remove(node);
    }

    /**
     * 获取子元素列表
     *
     * @return 子元素列表
     */
    public ElementList getChildElements() {
        // Returns the live child list held in the field, so callers see later changes.
        return childElements;
    }

    /**
     * 获取子节点列表
     */
    public NodeList getChildNodes() {
        return childNodes;
    }

    /**
     * 添加记录
     */
    void appendRecord(Element element) {
        // Each element indexes all its descendants: an entry is added here and then in every
        // ancestor up to the root.
        tagNameMap.add(element.tagName, element);
        nameMap.add(element.name, element);
        if (!element.className.isEmpty())
            for (String s : element.className)
                classNameMap.add(s, element);
        if (parent != null)
            parent.appendRecord(element);
    }

    /**
     * 移除记录
     */
    void removeRecord(Element element) {
        tagNameMap.remove(element.tagName, element);
        nameMap.remove(element.name, element);
        if (!element.className.isEmpty())
            for (String s : element.className)
                classNameMap.remove(s, element);
        if (parent != null)
            parent.removeRecord(element);
    }

    /**
     * 根据名称获取元素
     */
    public ElementList getElementsByName(String name) {
        // Looked up in the index, so the result covers all descendants, not just children, and
        // never this element itself.
        return nameMap.get(name);
    }

    /**
     * 根据标签获取元素
     */
    public ElementList getElementsByTagName(String tagName) {
        return tagNameMap.get(tagName);
    }

    /**
     * 根据class name 获取元素
     */
    public ElementList getElementsByClassName(String className) {
        return getElementsByClassName(new ClassName(className));
    }

    /**
     * 根据class name 获取元素
     */
    public ElementList getElementsByClassName(ClassName className) {
        // Returns descendants holding every given class: an empty set or any class with no
        // elements gives an empty list, and a single class returns its index list directly.
        if (className.size() == 0)
            return new ElementList();
        ElementList[] list = new ElementList[className.size()];
        int index = 0;
        for (String name: className) {
            ElementList elements = classNameMap.get(name);
            if (elements.isEmpty())
                return new ElementList();
            list[index++] = elements;
        }
        if (list.length == 1)
            return list[0];
        // Intersects starting from the smallest list; elementSet holds the survivors so far,
        // result collects those also in the next list, then the two sets swap. With lists of sizes
        // 1 and 3, at most one element survives, in the order of the larger list.
        Arrays.sort(list, Comparator.comparingInt(HtmlList::size));
        LinkedHashSet<Element> elementSet = new LinkedHashSet<>();
        list[0].forEach(elementSet::add);
        LinkedHashSet<Element> result = new LinkedHashSet<>();
        for (int i = 1; i < list.length; i++) {
            ElementList elements = list[i];
            for (Element element : elements)
                if (elementSet.contains(element))
                    result.add(element);
            elementSet.clear();
            LinkedHashSet<Element> temp = elementSet;
            elementSet = result;
            result = temp;
            // With no survivors no later list can add any, so the loop stops early.
            if (elementSet.size() == 0)
                break;
        }
        ElementList elements = new ElementList();
        elementSet.forEach(elements::add);
        return elements;
    }

    /**
     * 递归获取元素所在的文档
     *
     * @return html 文档对象
     */
    public HTML getDocument() {
        // Walks the parent chain; this version returns null on an element without a parent.
        return parent == null ? null : parent.getDocument();
    }

    /**
     * 是否为单标签元素
     * <p>
     * 一般来说单标签元素不存在子元素
     *
     * @return 是否为单标签
     */
    public boolean isSingle() {
        return isSingle;
    }

    /**
     * 是否为文档头部的标签
     * <p>
     * 一般来说这些标签不存在子元素
     *
     * @return 是否为文档头部的标签
     */
    public boolean isQuote() {
        return isQuote;
    }

    /**
     * 是否为内联元素
     *
     * @return 是内联元素
     */
    public boolean isInline() {
        // Only tags in the inline list can be inline; a display style cannot make a div inline,
        // and display: block turns it off.
        if (style == null)
            return isInline;
        String display = style.get("display");
        return isInline && (display == null || !display.equals("block"));
    }

    /**
     * 是否为块（行）元素
     *
     * @return 是块（行）元素
     */
    public boolean isBlock() {
        // A listed inline tag is never block; other tags are block unless display starts with
        // "inline", so a span with display: block counts as neither inline nor block.
        if (style == null)
            return !isInline;
        String display = style.get("display");
        return !isInline && (display == null || !display.startsWith("inline"));
    }

    /**
     * 是否可见
     *
     * @return 是否可见
     */
    public boolean isVisible() {
        // Hidden when display is "none" or visibility is set to anything other than "visible";
        // only this element's own style is read, not its ancestors'.
        if (style == null)
            return true;
        String display = style.get("display");
        String visibility = style.get("visibility");
        if (display != null && display.equals("none"))
            return false;
        return visibility == null || visibility.equals("visible");
    }

    /**
     * 获取当前元素所有属性
     *
     * @return 所有元素属性
     */
    private LinkedList<Attribute> getAllAttribute() {
        // Output order is fixed: id, class, name, the other attributes in insertion order, then
        // style last; unset special attributes are left out.
        LinkedList<Attribute> attributes = new LinkedList<>();
        if (id != null)
            attributes.add(new Attribute("id", id));
        if (!className.isEmpty())
            attributes.add(new Attribute("class", className.stringify()));
        if (name != null)
            attributes.add(new Attribute("name", name));
        attribute.forEach((key, value) -> attributes.add(new Attribute(key, value)));
        if (style != null)
            attributes.add(new Attribute("style", style.stringifyParenthesisFree()));
        return attributes;
    }

    /**
     * 遍历属性
     *
     * @param action 操作函数
     */
    public void forEachAttribute(Consumer<Attribute> action) {
        if (action == null)
            return;
        // The callback sees the same list stringifyElement writes, including id, name, class and
        // style.
        getAllAttribute().forEach(action);
    }

    /**
     * 获取当前元素下所有子元素
     *
     * @return 子元素列表
     */
    public LinkedList<Element> getAllChildElement() {
        // Depth-first pre-order: each child comes before its own descendants, so A(B(C), D) yields
        // B, C, D.
        LinkedList<Element> list = new LinkedList<>();
        appendChildElement(list);
        return list;
    }

    /**
     * 获取当前元素下所有子元素
     *
     * @param collection 接收结果的集合对象
     */
    public void getAllChildElement(Collection<Element> collection) {
        // A null collection is refused with NullPointerException; results are added after whatever
        // the collection already holds.
        if (collection == null)
            throw new NullPointerException("集合对象不能为空");
        appendChildElement(collection);
    }

    /**
     * 添加所有子元素
     */
    private void appendChildElement(Collection<Element> collection) {
        for (Element element : childElements) {
            collection.add(element);
            element.appendChildElement(collection);
        }
    }

    /**
     * 获取当前元素下所有子节点
     *
     * @return 子节点列表
     */
    public LinkedList<Node> getAllChildNode() {
        // Same pre-order walk over childNodes, so text and comment nodes appear among the elements
        // in document order.
        LinkedList<Node> list = new LinkedList<>();
        appendChildNodes(list);
        return list;
    }

    /**
     * 获取当前元素下所有子节点
     *
     * @param collection 接收结果的集合对象
     */
    public void getAllChildNode(Collection<Node> collection) {
        if (collection == null)
            throw new NullPointerException("集合对象不能为空");
        appendChildNodes(collection);
    }

    /**
     * 添加所有子节点
     */
    private void appendChildNodes(Collection<Node> collection) {
        for (Node node : childNodes) {
            collection.add(node);
            if (node instanceof Element element)
                element.appendChildNodes(collection);
        }
    }

    /**
     * 将 InHTML 转为 HTML 文档
     */
    void stringify(StringBuilder string, boolean root, boolean format, Retract retract, boolean isOriginal) {
        // With root set, the opening tag is written first; a single tag, or one without children,
        // is then already complete.
        if (root && stringifyElement(string)) {
            return;
        }
        // retract.get() is written after each newline, and the level raised here applies while the
        // children are written; it is lowered again only on the root path, before the closing tag.
        retract.add(1);
        // ln says whether the next child should start on a new line, and count counts the line
        // breaks written for children; both decide whether the closing tag gets its own line.
        boolean ln = format;
        int count = 0;
        // Inside pre, script, style or template, and any of their descendants, text is never
        // reflowed or indented. It is escaped, except the raw text of title, script, style and
        // template, which is written as it is.
        boolean isChildOriginal = this.isOriginal || isOriginal;
        for (Node node : childNodes) {
            if (node instanceof Text text) {
                if (TEXT.contains(tagName)) {
                    string.append(text.text);
                } else if (isChildOriginal) {
                    stringifyValue(string, text.text);
                } else if (text.text.isBlank()) {
                    if (childNodes.size() != 1) {
                        if (format)
                            continue;
                    }
                    if (text.text.length() > 0)
                        string.append(' ');
                    ln = false;
                } else if (!format) {
                    stringifyValue(string, text.text);
                } else {
                    // With a break pending, text breaks only if a break was already written or,
                    // with several children, it ends in whitespace; then leading whitespace puts
                    // it on a new indented line with both ends stripped, otherwise only trailing
                    // whitespace goes. For "\n  hello\n  " followed by <b>, "hello" gets its own
                    // line and <b> starts the next.
                    if (ln) {
                        ln = count > 0 || (childNodes.size() > 1 && Character.isWhitespace(text.text.charAt(text.text.length() - 1)));
                        if (ln && Character.isWhitespace(text.text.charAt(0))) {
                            count++;
                            string.append('\n').append(retract.get());
                            stringifyValue(string, text.text.strip());
                        } else if (ln) {
                            stringifyValue(string, text.text.stripTrailing());
                        } else {
                            stringifyValue(string, text.text);
                        }
                    } else {
                        stringifyValue(string, text.text);
                    }
                }
            } else {
                // Inside original content no breaks are added around child nodes; elsewhere a
                // pending break puts the node on a new indented line, and a node written straight
                // after text re-arms the break for the one after it.
                if (!isChildOriginal) {
                    if (ln) {
                        count++;
                        string.append('\n').append(retract.get());
                    } else {
                        ln = format;
                    }
                }
                if (node instanceof Annotation annotation) {
                    string.append("<!--").append(annotation.text).append("-->");
                } else if (node instanceof Element element) {
                    element.stringify(string, true, format, retract, isChildOriginal);
                } else {
                    // Any other node kind falls back to its toString().
                    string.append(node.toString());
                }
            }
        }
        // Without root no closing tag is written, which is what getInnerHTML relies on.
        if (!root) {
            return;
        }
        retract.add(-1);
        // Inside inherited original content nothing is added before the closing tag; otherwise it
        // gets its own line only when a break is pending and at least one was written, so <p>a</p>
        // stays on one line while a div with two element children closes on a new line.
        if (!isOriginal) {
            if (ln && count > 0) {
                string.append('\n').append(retract.get());
            }
        }
        stringifyElementEnd(string);
    }

    /**
     * 将 InHTML 转为 HTML 文档
     *
     * @param root 是否输出当前元素的标签
     * @param format 是否格式化
     */
    public void stringify(StringBuilder string, boolean root, boolean format) {
        // Starts with a fresh Retract and no inherited original content.
        stringify(string, root, format, new Retract(), false);
    }

    /**
     * 输出当前元素
     *
     * @return 是否已输出完整元素（单标签或无子节点）
     */
    private boolean stringifyElement(StringBuilder string) {
        // Writes the opening tag with attributes in getAllAttribute order; names that are blank or
        // "/" are skipped.
        string.append('<').append(tagName);
        boolean isSingleName = false;
        for (Attribute attribute : getAllAttribute()) {
            String n = attribute.name().trim();
            if (n.length() == 0 || n.equals("/"))
                continue;
            String v = attribute.value();
            string.append(' ');
            // Attributes without a value are written bare; isSingleName records that the last item
            // was a bare name. A longer bare name starting with '=' right after one gets '/'
            // before it, and one ending in '=' gets '/' after it and clears the flag.
            if (v == null || v.length() == 0) {
                if (n.length() == 1) {
                    isSingleName = true;
                    string.append(n);
                } else {
                    if (isSingleName && n.charAt(0) == '=')
                        string.append('/');
                    string.append(n);
                    if (n.charAt(n.length() - 1) == '=') {
                        string.append('/');
                        isSingleName = false;
                    } else {
                        isSingleName = true;
                    }
                }
            } else {
                // A non-empty value is escaped and quoted, so a title of a<b is written
                // title="a&lt;b".
                isSingleName = false;
                string.append(n).append('=').append('"');
                stringifyValue(string, v);
                string.append('"');
            }
        }
        string.append('>');
        // Single tags never get a closing tag, and an element without children is closed at once,
        // as in <div></div>; both cases tell stringify it is finished.
        if (isSingle)
            return true;
        if (childNodes.isEmpty()) {
            stringifyElementEnd(string);
            return true;
        }
        return false;
    }

    /**
     * 输出属性值的字符串
     */
    private void stringifyValue(StringBuilder stringBuilder, String string) {
        // Escapes the double quote, &, < and > as entities and copies every other character; it
        // serves both attribute values and text content.
        for (char c : string.toCharArray()) {
            switch (c) {
                case '"' -> stringBuilder.append("&quot;");
                case '&' -> stringBuilder.append("&amp;");
                case '<' -> stringBuilder.append("&lt;");
                case '>' -> stringBuilder.append("&gt;");
                default -> stringBuilder.append(c);
            }
        }
    }

    /**
     * Writes only the closing tag; stringify calls it after the children.
     */
    public void stringifyElementEnd(StringBuilder string) {
        string.append("</").append(tagName).append('>');
    }

    /**
     * 输出当前元素的html文档内容
     *
     * @return html文档内容
     */
    public String stringify(boolean format) {
        // root true wraps the children in this element's own opening and closing tags.
        StringBuilder string = new StringBuilder();
        stringify(string, true, format);
        return string.toString();
    }

    /**
     * 输出当前元素的html文档内容
     *
     * @return html文档内容
     */
    @Override
    public String stringify() {
        return stringify(false);
    }

    /**
     * 输出当前元素的标准格式化html文档内容
     *
     * @return html文档内容
     */
    public String stringifyFormat() {
        // Formatted output, with line breaks and indentation wherever the rules in stringify allow
        // them.
        return stringify(true);
    }

    @Override
    public String toString() {
        // Only the opening tag and attributes, plus the closing tag when a non-single element has
        // no children; child nodes are never written.
        StringBuilder string = new StringBuilder();
        stringifyElement(string);
        return string.toString();
    }

    /**
     * Pairs an element with its child node list, a position in that list and a flag for original
     * content.
     */
    private static class StringifyElement {
        public Element element;
        public NodeList children;
        public int index;
        public boolean isOriginal;
        public StringifyElement(Element element) {
            this.element = element;
            this.children = element.childNodes;
        }
    }

    /**
     * The same pairing over the element-only child list, with a position in it.
     */
    private static class ForEachElement {
        public Element element;
        public ElementChildList children;
        public int index;

        public ForEachElement(Element element) {
            this.element = element;
            this.children = element.childElements;
        }
    }
}
