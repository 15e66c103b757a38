/*
 * Seeds a forced BA_250 and an optional BA_251, then asks /packagemanager/versionupdateinfo.json
 * about builds before, between and at them.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The version check: the newest release is offered to an older build, and one older than a forced release must update. */
public class VersionRulesTest {
	private Server s;

	@Before
	public void setUp() throws Exception {
		s = Calls.server();
		s.store.releases.add(new Store.Release("BA_250", s.store.fileUrl("tiger-BA_250.apk"), "必须更新", true));
		s.store.releases.add(new Store.Release("BA_251", s.store.fileUrl("tiger-BA_251.apk"), "可选更新", false));
	}

	@After
	public void tearDown() throws Exception {
		s.close();
	}

	private JsonObject check(String build) throws Exception {
		return Calls.get(s, "/packagemanager/versionupdateinfo.json", "version", build).getAsJsonObject("attachment");
	}

	@Test
	public void olderThanAForcedReleaseMustUpdate() throws Exception {
		// BA_248 is older than the forced BA_250, so it gets status 3.
		assertEquals(3, check("BA_248").get("status").getAsInt());
		JsonObject optional = check("BA_250");
		// BA_250 already has the forced release, so only the newer optional one is offered: status
		// 1 with BA_251's URL.
		assertEquals(1, optional.get("status").getAsInt());
		assertEquals(s.store.fileUrl("tiger-BA_251.apk"), optional.get("updateurl").getAsString());
		// The newest build gets status 0 and an empty URL.
		assertEquals(0, check("BA_251").get("status").getAsInt());
		assertEquals("", check("BA_251").get("updateurl").getAsString());
	}
}
