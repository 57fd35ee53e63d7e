/*
 * Turns a list of nodes into text, writing one node per line.
 */
package cc.jalronia.godpen.analysis.html;

public class NodeList extends List<Node> {

    public String serialization() {
        StringBuilder string = new StringBuilder();
        for(Node node : this) {
            // Node types other than these three append nothing but still get a newline.
            if (node instanceof Text) string.append(((Text) node).text);
            else if (node instanceof Annotation) string.append(((Annotation) node).text);
            else if (node instanceof Element) ((Element) node).serialization(string, true);
            // Also written after the last node; an empty list gives an empty string.
            string.append('\n');
        }
        return string.toString();
    }

}
