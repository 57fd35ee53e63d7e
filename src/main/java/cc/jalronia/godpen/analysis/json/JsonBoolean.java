/*
 * Holds a single Boolean value. The boolean view returns it, and the string view returns its text.
 * Every key or index operation, and the number, map and list views, return null or false.
 */
package cc.jalronia.godpen.analysis.json;

import java.util.ArrayList;
import java.util.HashMap;

public final class JsonBoolean extends Json {

	private Boolean bool;

	JsonBoolean(Boolean bool) {
		this.bool = bool;
	}

	@Override
	public Object getObject() {
		return bool;
	}

	@Override
	boolean setObject(Object data) {
		// Only a Boolean is accepted; any other object leaves the value unchanged.
		if(data instanceof  Boolean bool) {
			this.bool = bool;
			return true;
		}
		return false;
	}

	@Override
	boolean setValue(String key, Object value) {
		return false;
	}

	@Override
	boolean setValue(int index, Object value) {
		return false;
	}

	@Override
	Object getValue(String key) {
		return null;
	}

	@Override
	Object getValue(int index) {
		return null;
	}

	@Override
	public Object removeValue(String key) {
		return null;
	}

	@Override
	public Object removeValue(int index) {
		return null;
	}

	@Override
	Boolean getBooleanValue() {
		return this.bool;
	}

	@Override
	Number getNumberValue() {
		return null;
	}

	@Override
	CharSequence getCharSequenceValue() {
		// The value is returned as "true" or "false", so getString also works on a boolean.
		return this.bool.toString();
	}

	@Override
	public HashMap<String, Object> getHashMap() {
		return null;
	}

	@Override
	public ArrayList<Object> getArrayList() {
		return null;
	}
}
