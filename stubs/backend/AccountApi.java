// Part of the backend replacement (see BackendServer): sign-in, registration, SMS codes and the account (Userlogin/, Person/).
package backend;

import java.util.Map;
import org.json.JSONObject;

class AccountApi {
	// null = not a path of this area
	static JSONObject dispatch(BackendServer s, String path, Map<String, String> p) throws Exception {
		return null;
	}
}
