// Stands in for the app's upload server: prepare (allinone), the raw upload stream, resume, finish, stored files (JDK only).
package backend;

/**
 * The upload protocol of upload/UploadUtils: the app asks /apiv2/allinone.json for a mid, upid and
 * "uploadip" (this server), writes the bytes to POST /upload/v2/upload.json?uid&mid&upid&uploadpos,
 * asks /upload/v2/getupload.json how many bytes arrived to resume, and ends with
 * /upload/v2/uploadover.json. Finished files are served under /files/.
 */
final class Upload {
	private Upload() {
	}

	static void routes(Server s) {
		Store db = s.store;
		// C.PREPAREUPLOAD, ApiUrls.QUERY_UPLOAD_URL
		s.route("/apiv2/allinone.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			Object[] p = db.prepareUpload(u, r.str("sha1"), r.str("suffix"), r.num("size", 0));
			int status = (Integer) p[0];
			Store.Upload up = (Store.Upload) p[1];
			if (up == null) {
				return Api.ok(Json.obj("status", status, "mid", "0"));
			}
			return Api.ok(Json.obj("status", status, "mid", String.valueOf(up.mid), "upid", up.upid,
					"uploadip", db.host, "url", db.url(up)));
		});
		s.streamRoute("/upload/v2/upload.json", (r, body, length) -> {
			Store.Upload up = db.upload(r.num("mid", 0), r.str("upid"), r.num("uid", 0));
			long pos = r.num("uploadpos", 0);
			db.rewind(up, pos);
			// The app's header gives the whole file's length even when it resumes at uploadpos,
			// and it writes only the bytes from there on.
			long expected = up.size - pos;
			byte[] buf = new byte[8192];
			while (expected > 0) {
				int n;
				try {
					n = body.read(buf, 0, (int) Math.min(buf.length, expected));
				} catch (java.io.IOException e) {
					break;
				}
				if (n < 0) {
					break;
				}
				db.append(up, buf, n);
				expected -= n;
			}
			return Api.ok(Json.obj("byte", up.received, "mid", String.valueOf(up.mid)));
		});
		s.route("/upload/v2/getupload.json", r -> {
			Store.Upload up = db.upload(r.num("mid", 0), r.str("upid"), r.num("uid", 0));
			return Api.ok(Json.obj("byte", String.valueOf(up.received)));
		});
		s.route("/upload/v2/uploadover.json", r -> {
			Store.Upload up = db.upload(r.num("mid", 0), r.str("upid"), r.num("uid", 0));
			int status = db.finishUpload(up);
			if (status != Api.OK) {
				return Api.fail(status, status == 510 ? "文件未传完" : "文件校验失败");
			}
			return Api.ok(Json.obj("mid", String.valueOf(up.mid), "url", db.url(up)));
		});
		s.prefixRoute("/files/", r -> {
			String name = r.path.substring("/files/".length());
			byte[] asset = db.assets.get(name);
			if (asset != null) {
				return new Server.Bytes(name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", asset);
			}
			int dot = name.indexOf('.');
			Store.Upload up = db.file(Req.toLong(dot < 0 ? name : name.substring(0, dot)));
			if (up == null) {
				return null;
			}
			String suffix = up.suffix == null ? "" : up.suffix.toLowerCase();
			String type = suffix.equals("png") ? "image/png" : suffix.equals("gif") ? "image/gif"
					: suffix.equals("amr") || suffix.equals("mp3") ? "audio/" + suffix : "image/jpeg";
			return new Server.Bytes(type, db.bytes(up));
		});
	}
}
