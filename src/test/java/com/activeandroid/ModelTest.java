/*
 * Exercises the Vote model on ActiveAndroid under Robolectric with a bare Application. Each test
 * initializes ActiveAndroid before it runs and disposes of it afterwards.
 */
package com.activeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solralix.tiger.wodi.entity.Vote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTest {

	@Before
	public void open() {
		ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		ActiveAndroid.dispose();
	}

	/**
	 * Builds an unsaved vote with voteNumbers fixed at 3, so the load check has a known value.
	 */
	private static Vote vote(long uid, String content, boolean voted) {
		Vote v = new Vote();
		v.setUid(uid);
		v.setContent(content);
		v.setVote(voted);
		v.setVoteNumbers(3);
		return v;
	}

	@Test
	public void votesAreSavedOncePerMessageLoadedAndDeleted() {
		Vote.saveList(Arrays.asList(vote(1, "a", true), vote(2, "b", false)), 7);
		// A second list for message 7 adds nothing: the count below stays 2.
		Vote.saveList(Arrays.asList(vote(3, "c", false)), 7);
		// Message 8 is saved through saveLList, so the delete below can be shown to leave it
		// alone.
		Vote.saveLList(Arrays.asList(vote(4, "d", false)), 8);

		List<Vote> votes = Vote.getVoteList(7);
		assertEquals(2, votes.size());
		Vote first = votes.get(0);
		assertEquals(Long.valueOf(1), first.getUid());
		assertEquals("a", first.getContent());
		assertTrue(first.isVote());
		assertEquals(3, first.getVoteNumbers());
		assertEquals(7, first.getMsgId());
		// Rows come back in the order they were saved.
		assertFalse(votes.get(1).isVote());

		first.setContent("changed");
		first.save();
		assertEquals("changed", Vote.getVoteList(7).get(0).getContent());
		// Saving a loaded vote updates its row instead of adding one.
		assertEquals(2, Vote.getVoteList(7).size());

		Vote.deleteVote(7);
		assertFalse(Vote.isVote(7));
		assertTrue(Vote.isVote(8));
	}
}
