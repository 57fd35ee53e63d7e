/*
 * Factory callback that returns a collection, given a size argument.
 */
package cc.jalronia.godpen.reflect;

import java.util.Collection;

public interface CollectionCreate {
    <T> Collection<T> create(int size);
}
