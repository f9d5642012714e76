/*
 * Checks the account rules of the backend replacement by calling `AccountApi.dispatch` directly on
 * a server that is started fresh for each test. Each test starts from the server's seed. Phone
 * 13800000000 belongs to user 1, whose login password is 123456. Phones 13900000000 and
 * 13900000001 are unregistered. `AccountApi.authcode` reads the code the server stored for a
 * phone, so a test can send the real code back.
 */
package backend;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend replacement's rules for SMS codes and passwords, which the account jobs rest on. */
public class AccountApiTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	// the reply's msg, or "ok"
	private String call(String path, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		// `kv` is read as key/value pairs; an odd count throws at the last key.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		JSONObject r = AccountApi.dispatch(server, path, p);
		// A result of 1 means success; any other result returns `msg`, which `getString` requires
		// to be present.
		return r.getInt("result") == 1 ? "ok" : r.getString("msg");
	}

	@Test
	public void codesGoOnlyToNewPhonesForRegisterAndKnownOnesOtherwise() throws Exception {
		// `isreg` 1 (register) refuses a phone already registered, `isreg` 0 refuses an unknown
		// one, and a seven-digit number fails the format check first.
		assertEquals("该手机号已注册", call("Userlogin/getauthcode", "mobilephone", "13800000000", "isreg", "1"));
		assertEquals("该手机号未注册", call("Userlogin/getauthcode", "mobilephone", "13900000000", "isreg", "0"));
		assertEquals("手机号码格式不正确", call("Userlogin/getauthcode", "mobilephone", "1380000", "isreg", "1"));
		// The Person path identifies the user by `user_id`: an unknown id 99 must log in, while
		// user 1 gets a code.
		assertEquals("请先登录", call("Person/getauthcode", "user_id", "99", "isreg", "3"));
		assertEquals("ok", call("Person/getauthcode", "user_id", "1", "isreg", "3"));
		// User 1's code went to 13800000000, the phone the seed gives that user, and codes have
		// six characters.
		assertEquals(6, AccountApi.authcode(server, "13800000000").length());
	}

	@Test
	public void onlyTheLastCodeOfThatPhoneIsAcceptedAndRegisterUsesItUp() throws Exception {
		// Before any code is issued, even an empty code is refused.
		assertEquals("验证码错误", call("Userlogin/checkauthcode", "mobilephone", "13900000000", "authcode", ""));
		call("Userlogin/getauthcode", "mobilephone", "13900000000", "isreg", "1");
		call("Userlogin/getauthcode", "mobilephone", "13900000001", "isreg", "1");
		// The codes are random, so if both phones happened to get the same one, an empty code is
		// sent instead and the check below still uses a wrong code.
		String code = AccountApi.authcode(server, "13900000000"), other = AccountApi.authcode(server, "13900000001");
		// another phone's code is refused
		assertEquals("验证码错误", call("Userlogin/checkauthcode", "mobilephone", "13900000001", "authcode", code.equals(other) ? "" : code));
		assertEquals("ok", call("Userlogin/checkauthcode", "mobilephone", "13900000000", "authcode", code));
		// A password with a space is refused even with the right code. `checkauthcode` did not use
		// the code up, since register still accepts it next.
		assertEquals("密码为6-12位，不能包含空格", call("Userlogin/register", "mobilephone", "13900000000", "authcode", code, "password", "abc 12"));
		assertEquals("ok", call("Userlogin/register", "mobilephone", "13900000000", "authcode", code, "password", "abc123"));
		// Registering used the code up, so the same code cannot reset the password.
		assertEquals("验证码错误", call("Userlogin/resetpwd", "mobilephone", "13900000000", "authcode", code, "password", "abc124"));
		// The password chosen at registration logs in.
		assertEquals("ok", call("Userlogin/login", "mobilephone", "13900000000", "password", "abc123"));
	}

	@Test
	public void passwordsMustMatchTheStoredOnes() throws Exception {
		// An unknown phone gets the same message as a wrong password.
		assertEquals("手机号或密码错误", call("Userlogin/login", "mobilephone", "13800000002", "password", ""));
		assertEquals("原密码错误", call("Person/changepwd", "user_id", "1", "oldpassword", "654321", "password", "abcdef"));
		// The right old password passes, and the new password's length is then checked: three
		// characters are too few.
		assertEquals("密码为6-12位，不能包含空格", call("Person/changepwd", "user_id", "1", "oldpassword", "123456", "password", "abc"));
		// Neither confirming nor setting a pay password works with an empty old pay password.
		assertEquals("支付密码错误", call("Person/confirmcostpwd", "user_id", "1", "oldpassword", ""));
		assertEquals("支付密码错误", call("Person/setcostpwd", "user_id", "1", "oldpassword", "", "password", "123456"));
		// Without `isreg`, the Person path still sends a code to user 1's phone, which allows
		// setting a pay password with a code instead of the old one.
		call("Person/getauthcode", "user_id", "1");
		String code = AccountApi.authcode(server, "13800000000");
		// The pay password must be six digits: "12345a" is refused while "123456" is accepted.
		assertEquals("支付密码为6位数字", call("Person/setcostpwd", "user_id", "1", "authcode", code, "password", "12345a"));
		assertEquals("ok", call("Person/setcostpwd", "user_id", "1", "authcode", code, "password", "123456"));
		// The pay password just set now confirms.
		assertEquals("ok", call("Person/confirmcostpwd", "user_id", "1", "oldpassword", "123456"));
	}
}
