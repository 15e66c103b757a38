/*
 * Checks session tokens. Each device init or login issues a token for a uid and ends the one
 * issued before, and /new/info.json answers TOKEN_INVALID for a token that is stale or belongs to
 * another uid. A fresh server per test keeps devices and emails apart.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TokenRulesTest {
	private Server s;

	@Before
	public void setUp() throws Exception {
		s = Calls.server();
	}

	@After
	public void tearDown() throws Exception {
		s.close();
	}

	/**
	 * Returns only the status, which is 200 for a live token.
	 */
	private int info(long uid, String token) throws Exception {
		return Calls.get(s, "/new/info.json", "uid", uid, "token", token).get("status").getAsInt();
	}

	@Test
	public void aNewSessionEndsTheEarlierToken() throws Exception {
		JsonObject first = Calls.get(s, "/beautyinit.json", "imsi", "dev1", "name", "defaultname").getAsJsonObject("attachment");
		// The same device again gets the same uid but a new token.
		JsonObject again = Calls.get(s, "/beautyinit.json", "imsi", "dev1", "name", "defaultname").getAsJsonObject("attachment");
		long uid = first.get("uid").getAsLong();
		assertEquals(uid, again.get("uid").getAsLong());
		assertEquals(Api.TOKEN_INVALID, info(uid, first.get("token").getAsString()));
		assertEquals(200, info(uid, again.get("token").getAsString()));
		// A live token sent with another uid is still refused.
		assertEquals(Api.TOKEN_INVALID, info(uid + 1, again.get("token").getAsString()));
	}

	@Test
	public void loginLogsTheOtherDeviceOutAndLogoutGetsANewDeviceAccount() throws Exception {
		JsonObject reg = Calls.register(s, "dev2", "a@b.cn", 2);
		long uid = reg.get("uid").getAsLong();
		assertEquals(1, reg.get("hasregist").getAsInt());
		JsonObject login = Calls.get(s, "/apiv2/mobilelogin.json", "mobile", "a@b.cn", "pwd", "secret1").getAsJsonObject("attachment");
		assertEquals(uid, login.get("uid").getAsLong());
		assertEquals(Api.TOKEN_INVALID, info(uid, reg.get("token").getAsString()));
		assertEquals(401, Calls.get(s, "/apiv2/mobilelogin.json", "mobile", "a@b.cn", "pwd", "wrong").get("status").getAsInt());
		// The registered address, written with different case, still answers 403.
		assertEquals(403, Calls.get(s, "/ibeibei/checkEmail.json", "email", "A@b.cn").get("status").getAsInt());

		// After the login, a device init on the same device gives a new account with hasregist 0
		// instead of the registered one.
		JsonObject device = Calls.get(s, "/beautyinit.json", "imsi", "dev2", "name", "defaultname").getAsJsonObject("attachment");
		assertNotEquals(uid, device.get("uid").getAsLong());
		assertEquals(0, device.get("hasregist").getAsInt());
	}
}
