/*
 * Exercises the share endpoints with one registered user per test. The server is created once for
 * the whole class, so each test registers its own device and email to keep its accounts and
 * platform bindings apart from the other tests.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sharing rules: shares need the platform bound, the app link pays once per platform, a mission once. */
public class SharingRulesTest {
	private static Server s;

	@BeforeClass
	public static void up() throws Exception {
		s = Calls.server();
	}

	@AfterClass
	public static void down() throws Exception {
		s.close();
	}

	/**
	 * Calls path as that registered user, taking uid and token from the register answer.
	 */
	static JsonObject call(JsonObject who, String path, Object... kv) throws Exception {
		return Calls.as(s, who.get("uid").getAsLong(), who.get("token").getAsString(), path, kv);
	}

	@Test
	public void shareNeedsTheBinding() throws Exception {
		JsonObject a = Calls.register(s, "sh1", "sh1@mail.example", 1);
		JsonObject b = Calls.register(s, "sh2", "sh2@mail.example", 2);
		long huid = b.get("uid").getAsLong();
		// Without a QQ binding, thirdType 3 is refused with 411, while thirdType 7 gets 400.
		assertEquals(411, call(a, "/boudoir/shareBoxRoom.json", "huid", huid, "thirdType", 3).get("status").getAsInt());
		assertEquals(400, call(a, "/boudoir/shareBoxRoom.json", "huid", huid, "thirdType", 7).get("status").getAsInt());
		// Binding QQ through the login endpoint is what lets the same share through.
		call(a, "/user/qqLoginNew.json", "oauth_token", "qq-sh1");
		assertEquals(1, call(a, "/boudoir/shareBoxRoom.json", "huid", huid, "thirdType", 3).getAsJsonObject("attachment")
				.get("shares").getAsInt());
	}

	@Test
	public void linkPaysOncePerPlatform() throws Exception {
		JsonObject a = Calls.register(s, "sh3", "sh3@mail.example", 1);
		call(a, "/user/sinaLoginNew.json", "sinaUid", "wb-sh3");
		// Only Sina is bound, so a thirdType 3 share is still refused.
		assertEquals(411, call(a, "/activity/shareActivityNew.json", "thirdType", 3, "sourcetype", 1).get("status").getAsInt());
		call(a, "/activity/shareActivityNew.json", "thirdType", 1, "sourcetype", 1);
		// This is a second share on the same platform; touser staying at 1 below shows it paid
		// nothing more.
		call(a, "/activity/shareActivityNew.json", "thirdType", 1, "sourcetype", 1);
		JsonObject me = call(a, "/boudoir/shareptp.json").getAsJsonObject("attachment").getAsJsonArray("users").get(0).getAsJsonObject();
		assertEquals(10, me.get("vcoinnow").getAsInt());
		assertEquals(1, me.get("touser").getAsInt());
	}

	@Test
	public void missionRewardedOnce() throws Exception {
		JsonObject a = Calls.register(s, "sh4", "sh4@mail.example", 1);
		// The first type 2 task share succeeds. A repeat, or a call without taskType, gets 400.
		assertEquals(200, call(a, "/missionaward/shareTask.json", "thirdType", 4, "taskType", 2).get("status").getAsInt());
		assertEquals(400, call(a, "/missionaward/shareTask.json", "thirdType", 4, "taskType", 2).get("status").getAsInt());
		assertEquals(400, call(a, "/missionaward/shareTask.json", "thirdType", 4).get("status").getAsInt());
	}
}
