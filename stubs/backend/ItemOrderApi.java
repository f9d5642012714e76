// Part of the backend replacement (see BackendServer): items, ordering and paying (Salonitem/, Order/, Event/banner, Event/special).
package backend;

import java.util.Map;
import org.json.JSONObject;

class ItemOrderApi {
	// null = not a path of this area
	static JSONObject dispatch(BackendServer s, String path, Map<String, String> p) throws Exception {
		return null;
	}
}
