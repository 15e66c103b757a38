/*
 * Drives the resumable upload. allinone.json prepares an upload for a SHA-1 and size and returns
 * mid, upid and a status; raw socket POSTs deliver byte ranges; getupload.json reports how many
 * bytes are stored; and uploadover.json checks length and fingerprint. setUp creates the device
 * account whose uid and token every call uses.
 */
package backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UploadProtocolTest {
	private Server s;
	private long uid;
	private String token;

	@Before
	public void setUp() throws Exception {
		s = Calls.server();
		JsonObject dev = Calls.get(s, "/beautyinit.json", "imsi", "up", "name", "defaultname").getAsJsonObject("attachment");
		uid = dev.get("uid").getAsLong();
		token = dev.get("token").getAsString();
	}

	@After
	public void tearDown() throws Exception {
		s.close();
	}

	private JsonObject prepare(byte[] file, String sha1) throws Exception {
		return Calls.get(s, "/apiv2/allinone.json", "uid", uid, "token", token, "sha1", sha1, "suffix", "jpg",
				"size", file.length, "upchannel", 3).getAsJsonObject("attachment");
	}

	/** Writes what UploadUtils.openUploadStream writes: the header with the whole length, then bytes from pos. */
	private void send(JsonObject p, byte[] file, int pos, int end, boolean waitForAnswer) throws Exception {
		// Content-Length always states the whole file while only pos to end is sent, so closing
		// the socket early leaves the server with a short body, as an interrupted client would.
		try (Socket so = new Socket("127.0.0.1", s.port())) {
			OutputStream out = so.getOutputStream();
			out.write(("POST /upload/v2/upload.json?uid=" + uid + "&mid=" + p.get("mid").getAsString() + "&upid="
					+ p.get("upid").getAsString() + "&uploadpos=" + pos + "&upchannel=3&suffix=jpg&folderid=-1 HTTP/1.1\r\n"
					+ "Host:" + p.get("uploadip").getAsString() + "\r\nContent-Length:" + file.length + "\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			out.write(file, pos, end - pos);
			out.flush();
			if (waitForAnswer) {
				// Reading part of the answer makes sure the server has finished with the body
				// before the socket closes.
				so.getInputStream().read(new byte[256]);
			}
		}
	}

	private int over(JsonObject p, String sha1, int size) throws Exception {
		return Calls.get(s, "/upload/v2/uploadover.json", "uid", uid, "token", token, "mid", p.get("mid").getAsString(),
				"upid", p.get("upid").getAsString(), "sha1", sha1, "size", size).get("status").getAsInt();
	}

	private String uploaded(JsonObject p) throws Exception {
		return Calls.get(s, "/upload/v2/getupload.json", "uid", uid, "mid", p.get("mid").getAsString(),
				"upid", p.get("upid").getAsString()).getAsJsonObject("attachment").get("byte").getAsString();
	}

	private static String sha1(byte[] b) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) {
			// Masking gives 0 to 255, so each byte prints as exactly two lowercase hex digits and
			// the result is 40 characters.
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	@Test
	public void anInterruptedUploadResumesAndFinishes() throws Exception {
		byte[] file = new byte[30000];
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) (i * 7);
		}
		String sha1 = sha1(file);
		JsonObject p = prepare(file, sha1);
		// Status 3 is given for a fingerprint the server has not seen.
		assertEquals(3, p.get("status").getAsInt());
		send(p, file, 0, 12000, false);
		// No answer is read after the partial send, so this pause gives the server time to store
		// the 12000 bytes.
		Thread.sleep(300);
		assertEquals("12000", uploaded(p));
		// Finishing with 18000 bytes still missing is refused with 510.
		assertEquals(510, over(p, sha1, file.length));

		JsonObject again = prepare(file, sha1);
		// Preparing the same fingerprint again gives status 4 with the same mid, and sending
		// resumes at uploadpos 12000.
		assertEquals(4, again.get("status").getAsInt());
		assertEquals(p.get("mid").getAsString(), again.get("mid").getAsString());
		send(again, file, 12000, file.length, true);
		assertEquals(200, over(again, sha1, file.length));
		assertArrayEquals(file, Calls.fetch(s, "/files/" + p.get("mid").getAsString() + ".jpg"));
		// Once the file is stored, its fingerprint answers status 1.
		assertEquals(1, prepare(file, sha1).get("status").getAsInt());
	}

	@Test
	public void bytesThatDoNotMatchTheFingerprintStartOver() throws Exception {
		byte[] file = "not the promised picture".getBytes(StandardCharsets.UTF_8);
		String promised = sha1("another picture entirely".getBytes(StandardCharsets.UTF_8));
		JsonObject p = prepare(file, promised);
		send(p, file, 0, file.length, true);
		// A SHA-1 that differs from the promised one gives 520, and the stored count drops back to
		// 0.
		assertEquals(520, over(p, promised, file.length));
		assertEquals("0", uploaded(p));
		assertEquals(5, prepare(new byte[0], promised).get("status").getAsInt());
	}
}
