/*
 * Drives a fresh Server through its HTTP routes to check the album, photo sale, comment and
 * voice-play rules. Each test gets its own Server, made in setUp and closed in tearDown. The
 * upload helper replays the two-step photo upload: allinone.json hands out a mid and upid, the raw
 * bytes go over a plain socket, and uploadover.json confirms the upload. The mid it returns is
 * what the album and sale calls refer to.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Album photos are sold only to viewers the album opens to, comments likewise; voice plays are counted. */
public class EventsAlbumsRulesTest {
	private Server s;

	@Before
	public void setUp() throws Exception {
		s = Calls.server();
	}

	@After
	public void tearDown() throws Exception {
		s.close();
	}

	/** A photo uploaded by the user, as the upload service sends it: its mid. */
	private String upload(JsonObject u, byte[] file) throws Exception {
		// The SHA-1 of the bytes as lowercase hex; masking with 0xff turns each signed byte into
		// 0..255, so -1 becomes 255 and prints as "ff", two digits per byte.
		StringBuilder sha1 = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-1").digest(file)) {
			sha1.append(String.format("%02x", x & 0xff));
		}
		JsonObject p = Calls.get(s, "/apiv2/allinone.json", "uid", u.get("uid"), "token", u.get("token").getAsString(),
				"sha1", sha1, "suffix", "jpg", "size", file.length, "upchannel", 3).getAsJsonObject("attachment");
		// The header lines end in CRLF and an empty line, and the file bytes follow as the body
		// that Content-Length announces.
		try (Socket so = new Socket("127.0.0.1", s.port())) {
			OutputStream out = so.getOutputStream();
			out.write(("POST /upload/v2/upload.json?uid=" + u.get("uid") + "&mid=" + p.get("mid").getAsString() + "&upid="
					+ p.get("upid").getAsString() + "&uploadpos=0&upchannel=3&suffix=jpg&folderid=-1 HTTP/1.1\r\nContent-Length:"
					+ file.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(file);
			out.flush();
			// Reading up to 256 bytes waits for the server's reply before the socket closes, so
			// uploadover.json runs only after the bytes were answered.
			so.getInputStream().read(new byte[256]);
		}
		Calls.get(s, "/upload/v2/uploadover.json", "uid", u.get("uid"), "token", u.get("token").getAsString(), "mid",
				p.get("mid").getAsString(), "upid", p.get("upid").getAsString(), "sha1", sha1, "size", file.length);
		return p.get("mid").getAsString();
	}

	@Test
	public void aVoicePlayIsCountedForASignedInListenerOnly() throws Exception {
		JsonObject u = Calls.register(s, "play1", "play1@mail.example", 1);
		Calls.get(s, "/trends/playTrendSound.json", "uid", u.get("uid"), "token", u.get("token").getAsString(), "tid", 77);
		// Two plays of tid 77 by the same signed-in user give a count of 2, so each play is
		// counted.
		assertEquals(2, Calls.get(s, "/trends/playTrendSound.json", "uid", u.get("uid"), "token", u.get("token").getAsString(),
				"tid", 77).getAsJsonObject("attachment").get("count").getAsInt());
		// The same play with a stale token is refused with 411.
		assertEquals(411, Calls.get(s, "/trends/playTrendSound.json", "uid", u.get("uid"), "token", "old", "tid", 77)
				.get("status").getAsInt());
	}

	@Test
	public void aPhotoIsSoldOnlyToAViewerTheAlbumOpensTo() throws Exception {
		JsonObject owner = Calls.register(s, "alb1", "alb1@mail.example", 2);
		JsonObject viewer = Calls.register(s, "alb2", "alb2@mail.example", 1);
		String token = owner.get("token").getAsString();
		long aid = Calls.get(s, "/privatealbum/createAlbum", "uid", owner.get("uid"), "token", token, "name", "夏天")
				.getAsJsonObject("attachment").get("aid").getAsLong();
		String mid = upload(owner, "a summer photo".getBytes(StandardCharsets.UTF_8));
		Calls.get(s, "/privatealbum/uploadSiMiPic.json", "huid", owner.get("uid"), "token", token, "aid", aid, "mids", mid);

		JsonObject bought = Calls.get(s, "/new/payNewPri.json", "uid", viewer.get("uid"), "bid", owner.get("uid"), "mid", mid);
		assertEquals(200, bought.get("status").getAsInt());
		// While the album is open to the viewer, the purchase succeeds and reports a reduce of 10.
		assertEquals(10, bought.getAsJsonObject("attachment").get("reduce").getAsInt());

		// With qinmi set to 50 the album no longer opens to this viewer: buying the photo and
		// commenting on the album (type 10, id aid) both get 403.
		Calls.get(s, "/privatealbum/editAlbum", "uid", owner.get("uid"), "token", token, "aid", aid, "qinmi", 50);
		assertEquals(403, Calls.get(s, "/new/payNewPri.json", "uid", viewer.get("uid"), "bid", owner.get("uid"), "mid", mid)
				.get("status").getAsInt());
		assertEquals(403, Calls.get(s, "/icomment/addcomment.json", "uid", viewer.get("uid"), "token",
				viewer.get("token").getAsString(), "type", 10, "id", aid, "pid", 0, "content", "hi").get("status").getAsInt());
		// A mid that names no photo gets 404 rather than 403.
		assertEquals(404, Calls.get(s, "/new/payNewPri.json", "uid", viewer.get("uid"), "bid", owner.get("uid"), "mid", 999999)
				.get("status").getAsInt());
	}
}
