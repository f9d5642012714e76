// Part of the backend replacement (see BackendServer): salon lists and pages, comments, collected salons (Salon/, Person/collect_sl).
package backend;

import java.util.Map;
import org.json.JSONObject;

class SalonApi {
	// null = not a path of this area
	static JSONObject dispatch(BackendServer s, String path, Map<String, String> p) throws Exception {
		return null;
	}
}
