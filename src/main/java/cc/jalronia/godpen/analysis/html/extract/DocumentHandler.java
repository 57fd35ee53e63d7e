/*
 * Applies a parsed CSS selector to the value flowing through a statement. A string is first parsed
 * as an HTML document, while elements and element lists are queried directly. When stringified,
 * the node writes the selector text, which is quoted as JSON if it contains script symbols.
 */
package cc.jalronia.godpen.analysis.html.extract;

import cc.jalronia.godpen.analysis.css.Selector;
import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.ElementList;
import cc.jalronia.godpen.analysis.html.HtmlDocument;

public class DocumentHandler extends HandlerNode {

  private final Selector selector;

  public DocumentHandler(Selector selector) {
    this.selector = selector;
  }

  @Override
  protected Object handler(String string) {
    return handler(HtmlDocument.parse(string));
  }

  @Override
  protected Object handler(Element element) {
    // Any value type without an override here falls back to the null defaults of HandlerNode.
    return selector.select(element);
  }

  @Override
  protected Object handler(ElementList elements) {
    return selector.select(elements);
  }

  @Override
  public void stringify(String tab, ExtractStringBuilder string) {
    StringBuilder text = new StringBuilder();
    selector.stringify(text, null, true, ' ');
    string.appendText(text.toString());
  }

}
