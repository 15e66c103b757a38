package com.solralix.tiger.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.obvinor.remote.entity.User;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.MArrayList;

import java.lang.reflect.Field;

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
		Field instance = MessageStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ActiveAndroid.dispose();
		ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
	}

	@Test
	public void sentMessagesAreKeptOncePerMsgidReadOldestFirstAndHeadedByGaps() {
		MessageStore store = MessageStore.getInstance();
		assertTrue(store.saveDialogue(sent(101L, 1000000L, "first")) > 0);
		assertTrue(store.saveDialogue(sent(102L, 1001000L, "second")) > 0);
		assertEquals(0, store.saveDialogue(sent(101L, 1000000L, "first again")));

		User peer = new User();
		peer.uid = 8;
		peer.nickname = "Peer";
		MArrayList<Dialogue> page = store.getDialoguesByGrp(peer, "7,8", 0);

		assertEquals(2, page.size());
		assertEquals("first", page.get(0).content);
		assertEquals("second", page.get(1).content);
		assertEquals(8L, page.get(0).touid);

		// only a gap of more than five minutes starts a new time heading
		Dialogue first = sent(201L, 2000000L, "a");
		Dialogue close = sent(202L, 2000000L + 300000L, "b");
		Dialogue late = sent(203L, 2000000L + 600001L, "c");
		store.saveDialogue(first);
		store.saveDialogue(close);
		store.saveDialogue(late);

		assertEquals(1, first.status);
		assertEquals(0, close.status);
		assertEquals(1, late.status);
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
