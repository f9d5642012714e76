/*
 * Stand-in for the outside framework cn.com.anaf (can't be had), written from the app's calls:
 * a page's or a request's key/value data.
 */
package cn.com.anaf.model.bean;

import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class MyBean {
	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public MyBean put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	public MyBean putBoolean(String key, boolean value) {
		return put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public Set<String> keySet() {
		return values.keySet();
	}

	/** null when absent; any other stored value as text */
	public String getString(String key) {
		Object v = values.get(key);
		return v == null ? null : String.valueOf(v);
	}

	public int getInt(String key) {
		Object v = values.get(key);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v == null ? 0 : Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		Object v = values.get(key);
		return v != null && Boolean.parseBoolean(v.toString());
	}

	public JSONObject getJSONObject(String key) {
		Object v = values.get(key);
		return v instanceof JSONObject ? (JSONObject) v : null;
	}
}
