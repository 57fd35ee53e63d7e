/*
 * Wraps a Java array of any component type, primitive ones included, and reads and writes its
 * elements through java.lang.reflect.Array. The cached length must always match the wrapped array,
 * so the constructor, setObject and removeValue each set both together. Key lookups and the
 * boolean, number and string views do not apply to an array, so they return null or false.
 */
package cc.jalronia.godpen.analysis.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

public final class JsonArray extends Json {

	private Object data;
	private int length;

	JsonArray(Object data) {
		this.data = data;
		this.length = Array.getLength(data);
	}

	@Override
	public Object getObject() {
		return data;
	}

	@Override
	public boolean setObject(final Object data) {
		// A value that is not an array is rejected and the current array stays in place.
		if(!data.getClass().isArray()) return false;
		this.data = data;
		this.length = Array.getLength(data);
		return true;
	}

	@Override
	boolean setValue(final String key, final Object value) {
		return false;
	}

	@Override
	boolean setValue(final int index, final Object value) {
		if(index < 0 || index >= length) return false;
		// Array.set throws when the value does not fit the component type, for example a String
		// into an int[]. That failure is reported as false.
		try {
			Array.set(data, index, value);
			return true;
		} catch (Exception ignored) {
			return false;
		}
	}

	@Override
	Object getValue(String key) {
		return null;
	}

	@Override
	Object getValue(int index) {
		if(index < 0 || index >= length) return null;
		return Array.get(data, index);
	}

	@Override
	public Object removeValue(String key) {
		return null;
	}

	@Override
	public Object removeValue(int index) {
		if(index < 0 || index >= length) return null;
		final Object removed = Array.get(data, index);
		// Arrays cannot shrink, so a new array one shorter with the same component type replaces
		// the old one. For length 4 and index 1, element 0 is copied first, then elements 2..3
		// move to slots 1..2.
		final Object array = Array.newInstance(data.getClass().getComponentType(), length - 1);
		if(index > 0) System.arraycopy(data, 0, array, 0, index);
		if(index < length - 1) System.arraycopy(data, index + 1, array, index, length - 1 - index);
		data = array;
		length--;
		return removed;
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
		// The elements are copied into a new list, and Array.get boxes any primitive values.
		final ArrayList<Object> list = new ArrayList<>(length);
		for(int i = 0; i < length; i++) {
			try {
				list.add(Array.get(data, i));
			} catch (Exception e) {
				return null;
			}
		}
		return list;
	}
}
