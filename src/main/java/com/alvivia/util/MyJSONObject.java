/*
 * Adds a putAll that copies every map entry into the JSON object in the map's iteration order; a
 * JSONException from put propagates.
 */
package com.alvivia.util;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONObject extends JSONObject {

	public void putAll(Map<String, Object> map) throws JSONException {
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			Object value = map.get(key);
			put(key, value);
		}
	}
}
