/*
 * Checks URL building without a backend. ApiClient2.appendParams puts pname first and then the
 * map's entries in order, with the values form-encoded, and joins them with ? or with & when the
 * URL already has a query. ApiClient splits a relative URL into its path and its parameters, and
 * builds an absolute https URL on ApiUrls.host from the path alone.
 */
package com.solralix.tiger.api;

import static org.junit.Assert.assertEquals;

import com.obvinor.beibei.crashmange.CrashManagerConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How request URLs get their parameters: the channel first, values URL-encoded. */
@RunWith(RobolectricTestRunner.class)
public class ApiClient2Test {

	@Test
	public void appendParamsPutsChannelFirstAndEncodesValues() {
		// A LinkedHashMap keeps insertion order, so the expected string can list uid before
		// content.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", "42");
		// Form encoding turns the space into +, & into %26, = into %3D, and 中 into its three UTF-8
		// bytes %E4%B8%AD.
		params.put("content", "a b&c=中");
		assertEquals("https://h/x.json?pname=" + CrashManagerConstants.PACKAGENAME
				+ "&uid=42&content=a+b%26c%3D%E4%B8%AD", ApiClient2.appendParams(params, "https://h/x.json"));
	}

	@Test
	public void appendParamsJoinsAnExistingQueryWithAmpersand() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", "7");
		assertEquals("https://h/q.json?expire=1&pname=" + CrashManagerConstants.PACKAGENAME + "&uid=7",
				ApiClient2.appendParams(params, "https://h/q.json?expire=1"));
	}

	@Test
	public void appendParamsLeavesUrlAloneWithoutParams() {
		// With no entries even pname is left out, and the URL comes back unchanged.
		assertEquals("https://h/x.json", ApiClient2.appendParams(new LinkedHashMap<String, String>(), "https://h/x.json"));
	}

	@Test
	public void relativeGroupUrlSplitsIntoPathAndQuery() {
		String url = "rank/group.json?gid=3&type=week";
		assertEquals("rank/group.json", ApiClient.stripQuery(url));
		Map<String, String> query = ApiClient.parseQuery(url);
		assertEquals("3", query.get("gid"));
		assertEquals("week", query.get("type"));
		// buildUrl leaves the query off, giving only the host and the path.
		assertEquals("https://" + ApiUrls.host + "/rank/group.json", ApiClient.buildUrl(url));
	}
}
