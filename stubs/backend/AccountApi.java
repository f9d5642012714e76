// Part of the backend replacement (see BackendServer): sign-in, registration, SMS codes and the account (Userlogin/, Person/).
package backend;

import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountApi {
	private static final Random RANDOM = new Random();

	// null = not a path of this area
	static JSONObject dispatch(BackendServer s, String path, Map<String, String> p) throws Exception {
		if (path.startsWith("Userlogin/")) return userlogin(s, path.substring(10), p);
		if (!path.startsWith("Person/")) return null;
		String name = path.substring(7);
		if (!",getGradeMoney,getInfo,modifyinfo,changepwd,confirmcostpwd,getauthcode,checkauthcode,setcostpwd,".contains("," + name + ",")) return null;
		JSONObject u = s.user(p);
		if (u == null) return BackendServer.fail("2", "请先登录");
		String phone = u.getString("mobilephone");
		if ("getGradeMoney".equals(name)) {
			return BackendServer.ok().put("money", u.optDouble("money", 0)).put("growth", u.optInt("growth"))
					.put("ticketnum", count(s.db.optJSONArray("tickets"), u, "status", "notuse"))
					.put("notcommentnum", count(s.db.optJSONArray("used_tickets"), u, "comment", ""));
		}
		if ("getInfo".equals(name)) return BackendServer.ok().put("user", userInfo(s, u));
		if ("modifyinfo".equals(name)) {
			String nickname = BackendServer.str(p, "nickname", null), password = p.get("password");
			if (nickname != null && nickname.length() == 0) return BackendServer.fail("1", "昵称不能为空");
			if (password != null && !validPwd(password)) return BackendServer.fail("1", "密码为6-12位，不能包含空格");
			if (nickname != null) u.put("nickname", nickname);
			if (password != null) u.put("password", password);
			return BackendServer.ok();
		}
		if ("changepwd".equals(name)) {
			if (!u.optString("password").equals(p.get("oldpassword"))) return BackendServer.fail("1", "原密码错误");
			if (!validPwd(p.get("password"))) return BackendServer.fail("1", "密码为6-12位，不能包含空格");
			u.put("password", p.get("password"));
			return BackendServer.ok();
		}
		if ("confirmcostpwd".equals(name)) {
			String cost = u.optString("costpwd");
			return cost.length() > 0 && cost.equals(p.get("oldpassword")) ? BackendServer.ok() : BackendServer.fail("1", "支付密码错误");
		}
		if ("getauthcode".equals(name)) return sendCode(s, phone);
		if ("checkauthcode".equals(name)) return codeOk(s, phone, p) ? BackendServer.ok() : BackendServer.fail("1", "验证码错误");
		// setcostpwd: by the SMS code (first time) or against the old pay password
		if (p.containsKey("authcode") ? !codeOk(s, phone, p) : !u.optString("costpwd").equals(p.get("oldpassword"))
				|| u.optString("costpwd").length() == 0) {
			return BackendServer.fail("1", p.containsKey("authcode") ? "验证码错误" : "支付密码错误");
		}
		if (!BackendServer.str(p, "password", "").matches("\\d{6}")) return BackendServer.fail("1", "支付密码为6位数字");
		u.put("costpwd", BackendServer.str(p, "password", ""));
		codes(s).remove(phone);
		return BackendServer.ok();
	}

	private static JSONObject userlogin(BackendServer s, String name, Map<String, String> p) throws Exception {
		String phone = BackendServer.str(p, "mobilephone", "");
		JSONObject u = byPhone(s, phone);
		if ("getauthcode".equals(name)) {
			if (!phone.matches("1\\d{10}")) return BackendServer.fail("1", "手机号码格式不正确");
			// isreg 1: register, the phone must be new; else it must be registered
			if ("1".equals(p.get("isreg")) && u != null) return BackendServer.fail("1", "该手机号已注册");
			if (!"1".equals(p.get("isreg")) && u == null) return BackendServer.fail("1", "该手机号未注册");
			return sendCode(s, phone);
		}
		if ("checkauthcode".equals(name)) return codeOk(s, phone, p) ? BackendServer.ok() : BackendServer.fail("1", "验证码错误");
		if ("login".equals(name)) {
			if (u == null || u.optString("password").length() == 0 || !u.optString("password").equals(p.get("password"))) {
				return BackendServer.fail("1", "手机号或密码错误");
			}
			return BackendServer.ok().put("user", userInfo(s, u));
		}
		if (!"register".equals(name) && !"resetpwd".equals(name)) return null;
		if (!codeOk(s, phone, p)) return BackendServer.fail("1", "验证码错误");
		if (!validPwd(p.get("password"))) return BackendServer.fail("1", "密码为6-12位，不能包含空格");
		if ("resetpwd".equals(name)) {
			if (u == null) return BackendServer.fail("1", "该手机号未注册");
			u.put("password", p.get("password"));
			codes(s).remove(phone);
			return BackendServer.ok();
		}
		if (u != null) return BackendServer.fail("1", "该手机号已注册");
		JSONArray users = s.db.getJSONArray("users");
		int id = 0;
		for (int i = 0; i < users.length(); i++) id = Math.max(id, users.getJSONObject(i).optInt("user_id"));
		u = new JSONObject().put("user_id", String.valueOf(id + 1)).put("mobilephone", phone).put("password", p.get("password"))
				.put("costpwd", "").put("nickname", "臭美" + phone.substring(phone.length() - 4)).put("img", "").put("username", "")
				.put("sex", 0).put("money", 0).put("growth", 0).put("grade", "1");
		users.put(u);
		codes(s).remove(phone);
		return BackendServer.ok().put("user", userInfo(s, u));
	}

	/** The last SMS code sent to the phone, null if none: for a test's own call. */
	public static String authcode(BackendServer s, String phone) throws Exception {
		return codes(s).optString(phone, null);
	}

	private static JSONObject sendCode(BackendServer s, String phone) throws Exception {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		codes(s).put(phone, code);
		// SMS stand-in: the server's log
		System.out.println("[SMS] " + phone + " 验证码 " + code);
		return BackendServer.ok();
	}

	private static boolean codeOk(BackendServer s, String phone, Map<String, String> p) throws Exception {
		String code = codes(s).optString(phone, null);
		return code != null && code.equals(BackendServer.str(p, "authcode", ""));
	}

	private static JSONObject codes(BackendServer s) throws Exception {
		synchronized (s.db) {
			if (s.db.optJSONObject("_authcodes") == null) s.db.put("_authcodes", new JSONObject());
			return s.db.optJSONObject("_authcodes");
		}
	}

	private static boolean validPwd(String pwd) {
		return pwd != null && pwd.length() >= 6 && pwd.length() <= 12 && !pwd.contains(" ");
	}

	private static JSONObject byPhone(BackendServer s, String phone) throws Exception {
		JSONArray users = s.db.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).optString("mobilephone").equals(phone) && phone.length() > 0) return users.getJSONObject(i);
		}
		return null;
	}

	// rows of a list (e.g. tickets) that belong to the user and whose field has the value ("" also when it is missing)
	private static int count(JSONArray rows, JSONObject u, String field, String value) {
		int n = 0;
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null && u.optString("user_id").equals(row.optString("user_id")) && value.equals(row.optString(field))) n++;
		}
		return n;
	}

	private static JSONObject userInfo(BackendServer s, JSONObject u) throws Exception {
		JSONObject o = s.copy(u, "user_id", "nickname", "img", "grade", "mobilephone", "username", "sex", "money", "growth");
		return o.put("uatoken", "").put("hair_type", u.optInt("hair_type")).put("area", u.optString("area"))
				.put("birthday", u.optString("birthday")).put("haspwd", u.optString("password").length() > 0 ? 1 : 0)
				.put("hascostpwd", u.optString("costpwd").length() > 0 ? 1 : 0);
	}
}
