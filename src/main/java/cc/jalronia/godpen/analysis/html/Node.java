/*
 * Marker interface with no methods; Text is one node type implementing it.
 */
package cc.jalronia.godpen.analysis.html;

public interface Node {
}
