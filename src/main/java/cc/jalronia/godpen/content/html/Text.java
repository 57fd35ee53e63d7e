/*
 * A text node that stringifies to its raw text, with null stored as empty.
 */
package cc.jalronia.godpen.content.html;

public class Text implements Node {
	
	public String text;
	
	Text(String text) {
		this.text = text == null ? "" : text;
	}
	
	
	@Override
	public String stringify() {
		return text;
	}
	
}
