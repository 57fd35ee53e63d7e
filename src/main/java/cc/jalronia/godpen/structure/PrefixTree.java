/*
 * Stores strings as a character trie: each node maps a character to a child, and the node reached
 * by a whole string's characters holds that string in name. Callers walk it one character at a
 * time with get, and getName tells whether the path so far spells a stored string.
 */
package cc.jalronia.godpen.structure;

import java.util.HashMap;
import java.util.LinkedList;

public class PrefixTree {
	private final HashMap<Character, PrefixTree> treeMap = new HashMap<>();
	private String name;
	
	public void add(String name) {
		if (name == null || name.length() == 0) return;
		LinkedList<Character> list = new LinkedList<>();
		for (char c : name.toCharArray()) {
			list.add(c);
		}
		add(list, name);
	}
	
	private void add(LinkedList<Character> list, String name) {
		if (list.isEmpty()) {
			this.name = name;
			return;
		}
		treeMap.computeIfAbsent(list.removeFirst(), key -> new PrefixTree())
				.add(list, name);
	}
	
	public PrefixTree get(Character character) {
		if (character == null) return null;
		return treeMap.get(character);
	}
	
	public String getName() {
		return name;
	}
}
