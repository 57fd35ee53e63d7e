/*
 * Immutable attribute name and value pair, as passed to forEachAttribute.
 */
package cc.jalronia.godpen.content.html;

public record HtmlAttribute(String name, String value) {}
