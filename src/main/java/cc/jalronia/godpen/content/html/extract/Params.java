/*
 * Holds an ordered list of parameter values that can be read by index and written out as a JSON
 * array. A read outside the list's range returns a new JsonNull instead of throwing.
 */
package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.json.Json;
import cc.jalronia.godpen.content.json.JsonNull;

import java.util.ArrayList;

public class Params {
	
	private final ArrayList<Object> params;

	public Params() {
		this.params = new ArrayList<>();
	}
	
	/**
	 * The given list is kept as is, not copied, so later changes to it show through here.
	 */
	public Params(ArrayList<Object> params) {
		this.params = params;
	}
	
	
	public ArrayList<Object> getParams() {
		return params;
	}
	
	public void add(Json json) {
		params.add(json);
	}
	
	public Object get(int index) {
		if (index < 0 || index >= params.size())
			return new JsonNull();
		else
			return params.get(index);
	}
	
	public void stringify(StringBuilder string) {
		Json.stringifyArray(string, params, false);
	}
	
}
