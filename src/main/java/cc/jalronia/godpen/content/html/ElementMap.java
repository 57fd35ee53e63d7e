/*
 * Maps element lists by key, trimming and lower-casing each key so lookups ignore case and
 * surrounding spaces. A list is created for a key on its first add, with its kind chosen by the
 * map's type. Lookups with a null, blank or unknown key get a shared empty list rather than null.
 */
package cc.jalronia.godpen.content.html;

import java.util.HashMap;

class ElementMap {
	
	public enum ElementType {
		ELEMENT,
		ELEMENT_CHILD
	}
	
	/**
	 * Shared empty result for null, blank or unknown keys. Add never stores it in the map, so it
	 * stays out of any key's entries.
	 */
	private final ElementList NULL_LIST = new ElementList();
	
	private final HashMap<String, ElementList> map;
	private final ElementType type;
	
	public ElementMap(ElementType type) {
		map = new HashMap<>();
		this.type = type;
	}
	
	public ElementList get(String key) {
		if (key == null)
			return NULL_LIST;
		
		key = key.trim().toLowerCase();
		if (key.length() == 0)
			return NULL_LIST;
		
		ElementList elements = map.get(key);
		if (elements == null)
			elements = NULL_LIST;
		return elements;
	}
	
	public void add(String key, Element value) {
		if (key == null || value == null)
			return;
		
		key = key.trim().toLowerCase();
		if (key.length() == 0)
			return;
		
		// Creating the list lazily means only keys that have received an element get an entry.
		map.computeIfAbsent(key, k -> {
			return createList();
		}).add(value);
	}
	
	public boolean remove(String key, Element value) {
		if (key == null || value == null)
			return false;
		
		key = key.trim().toLowerCase();
		if (key.length() == 0)
			return false;
		
		ElementList list = get(key);
		if (list == null)
			return false;
		else
			return list.remove(value);
	}
	
	
	private ElementList createList() {
		return type == ElementType.ELEMENT_CHILD ? new ElementChildList() : new ElementList();
	}
	
}
