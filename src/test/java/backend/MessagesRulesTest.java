/*
 * Checks the private message, offline delivery, follow notice and secret chat routes on a fresh
 * Server per test, with users a and b registered in setUp. call() sends a request as a given user
 * with that user's uid and token. send() posts a text message of type 50, and poll() fetches the
 * user's offline batch, whose priMessages, systemMes and uInfos the tests inspect. Polling twice
 * shows whether a batch is handed out only once.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rules of the message routes: who may send what, delivery once, secret-chat pairing, notices. */
public class MessagesRulesTest {
	private Server s;
	private JsonObject a;
	private JsonObject b;

	@Before
	public void setUp() throws Exception {
		s = Calls.server();
		a = Calls.register(s, "ma", "ma@mail.example", 1);
		b = Calls.register(s, "mb", "mb@mail.example", 2);
	}

	@After
	public void tearDown() throws Exception {
		s.close();
	}

	private JsonObject call(JsonObject who, String path, Object... kv) throws Exception {
		return Calls.as(s, who.get("uid").getAsLong(), who.get("token").getAsString(), path, kv);
	}

	private int send(JsonObject from, long to, String content) throws Exception {
		return call(from, "/primessage/sendPriMsg.json", "touid", to, "type", 50, "content", content).get("status").getAsInt();
	}

	private JsonObject poll(JsonObject who) throws Exception {
		return call(who, "/newhome/getOfflineMessage.json").getAsJsonObject("attachment");
	}

	@Test
	public void refusedSends() throws Exception {
		long bu = b.get("uid").getAsLong();
		// Sending to oneself or sending blank content is a bad request, an unknown receiver is not
		// found, and a bad token is refused.
		assertEquals(Api.BAD_REQUEST, send(a, a.get("uid").getAsLong(), "me"));
		assertEquals(Api.BAD_REQUEST, send(a, bu, "  "));
		assertEquals(Api.NOT_FOUND, send(a, 999999, "hi"));
		assertEquals(Api.TOKEN_INVALID, Calls.get(s, "/primessage/sendPriMsg.json", "uid", a.get("uid").getAsLong(),
				"token", "bad", "touid", bu, "content", "hi").get("status").getAsInt());
		// None of the refused sends left anything for b.
		assertEquals(0, poll(b).getAsJsonArray("priMessages").size());
	}

	@Test
	public void deliveredOnceInOrderWithSender() throws Exception {
		long au = a.get("uid").getAsLong();
		long bu = b.get("uid").getAsLong();
		assertEquals(200, send(a, bu, "one"));
		assertEquals(200, send(a, bu, "two"));
		JsonObject got = poll(b);
		JsonArray pri = got.getAsJsonArray("priMessages");
		assertEquals(2, pri.size());
		assertEquals("one", pri.get(0).getAsJsonObject().get("content").getAsString());
		// mesgrp names the pair with the smaller uid first, so a=10001 and b=10002 give
		// "10001,10002".
		assertEquals(Math.min(au, bu) + "," + Math.max(au, bu), pri.get(1).getAsJsonObject().get("mesgrp").getAsString());
		// One uInfos entry for the one sender, though two messages came.
		assertEquals(1, got.getAsJsonArray("uInfos").size());
		// The second poll is empty: delivered messages are not handed out again.
		assertEquals(0, poll(b).getAsJsonArray("priMessages").size());
	}

	@Test
	public void followerNoticedOnce() throws Exception {
		call(a, "/newhome/follow.json", "touid", b.get("uid").getAsLong(), "type", 1);
		JsonArray sys = poll(b).getAsJsonArray("systemMes");
		assertEquals(1, sys.size());
		assertEquals(300, sys.get(0).getAsJsonObject().get("type").getAsInt());
		// The follow notice is likewise handed out once.
		assertEquals(0, poll(b).getAsJsonArray("systemMes").size());
	}

	@Test
	public void secretChatPairsTheWaitingUserOnly() throws Exception {
		JsonObject c = Calls.register(s, "mc", "mc@mail.example", 1);
		long au = a.get("uid").getAsLong();
		// With nobody waiting, a's request gets a bad request; b's request afterwards is paired
		// with a.
		assertEquals(Api.BAD_REQUEST, call(a, "/unknown/getRandom.json").get("status").getAsInt());
		assertEquals(au, call(b, "/unknown/getRandom.json").getAsJsonObject("attachment").get("uid").getAsLong());
		// c was not paired with a, so c's message to a is refused; b's goes through and reaches a
		// as type 80.
		assertEquals(Api.BAD_REQUEST, call(c, "/unknown/sendChat.json", "touid", au, "content", "x").get("status").getAsInt());
		assertEquals(200, call(b, "/unknown/sendChat.json", "touid", au, "content", "psst").get("status").getAsInt());
		assertEquals(80, poll(a).getAsJsonArray("priMessages").get(0).getAsJsonObject().get("type").getAsInt());
	}

	private int voice(JsonObject who, JsonObject peer) throws Exception {
		return call(who, "/primessage/getRelation.json", "huid", peer.get("uid").getAsLong()).getAsJsonObject("attachment")
				.get("voice").getAsInt();
	}

	@Test
	public void mediaNeedsAnUploadAndVoiceNeedsFriends() throws Exception {
		long au = a.get("uid").getAsLong();
		long bu = b.get("uid").getAsLong();
		// A type 52 message whose content 77 names no upload gets NOT_FOUND.
		assertEquals(Api.NOT_FOUND, call(a, "/primessage/sendPriMsg.json", "touid", bu, "type", 52, "content", 77)
				.get("status").getAsInt());
		call(a, "/newhome/follow.json", "touid", bu, "type", 1);
		// voice stays 0 while only a follows b and becomes 1 once b follows back.
		assertEquals(0, voice(a, b));
		call(b, "/newhome/follow.json", "touid", au, "type", 1);
		assertEquals(1, voice(a, b));
	}
}
