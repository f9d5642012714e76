// Part of the backend replacement (see BackendServer): find-hair posters, topics, downloads (Mcmnewphotos/, Mcmperson/).
package backend;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

class DiscoverApi {
	// null = not a path of this area
	static JSONObject dispatch(BackendServer s, String path, Map<String, String> p) throws Exception {
		if ("Mcmnewphotos/grouprefresh".equals(path)) return groups(s, p, Long.MAX_VALUE);
		if ("Mcmnewphotos/group".equals(path)) {
			long since;
			try { since = Long.parseLong(BackendServer.str(p, "since_time", "")); } catch (NumberFormatException e) {
				return BackendServer.fail("1", "since_time missing");
			}
			return groups(s, p, since);
		}
		if ("Mcmnewphotos/special".equals(path)) {
			return BackendServer.ok().put("data", s.copyAll(s.db.getJSONArray("hairtopics"),
					"category_id", "name", "img", "brief", "add_time"));
		}
		if ("Mcmperson/topicdel".equals(path)) return topicdel(s, p);
		return null;
	}

	/**
	 * Poster groups newest first, older than since (seconds); recommend=1 only the recommended ones.
	 * hairgroups rows: [name, add_time, recommend, cover height for width 300], groupid = index + 1.
	 */
	private static JSONObject groups(BackendServer s, Map<String, String> p, long since) throws Exception {
		boolean recommend = BackendServer.num(p, "recommend", 0) == 1;
		JSONArray all = s.db.getJSONArray("hairgroups");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONArray g = all.getJSONArray(i);
			if (g.getLong(1) >= since || (recommend && g.getInt(2) != 1)) continue;
			rows.add(new JSONObject().put("groupid", String.valueOf(i + 1)).put("name", g.getString(0))
					.put("img", s.baseUrl + "img/group_" + (i + 1) + ".png").put("add_time", String.valueOf(g.getLong(1)))
					.put("width", 300).put("height", g.getInt(3)));
		}
		// data-file order is newest first
		JSONArray data = new JSONArray();
		for (int i = 0; i < Math.min(rows.size(), BackendServer.PAGE_SIZE); i++) data.put(rows.get(i));
		return BackendServer.ok().put("data", data).put("leftpage", rows.size() > BackendServer.PAGE_SIZE ? 1 : 0);
	}

	// deletes the user's own post
	private static JSONObject topicdel(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		JSONArray posts = s.db.getJSONArray("posts");
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			if (!post.getString("post_id").equals(BackendServer.str(p, "post_id", ""))) continue;
			if (user == null || !post.getString("user_id").equals(user.getString("user_id"))) {
				return BackendServer.fail("2", "not your post");
			}
			posts.remove(i);
			return BackendServer.ok();
		}
		return BackendServer.fail("1", "no such post");
	}

	/**
	 * zip/<category_id>.zip of hairpacks: the cover img/pack_<id>.png under md5("pack_<id>.png") and
	 * each hairstyle's show image img/hair_<id>_<k>.png under md5(its absolute URL), as the app
	 * looks them up in its unzip folder. null if path is no pack's zip.
	 */
	static byte[] zip(BackendServer s, String path) throws Exception {
		if (!path.startsWith("zip/") || !path.endsWith(".zip")) return null;
		String id = path.substring(4, path.length() - 4);
		JSONArray packs = s.db.getJSONArray("hairpacks");
		for (int i = 0; i < packs.length(); i++) {
			JSONObject pack = packs.getJSONObject(i);
			if (!pack.getString("category_id").equals(id)) continue;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ZipOutputStream z = new ZipOutputStream(bo);
			put(z, md5("pack_" + id + ".png"), BackendServer.png("pack_" + id, 300, 300));
			for (int k = 1; k <= pack.getInt("totalnum"); k++) {
				String name = "hair_" + id + "_" + k;
				put(z, md5(s.baseUrl + "img/" + name + ".png"), BackendServer.png(name, 300, 400));
			}
			z.close();
			return bo.toByteArray();
		}
		return null;
	}

	private static void put(ZipOutputStream z, String name, byte[] data) throws Exception {
		z.putNextEntry(new ZipEntry(name));
		z.write(data);
		z.closeEntry();
	}

	private static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}
}
