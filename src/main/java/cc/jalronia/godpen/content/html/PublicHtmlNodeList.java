/*
 * Re-declares HtmlNodeList's add, addAll and clear as public overrides that simply call the
 * parent, and both constructors forward to it too. This exposes node-list mutation to any package
 * without changing behaviour.
 */
package cc.jalronia.godpen.content.html;

import java.util.Collection;

/**
 * html节点列表
 */
public class PublicHtmlNodeList extends HtmlNodeList {

	public PublicHtmlNodeList() {
	}

	public PublicHtmlNodeList(HtmlNodeList list) {
		super(list);
	}

	@Override
	public void add(HtmlNode node) {
		super.add(node);
	}

	@Override
	public void addAll(Collection<HtmlNode> nodes) {
		super.addAll(nodes);
	}

	@Override
	public void addAll(HtmlNode... nodes) {
		super.addAll(nodes);
	}

	@Override
	public void addAll(Iterable<HtmlNode> nodes) {
		super.addAll(nodes);
	}

	@Override
	public void clear() {
		super.clear();
	}

}
