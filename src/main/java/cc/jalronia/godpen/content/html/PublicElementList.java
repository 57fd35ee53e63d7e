package cc.jalronia.godpen.content.html;

import java.util.Collection;

/**
 * A public version of {@link ElementList}. <br>
 * It clears all of the protected modifiers to public. <br>
 * It also have a {@link #copy()} method.
 */
public class PublicElementList extends ElementList {
	
	/**
	 * These overrides only widen access to public and keep the ElementList behaviour.
	 */
	@Override
	public void add(Element element) {
		super.add(element);
	}
	
	@Override
	public void addAll(Collection<Element> elements) {
		super.addAll(elements);
	}
	
	@Override
	public void addAll(Element... elements) {
		super.addAll(elements);
	}
	
	@Override
	public void addAll(Iterable<Element> elements) {
		super.addAll(elements);
	}
	
	/**
	 * Builds a new list and adds this list's elements to it. Later adds or clears on either list
	 * leave the other alone.
	 */
	public PublicElementList copy() {
		PublicElementList list = new PublicElementList();
		list.addAll(this);
		return list;
	}
	
	@Override
	public void clear() {
		super.clear();
	}
	
}
