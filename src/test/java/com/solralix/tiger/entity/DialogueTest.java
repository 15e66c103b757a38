/*
 * Reads private messages back as the chat screens do. fromMsgCursor maps one MsgT row, given as a
 * MatrixCursor over Columns.msgColumns, onto a Dialogue that takes the peer's nick. updateDialogue
 * and its lookups keep secret-chat messages in an ORM table, one row per msgid. The ORM is reset
 * before each test so no rows carry over.
 */
package com.solralix.tiger.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.activeandroid.ActiveAndroid;
import com.obvinor.remote.entity.User;
import com.solralix.tiger.database.Columns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Private messages as the chat screens read them back: MsgT rows and the secret-chat table. */
@RunWith(RobolectricTestRunner.class)
public class DialogueTest {

	@Before
	public void openFreshOrmDatabase() {
		ActiveAndroid.dispose();
		ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
	}

	@Test
	public void msgRowFromPeerTakesPeerNameGroupPartnerAndGifts() {
		MatrixCursor c = new MatrixCursor(Columns.msgColumns);
		// Values follow Columns.msgColumns in order: row id 12, group "5,7" and gifts packed as
		// "3,rose,2;7,ring,1".
		c.addRow(new Object[] { 12, 7L, "5,7", "hi", "u", 900L, 51, 1000L, 1, "3,rose,2;7,ring,1", 4000, 1, 0,
				"failed", "1", 900L, 1000L, 4 });
		c.moveToFirst();
		User peer = new User();
		peer.uid = 7;
		peer.nickname = "Ann";

		Dialogue d = Dialogue.fromMsgCursor(c, peer);

		assertEquals(12, d.getIdinTabel());
		// The peer is 7, so touid is the other uid of group "5,7", which is 5.
		assertEquals(5L, d.touid);
		assertEquals("Ann", d.nick);
		assertEquals(1, d.getGapType());
		assertEquals("failed", d.getDescribe());
		// Gifts split on ";" and then on ",", with the name second and the count third: the first
		// gift counts 2 and the second is ring.
		assertEquals(2, d.gifts.size());
		assertEquals("ring", d.gifts.get(1).name);
		assertEquals(2, d.gifts.get(0).count);
	}

	@Test
	public void secretMessageIsStoredOncePerMsgid() {
		Dialogue first = secret(31L, "hello");
		// A new msgid gives true. A repeat of 31 gives false but still replaces the content, as
		// the "hello again" read shows.
		assertTrue(Dialogue.updateDialogue(31L, first));
		Dialogue repeat = secret(31L, "hello again");
		assertFalse(Dialogue.updateDialogue(31L, repeat));
		assertTrue(Dialogue.updateDialogue(32L, secret(32L, "later")));

		assertEquals(2, Dialogue.getDialoguesByGroup("1,2").size());
		assertEquals("hello again", Dialogue.getDialogueByMsgId(31L).content);

		// Deleting by group removes every secret row of "1,2".
		Dialogue.deleteDialogue("1,2");
		assertNull(Dialogue.getDialogueByMsgId(32L));
	}

	private static Dialogue secret(long msgid, String content) {
		Dialogue d = new Dialogue();
		d.msgid = msgid;
		d.mesgrp = "1,2";
		d.content = content;
		// Tying the date to msgid makes a later msgid a later message.
		d.date = msgid * 1000;
		d.type = 80;
		return d;
	}
}
