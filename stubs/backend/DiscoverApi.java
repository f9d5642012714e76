// Part of the backend replacement (see BackendServer): find-hair posters, topics, downloads (Mcmnewphotos/, Mcmperson/).
package backend;

import java.util.Map;
import org.json.JSONObject;

class DiscoverApi {
	// null = not a path of this area
	static JSONObject dispatch(BackendServer s, String path, Map<String, String> p) throws Exception {
		return null;
	}
}
