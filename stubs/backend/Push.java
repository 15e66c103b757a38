// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

/**
 * Push binding: the app binds its account to the XMPP user that getXmpp.json named (serverid), through which
 * the server's pushes reach it.
 */
final class Push {
	private Push() {
	}

	static void routes(Server s) {
		Store db = s.store;
		// ApiUrls.BIND_PUSH_INFO (service/HandlePushService), Constants.BindPushInfo (beibei/push/PushBindTask)
		s.route("/user/bindPushInfo.json", r -> {
			Store.User u = db.user(r.num("uid", 0));
			Api.check(String.valueOf(u.uid).equals(r.str("userid")), Api.BAD_REQUEST, "推送账号不符");
			return Api.done("绑定成功");
		});
	}
}
