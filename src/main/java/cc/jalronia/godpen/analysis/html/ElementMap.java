/*
 * Multimap from a string key to the elements recorded under it, serving as Element's tag, name and
 * class indexes; null keys or values are ignored, and lists emptied by remove stay in the map.
 */
package cc.jalronia.godpen.analysis.html;

import java.util.HashMap;

class ElementMap extends HashMap<String, ElementList> {

    public void add(String key, Element value) {
        if (key == null || value == null) return;
        computeIfAbsent(key, a -> new ElementList()).add(value);
    }

    public boolean remove(String key, Element value) {
        if (key == null || value == null) return false;
        ElementList list = get(key);
        if (list == null) return false;
        return list.remove(value);
    }

}
