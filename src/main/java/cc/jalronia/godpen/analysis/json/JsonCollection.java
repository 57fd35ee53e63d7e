/*
 * Wraps any Collection and treats its iteration order as the element index. Each indexed read
 * walks from the start of the collection, and removal reuses that lookup. Elements cannot be
 * replaced by index. Key operations and scalar views return null or false.
 */
package cc.jalronia.godpen.analysis.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class JsonCollection extends Json {

	private Collection<?> collection;

	JsonCollection(Collection<?> collection) {
		this.collection = collection;
	}

	@Override
	public Object getObject() {
		return collection;
	}

	@Override
	boolean setObject(Object data) {
		if(data instanceof Collection<?> collection) {
			this.collection = collection;
			return true;
		}
		return false;
	}

	@Override
	boolean setValue(String key, Object value) {
		return false;
	}

	@Override
	Object getValue(String key) {
		return null;
	}

	@Override
	boolean setValue(int index, Object value) {
		return false;
	}

	@Override
	Object getValue(int index) {
		// An out-of-range index returns null, the same result as a null element.
		if(index < 0 || index >= collection.size()) return null;
		int i = 0;
		for (final Object object : collection) {
			// For index 2, the loop returns the third element the iterator yields.
			if(i++ == index) return object;
		}
		return null;
	}

	@Override
	public Object removeValue(String key) {
		return null;
	}

	@Override
	public Object removeValue(int index) {
		final Object value = getValue(index);
		// A null result ends the call here, whether the index was out of range or the element
		// itself is null.
		if(value == null) return null;
		// Removal goes through Collection.remove, which matches an element by equality rather than
		// by position.
		collection.remove(value);
		return value;
	}

	@Override
	Boolean getBooleanValue() {
		return null;
	}

	@Override
	Number getNumberValue() {
		return null;
	}

	@Override
	CharSequence getCharSequenceValue() {
		return null;
	}

	@Override
	public HashMap<String, Object> getHashMap() {
		return null;
	}

	@Override
	public ArrayList<Object> getArrayList() {
		// The caller gets a new list, so changing it does not change the wrapped collection.
		return new ArrayList<>(collection);
	}
}
