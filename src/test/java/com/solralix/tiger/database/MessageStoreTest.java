/*
 * Exercises MessageStore, the singleton over moimsg.db, with no screens. MessageStore and
 * ActiveAndroid keep state between tests, so each test first clears the store's static instance by
 * reflection and resets the ORM, and clears the instance again afterwards. The upgrade tests write
 * an older moimsg.db with raw SQLite before the first getInstance, so the store's own open finds
 * that file. The sent helper builds messages from uid 7 to 8 in group "7,8".
 */
package com.solralix.tiger.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.obvinor.remote.entity.User;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.MArrayList;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The private-message store behind the chat page and the conversation list (moimsg.db, MsgT). */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

	/** The store and the ORM are singletons; earlier tests may have left them on a closed database. */
	@Before
	public void openFreshDatabases() throws Exception {
		// With the private static field nulled, the next getInstance builds a new store that opens
		// its database anew.
		Field instance = MessageStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Disposing before initializing drops whatever ORM database an earlier test left behind.
		ActiveAndroid.dispose();
		ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
	}

	/** The upgrade cases leave the store on a database with only the tables they made; a later test opens its own. */
	@After
	public void forgetTheStore() throws Exception {
		Field instance = MessageStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void sentMessagesAreKeptOncePerMsgidReadOldestFirstAndHeadedByGaps() {
		MessageStore store = MessageStore.getInstance();
		// A new msgid saves with a positive result; msgid 101 saved again returns 0.
		assertTrue(store.saveDialogue(sent(101L, 1000000L, "first")) > 0);
		assertTrue(store.saveDialogue(sent(102L, 1001000L, "second")) > 0);
		assertEquals(0, store.saveDialogue(sent(101L, 1000000L, "first again")));

		User peer = new User();
		peer.uid = 8;
		peer.nickname = "Peer";
		// Reads page 0 of group "7,8" as seen with peer 8; both rows come back oldest first.
		MArrayList<Dialogue> page = store.getDialoguesByGrp(peer, "7,8", 0);

		assertEquals(2, page.size());
		assertEquals("first", page.get(0).content);
		assertEquals("second", page.get(1).content);
		assertEquals(8L, page.get(0).touid);

		// only a gap of more than five minutes starts a new time heading
		Dialogue first = sent(201L, 2000000L, "a");
		// 300000 ms after first is exactly five minutes, which is not more than five, so close
		// gets status 0.
		Dialogue close = sent(202L, 2000000L + 300000L, "b");
		// This is 300001 ms after close, so late gets status 1. first also gets 1, because the
		// message before it, at 1001000, is 999000 ms earlier.
		Dialogue late = sent(203L, 2000000L + 600001L, "c");
		store.saveDialogue(first);
		store.saveDialogue(close);
		store.saveDialogue(late);

		// saveDialogue writes the heading flag back into the Dialogue it was given.
		assertEquals(1, first.status);
		assertEquals(0, close.status);
		assertEquals(1, late.status);
	}

	@Test
	public void anInstallFromBeforeVersion26IsRebuiltAndKeepsWhatIsSavedNext() {
		// MsgT and chat_user as they stood at version 25; the store must bring them forward when
		// it opens them.
		installedAt(25, "CREATE TABLE MsgT (_id INTEGER PRIMARY KEY,tp TEXT,content TEXT,tm TEXT,stat TEXT,suid TEXT,msgid TEXT,grp TEXT,urlcontent TEXT,read INTEGER,gft TEXT,send TEXT,ext_str TEXT)",
				"CREATE TABLE chat_user (_id INTEGER PRIMARY KEY,uid LONG,nick TEXT,head TEXT,gen INTEGER,labl TEXT,qid LONG,sign TEXT,role INTEGER,qinmi INTEGER,sha1 TEXT,vp INTEGER,ext_str TEXT)");
		MessageStore store = MessageStore.getInstance();
		assertTrue(store.saveDialogue(sent(301L, 3000000L, "after the upgrade")) > 0);
		ChatUserBean member = new ChatUserBean();
		member.setUid(9);
		member.setQid(4);
		member.setNick("Member");
		member.setIsprove(1);
		// The saved isprove reads back as 1, so chat_user keeps that field after the rebuild.
		assertTrue(store.saveChatUserFull(member) > 0);
		assertEquals(1, store.getChatUser(9, 4).getIsprove());
	}

	@Test
	public void anInstallAtVersion29KeepsSavingMessages() {
		// Only MsgT exists, already with the res columns; saving and reading a message must still
		// work.
		installedAt(29, "CREATE TABLE MsgT (_id INTEGER PRIMARY KEY,tp TEXT,content TEXT,tm TEXT,stat TEXT,suid TEXT,msgid TEXT,grp TEXT,urlcontent TEXT,read INTEGER,gft TEXT,send TEXT,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,ext_str TEXT)");
		MessageStore store = MessageStore.getInstance();
		assertTrue(store.saveDialogue(sent(401L, 4000000L, "after the upgrade")) > 0);
		User peer = new User();
		peer.uid = 8;
		assertEquals("after the upgrade", store.getDialoguesByGrp(peer, "7,8", 0).get(0).content);
	}

	/** Leaves moimsg.db as an older app version left it, before the store first opens it. */
	private static void installedAt(int version, String... tables) {
		// Deleting first keeps an earlier test's file from being reused.
		RuntimeEnvironment.getApplication().deleteDatabase("moimsg.db");
		File path = RuntimeEnvironment.getApplication().getDatabasePath("moimsg.db");
		// The databases directory must exist before openOrCreateDatabase can create the file.
		path.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		for (String table : tables) {
			db.execSQL(table);
		}
		// setVersion writes SQLite's user_version, so the store finds this file marked with that
		// version.
		db.setVersion(version);
		db.close();
	}

	@Test
	public void aMessageNotStoredLocallyIsLookedUpAsNone() {
		GetMsgAction action = new GetMsgAction();
		action.startid = 404L;
		// msgid 404 was never saved here, so the lookup gives null.
		assertEquals(null, MessageStore.getInstance().getChatMsgByMsgId(action));
	}

	private static Dialogue sent(long msgid, long date, String content) {
		Dialogue d = new Dialogue();
		d.msgid = msgid;
		d.uid = 7;
		d.touid = 8;
		d.mesgrp = "7,8";
		d.date = date;
		d.content = content;
		d.type = 1;
		d.sendStatus = 4;
		return d;
	}
}
