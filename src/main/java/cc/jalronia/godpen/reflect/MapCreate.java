/*
 * Factory callback returning a new map with caller-chosen key and value types.
 */
package cc.jalronia.godpen.reflect;

import java.util.Map;

public interface MapCreate {
    <K, V> Map<K, V> create();
}
