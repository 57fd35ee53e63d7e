/*
 * A tree node with attributes, ordered child nodes and element-only children, plus per-element
 * indexes of its descendants by tag name, name and class. Attaching or detaching a subtree walks
 * it with the depth-first iterator and pushes each element up the parent chain through
 * appendRecord and removeRecord. The id, name and class setters notify ancestors before the field
 * changes so the old key can be removed. Serialization walks childNodes with an explicit stack,
 * writing empty, single or text-only elements inline and indenting nested ones when formatting.
 */
package cc.jalronia.godpen.analysis.html;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Stack;

public class Element implements Node, Iterable<Element> {

    /**
     * These index descendants only, never the element itself; a lookup returns null for a key
     * never recorded and an empty list once all its elements are removed.
     */
    private final ElementMap tagNameMap = new ElementMap();
    private final ElementMap nameMap = new ElementMap();
    private final ElementMap classNameMap = new ElementMap();

    private Element parent;
    private final ElementList children = new ElementList();
    /**
     * childNodes holds every appended node in order, Text and Annotation included, while children
     * holds only the Element ones.
     */
    private final NodeList childNodes = new NodeList();

    /**
     * Insertion order here is the attribute order written by serializationElement.
     */
    final LinkedHashMap<String, String> attribute = new LinkedHashMap<>();

    private final String tagName;
    boolean isSingle;
    boolean isLink;
    private String id;
    private String name;
    private String className;

    /**
     * Membership of the tag name in HtmlAnalysis.INDIVIDUAL sets isSingle, which makes
     * serialization write only the start tag; membership in HtmlAnalysis.HEAD sets isLink.
     */
    Element(String tagName) {
        this.tagName = tagName;
        this.isSingle = HtmlAnalysis.INDIVIDUAL.contains(tagName);
        this.isLink = HtmlAnalysis.HEAD.contains(tagName);
    }

    /**
     * 获取标签名称
     * @return 返回一个字符串类型的标签名 如: div p table
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * Normalizes first, so " Main " and "main" are the same id and a blank id becomes null; an
     * equal value returns early, and the parent chain is told before this.id changes so the old
     * key can be removed.
     */
    public void setId(String id) {
        if (id != null) {
            id = id.trim().toLowerCase();
            if (id.length() == 0) id = null;
        }
        if (Objects.equals(id, this.id)) return;

        if (parent != null) {
            parent.onUpdateID(this.id, id, this);
        }
        this.id = id;
        attribute.put("id", id);
    }

    public String getId() {
        return id;
    }

    /**
     * Plain elements keep no id index and only forward the change upward; Document overrides this
     * to update its map.
     */
    void onUpdateID(String old, String now, Element element) {
        if (parent != null) {
            parent.onUpdateID(old, now, element);
        }
    }

    /**
     * Same normalization as setId; each ancestor moves the element between name keys through
     * onUpdateName.
     */
    public void setName(String name) {
        if (name != null) {
            name = name.trim().toLowerCase();
            if (name.length() == 0) name = null;
        }
        if (Objects.equals(name, this.name)) return;

        if (parent != null) {
            parent.onUpdateName(this.name, name, this);
        }
        this.name = name;
        attribute.put("name", name);
    }

    public String getName() {
        return name;
    }

    /**
     * Runs on the renamed element's parent and every ancestor above it, moving the element from
     * the old key's list to the new one; ElementMap skips null keys.
     */
    void onUpdateName(String old, String now, Element element) {
        nameMap.remove(old, element);
        nameMap.add(now, element);
        if (parent != null) {
            parent.onUpdateName(old, now, element);
        }
    }

    /**
     * The whole trimmed class string is one index key, so "a b" is indexed as "a b" rather than as
     * two classes.
     */
    public void setClassName(String className) {
        if (className != null) {
            className = className.trim().toLowerCase();
            if (className.length() == 0) className = null;
        }
        if (Objects.equals(className, this.className)) return;

        if (parent != null) {
            parent.onUpdateClassName(this.className, className, this);
        }
        this.className = className;
        attribute.put("class", className);
    }

    public String getClassName() {
        return className;
    }

    void onUpdateClassName(String old, String now, Element element) {
        classNameMap.remove(old, element);
        classNameMap.add(now, element);
        if (parent != null) {
            parent.onUpdateClassName(old, now, element);
        }
    }

    /**
     * The key is trimmed and lowercased; id, name and class go through their setters so the
     * indexes follow, other keys are stored directly, e.g. setAttribute(" Title ", "x") stores
     * title.
     */
    public void setAttribute(String key, String value) {
        key = key.trim().toLowerCase();
        switch (key) {
            case "id" -> setId(value);
            case "name" -> setName(value);
            case "class" -> setClassName(value);
            default -> {
                attribute.put(key, value);
            }
        }
    }

    /**
     * Lowercases the key to match how setAttribute stores it.
     */
    public String getAttribute(String key) {
        return attribute.get(key.toLowerCase());
    }

    public boolean hasAttribute(String key) {
        return attribute.containsKey(key.toLowerCase());
    }

    /**
     * Returns the stored value, or null when the key is absent.
     */
    public String removeAttribute(String key) {
        key = key.toLowerCase();
        String value = attribute.get(key);
        // id, name and class are cleared through their setters so the indexes drop the old value.
        switch (key) {
            case "id" -> setId(null);
            case "name" -> setName(null);
            case "class" -> setClassName(null);
        }
        attribute.remove(key);
        return value;
    }

    public Element getParent() {
        return parent;
    }

    /**
     * An element that already has a parent throws, so it must first be removed from its old
     * parent; non-element nodes only go into childNodes.
     */
    public void appendChild(Node node) {
        if(node instanceof Element element) {
            if (element.parent != null) {
                throw new IllegalArgumentException("该元素的父元素不为空");
            }
            element.parent = this;
            children.add(element);

            // For an element with children the iterator yields the element itself first and then
            // every descendant, so each is recorded in this element and all its ancestors.
            if (element.children.length() == 0) {
                appendRecord(element);
            } else { // 当拥有子节点时，遍历子节点全部统计
                for (Element item : element) {
                    appendRecord(item);
                }
            }
        }
        childNodes.add(node);
    }

    /**
     * Returns false without changes when the element belongs to another parent; otherwise its
     * whole subtree is unrecorded from this element and its ancestors before parent is cleared.
     */
    public boolean removeChild(Node node) {
        if (node instanceof Element element) {
            if (element.parent != this) {
                return false;
            }
            children.remove(element);

            if (element.children.length() == 0) {
                removeRecord(element);
            } else { // 当拥有子节点时，遍历子节点全部移除
                for (Element item : element) {
                    removeRecord(item);
                }
            }
            element.parent = null;
        }
        // For a non-element node the result only says whether childNodes held it.
        return childNodes.remove(node);
    }

    public ElementList getChildren() {
        return children;
    }

    public NodeList getChildNodes() {
        return childNodes;
    }

    /**
     * Called on the new parent and repeated up to the root, so every ancestor's indexes contain
     * every descendant; ElementMap skips null name or class keys.
     */
    void appendRecord(Element element) {
        tagNameMap.add(element.tagName, element);
        nameMap.add(element.name, element);
        classNameMap.add(element.className, element);
        if (parent != null) {
            parent.appendRecord(element);
        }
    }

    void removeRecord(Element element) {
        tagNameMap.remove(element.tagName, element);
        nameMap.remove(element.name, element);
        classNameMap.remove(element.className, element);
        if (parent != null) {
            parent.removeRecord(element);
        }
    }

    /**
     * Searches this element's descendants only; returns null if the name was never recorded.
     */
    public ElementList getElementsByName(String name) {
        return nameMap.get(name);
    }

    /**
     * 深度遍历children
     * @return 返回一个 Element 的迭代器
     */
    @Override
    public Iterator<Element> iterator() {
        // Preorder walk in which each frame is an element plus the index of its next child: for A
        // with children B and C, and B with child D, next() yields A, B, D, C, then hasNext() is
        // false.
        Stack<ForEachElement> stack = new Stack<>();
        stack.add(new ForEachElement(this));

        return new Iterator<>() {
            Element element = Element.this; // 每次都会返回的元素 (首先返回自身)
            @Override
            public boolean hasNext() {
                return element != null;
            }

            @Override
            public Element next() {
                Element next = element; // 每次都会返回上一次的元素 本次执行时先保存元素
                ForEachElement peek = stack.peek();

                // Frames whose children are all visited are popped until one has a child left; an
                // empty stack ends the walk.
                while (peek.index >= peek.children.length()) { // 如果子元素遍历完成则退回上一层
                    stack.pop(); // 遍历完成后出栈
                    if (stack.size() == 0) {
                        peek = null;
                        break; // 全部遍历完成
                    } else peek = stack.peek();
                }
                if (peek == null) {
                    element = null;
                } else {
                    element = peek.children.get(peek.index++);
                    stack.add(new ForEachElement(element)); // 入栈前放置入栈的元素，下一次执行时返回该元素
                }
                return next;
            }
        };
    }

    public ElementList getElementsByTagName(String tagName) {
        return tagNameMap.get(tagName);
    }

    public ElementList getElementsByClassName(String className) {
        return classNameMap.get(className);
    }


    /**
     * Returns null when the topmost ancestor is not a Document.
     */
    public Document getDocument() {
        return parent == null ? null : parent.getDocument();
    }

    public boolean isSingle() {
        return isSingle;
    }
    public boolean isLink() {
        return isLink;
    }

    /**
     * An attribute with a null or empty value is written as a bare key, e.g. disabled; others as
     * key="value" with the value as stored.
     */
    public void serializationElement(StringBuilder string) {
        string.append('<').append(tagName);
        attribute.forEach((key, value) -> {
            string.append(' ');
            if (value == null || value.length() == 0) {
                string.append(key);
            } else {
                string.append(key).append('=').append('"').append(value).append('"');
            }
        });
        string.append('>');
    }

    public void serializationElementEnd(StringBuilder string) {
        string.append("</").append(tagName).append('>');
    }

    /**
     * 序列化该元素
     * @param string    写入该字符串中
     * @param format    布尔值  是否格式化
     */
    public void serialization(StringBuilder string, boolean format) {
        Element.serialization(this, string, format);
    }

    public String serialization(boolean format) {
        StringBuilder string = new StringBuilder();
        serialization(string, format);
        return string.toString();
    }

    public String serialization() {
        return serialization(false);
    }

    public String serializationFormat() {
        return serialization(true);
    }

    /**
     * 序列化 从根元素深度遍历
     * @param root      根元素
     * @param string    将数据输出进去
     * @param format    是否格式化输出 格式化时会增加换行和缩进，保持原样的标签内部不受影响
     */
    public static void serialization(Element root, StringBuilder string, boolean format) {
        // A root that is single, childless or text-only is written completely here, and nothing
        // else runs.
        if (serializationElement(string, root)) return;

        // retract[d] holds d levels of four spaces; an entry is appended whenever the stack
        // reaches the list's size, so depth 2 gets eight spaces.
        ArrayList<String> retract = new ArrayList<>(Arrays.asList("", "    "));

        Stack<SerializationElement> serializationElementList = new Stack<>();
        serializationElementList.add(new SerializationElement(root));

        // contextFormat follows the element on top of the stack; it is false inside original
        // elements even when format is true.
        boolean contextFormat = format;

        while (serializationElementList.size() > 0) {
            SerializationElement serializationElement = serializationElementList.peek();
            // Frames are pushed only for elements with a non-text child and popped once exhausted,
            // so the top frame here always has a next node.
            Node node = serializationElement.children.get(serializationElement.index++);
            if (contextFormat && retract.size() <= serializationElementList.size()) {
                retract.add(retract.get(retract.size()-1) + retract.get(1));
            }
            // A one-pass loop used as a breakable block: a single-space Text is dropped when
            // formatting, and an element gets only its newline and indent here, its start tag
            // being written below.
            do {
                if (contextFormat && node instanceof Text text && text.text.equals(" ")) {
                    break; // 跳过格式化情况下的空格
                }
                if (contextFormat) {
                    string.append("\n").append(retract.get(serializationElementList.size()));
                }
                if (node instanceof Text text) {
                    string.append(text.text);
                } else if (node instanceof Annotation annotation) {
                    string.append("<!--").append(annotation.text).append("-->");
                } else break;
            } while (false);

            if (node instanceof Element element) {
                if (!serializationElement(string, element)) {

                    // An element listed in HtmlAnalysis.ORIGINAL, or any element inside one, is
                    // written with no added newlines or indentation.
                    boolean isOriginal = serializationElement.isOriginal || HtmlAnalysis.ORIGINAL.contains(element.tagName);
                    contextFormat = !isOriginal && format;

                    serializationElement = new SerializationElement(element);
                    serializationElement.isOriginal = isOriginal;
                    serializationElementList.add(serializationElement);
                    continue;
                }
            }

            // Closes every exhausted frame in turn, so after the last child of two nested elements
            // both end tags are written; each end tag is indented one level less than its
            // children, and contextFormat is restored from the new top frame.
            while (serializationElement.index >= serializationElement.children.size()) {
                if (contextFormat) {
                    string.append('\n').append(retract.get(serializationElementList.size()-1));
                }
                serializationElement.element.serializationElementEnd(string);
                serializationElementList.pop();
                if (serializationElementList.size() == 0) {
                    break;
                } else {
                    serializationElement = serializationElementList.peek();
                    contextFormat = !serializationElement.isOriginal && format;
                }
            }
        }
    }


    /**
     * 写入元素的开始标签，若元素为单标签、没有子节点或只包含文本，则直接写出整个元素
     * @param string        写入字符串
     * @param element       该元素
     * @return              已完整写出该元素返回true 否则返回false
     */
    private static boolean serializationElement(StringBuilder string, Element element) {
        element.serializationElement(string);

        if (element.isSingle) return true;

        // A childless element closes at once, e.g. <p></p>.
        if (element.childNodes.length() == 0) {
            element.serializationElementEnd(string);
            return true;
        }

        // Any non-Text child returns false with only the start tag written; text-only children are
        // joined without separators, so Text "a" and "b" give <p>ab</p>.
        for (Node e : element.childNodes) {
            if (e instanceof Text) {
                continue;
            }
            return false;
        }

        StringBuilder text = new StringBuilder();

        for (Node e : element.childNodes) {
            text.append(((Text)e).text);
        }

        string.append(text);
        element.serializationElementEnd(string);
        return true;
    }

    /**
     * Writes only the start tag with its attributes, e.g. <div id="a">.
     */
    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        serializationElement(string);
        return string.toString();
    }

    /**
     * Element.iterator 的独立对象
     */
    private static class ForEachElement {
        public Element element; // 元素对象
        public ElementList children; // 元素对象的children引用
        public int index; // children的索引

        public ForEachElement(Element element) {
            this.element = element;
            this.children = element.children;
        }
    }

    private static class SerializationElement {
        public Element element;
        public NodeList children;
        public int index;

        /**
         * Carried down from the parent frame so formatting stays off for the whole subtree of an
         * original element.
         */
        public boolean isOriginal;

        public SerializationElement(Element element) {
            this.element = element;
            this.children = element.childNodes;
        }
    }

}
