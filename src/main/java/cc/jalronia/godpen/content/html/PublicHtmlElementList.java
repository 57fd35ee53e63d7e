/*
 * Re-declares HtmlElementList's add, addAll and clear as public overrides that each just call the
 * parent version, and both constructors forward to the parent too. Behaviour therefore matches the
 * parent while these methods are reachable from any package.
 */
package cc.jalronia.godpen.content.html;

import java.util.Collection;

/**
 * html元素列表
 */
public class PublicHtmlElementList extends HtmlElementList {

	public PublicHtmlElementList() {
	}

	public PublicHtmlElementList(HtmlElementList list) {
		super(list);
	}

	@Override
	public void add(HtmlElement htmlElement) {
		super.add(htmlElement);
	}

	@Override
	public void addAll(Collection<HtmlElement> htmlElements) {
		super.addAll(htmlElements);
	}

	@Override
	public void addAll(HtmlElement... htmlElements) {
		super.addAll(htmlElements);
	}

	@Override
	public void addAll(Iterable<HtmlElement> elements) {
		super.addAll(elements);
	}

	@Override
	public void clear() {
		super.clear();
	}

}
