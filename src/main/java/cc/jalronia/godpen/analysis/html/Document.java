/*
 * Document root: an html element whose constructor attaches head and body, plus an id index kept
 * in step with the tree. Element methods pass id changes and subtree attach and detach records up
 * the parent chain, and the overrides here catch them at the top to update idMap alongside the
 * inherited tag, name and class bookkeeping. Parsing goes through the static analysis method, and
 * serialization puts a doctype line before the inherited element output.
 */
package cc.jalronia.godpen.analysis.html;

import cc.jalronia.godpen.analysis.StringAnalysis;

import java.util.HashMap;

public class Document extends Element {

    /**
     * Maps each normalized id to one element; a later element recorded with the same id replaces
     * the earlier entry.
     */
    private final HashMap<String, Element> idMap = new HashMap<>();

    String doctype;
    String lang;
    public final Element head = new Element("head");
    public final Element body = new Element("body");

    public Document() {
        super("html");
        // Appending here records head and body in this element's tag index, so
        // getElementsByTagName("body") finds body.
        appendChild(head);
        appendChild(body);
    }

    /**
     * Hands a fresh Document and a StringAnalysis over the string's characters to HtmlAnalysis,
     * then returns that same Document after analysis() runs; a null html throws
     * NullPointerException from toCharArray.
     */
    public static Document analysis(String html) {
        Document document = new Document();
        HtmlAnalysis analysis = new HtmlAnalysis(document, new StringAnalysis(html.toCharArray()));
        analysis.analysis();
        return document;
    }

    /**
     * Checks the name before building: "div" passes, while null, "", "1div" (first char not an
     * ASCII letter) and "my div" (a char at or below space, control chars included) throw
     * IllegalArgumentException; the result has no parent until appended.
     */
    public static Element createElement(String tagName) {
        if (tagName == null || tagName.length() == 0) {
            throw new IllegalArgumentException("标签名称不能为空: " + tagName);
        }
        char first = tagName.charAt(0);
        if (!(first >= 'a' && first <= 'z') && !(first >= 'A' && first <= 'Z')) {
            throw new IllegalArgumentException("标签名称的第一个符号必须为英文字母: " + tagName);
        }
        for (char c : tagName.toCharArray()) {
            if (c <= ' ') {
                throw new IllegalArgumentException("标签名称中不能包含空格: " + tagName);
            }
        }
        return new Element(tagName);
    }

    /**
     * Only a pair whose first entry is "doctype", in any case, is used, and its second entry is
     * stored lowercased; shorter arrays and other keys are ignored.
     */
    void setProperty(String[] property) {
        if (property == null || property.length < 2) return;
        if (property[0].equalsIgnoreCase("doctype")) {
            doctype = property[1].toLowerCase();
        }
    }

    /**
     * Reached after the setter's normalization, so old and now are lowercase or null; the old key
     * is removed before the new one is put.
     */
    @Override
    void onUpdateID(String old, String now, Element element) {
        super.onUpdateID(old, now, element);
        idMap.remove(old);
        idMap.put(now, element);
    }


    /**
     * Every element attached anywhere below this document reaches here through the parent chain,
     * so an id set before attaching is indexed at this point.
     */
    @Override
    void appendRecord(Element element) {
        super.appendRecord(element);
        if (element.getId() != null) {
            idMap.put(element.getId(), element);
        }
    }

    /**
     * Drops whatever entry is held under the removed element's id.
     */
    @Override
    void removeRecord(Element element) {
        super.removeRecord(element);
        idMap.remove(element.getId());
    }

    public Element getHead() {
        return head;
    }

    public Element getBody() {
        return body;
    }

    public Element getElementsById(String id) {
        return idMap.get(id);
    }

    @Override
    public Document getDocument() {
        return this;
    }

    /**
     * Writes the fixed string <!DOCTYPE html> and then the html element tree; with format a
     * newline separates them.
     */
    @Override
    public void serialization(StringBuilder string, boolean format) {
        string.append("<!DOCTYPE html>");
        if (format) string.append('\n');
        super.serialization(string, format);
    }

    /**
     * Like Element.toString, this writes only the html start tag with its attributes, not the
     * children.
     */
    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        serializationElement(string);
        return string.toString();
    }

}
