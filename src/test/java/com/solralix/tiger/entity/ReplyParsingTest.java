/*
 * Parses literal server JSON with the entity classes the screens use, and checks the fields those
 * screens read. The cases are a flower purchase reply, a comment with and without a quoted reply,
 * and a page of topic replies with its paging flags. No backend or views are involved.
 */
package com.solralix.tiger.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server replies as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

	@Test
	public void flowerReplyCarriesStatusAndRemainingFlowers() {
		// buyFlower takes the raw reply text and fills the status and the attachment's sheng and
		// vcoinNow.
		FlowerAttachment reply = FlowerAttachment.buyFlower(
				"{\"status\":200,\"message\":\"ok\",\"attachment\":{\"sheng\":3,\"vcoinNow\":40}}");
		assertEquals(200, reply.getStatus());
		assertEquals(3, reply.getAttachment().getSheng());
		assertEquals(40, reply.getAttachment().getVcoinNow());
	}

	@Test
	public void replyCommentQuotesTheUserAnsweredAndPlainOneHasNoQuote() throws Exception {
		Comment reply = new Comment();
		// A reply comment carries toUser and toContent beside its own user, each user read from
		// its nested object.
		reply.oneFromJSON(new JSONObject("{\"cid\":9,\"mid\":4,\"content\":\"yes\",\"reply\":1,\"toContent\":\"q?\","
				+ "\"user\":{\"uid\":2,\"nick\":\"Bo\"},\"toUser\":{\"uid\":3,\"nick\":\"Cy\"}}"));
		assertEquals("Cy", reply.getToUser().nickname);
		assertEquals("q?", reply.getToContent());
		assertEquals(2L, reply.getUser().uid);

		Comment plain = new Comment();
		// With no reply fields, both toContent and toUser stay null.
		plain.oneFromJSON(new JSONObject("{\"cid\":10,\"content\":\"nice\",\"user\":{\"uid\":2}}"));
		assertNull(plain.getToContent());
		assertNull(plain.getToUser());
	}

	@Test
	public void topicReplyPageCarriesPagingFlags() {
		// The attachment holds tid, the up/down flags and topicDetails; only the second detail has
		// hasReply and replyNick.
		BeibeiBase<TopicDetailList> page = TopicDetailList.getTopicDetailList("{\"status\":200,\"attachment\":"
				+ "{\"tid\":5,\"total\":2,\"up\":0,\"down\":1,\"topicDetails\":[{\"tdid\":1,\"floor\":\"1\"},"
				+ "{\"tdid\":2,\"floor\":\"2\",\"hasReply\":1,\"replyNick\":\"Ann\"}]}}");
		assertEquals(5L, page.attachment.getTid());
		assertEquals(1, page.attachment.getDown());
		assertEquals(2, page.attachment.getTopicDetails().size());
		assertEquals("Ann", page.attachment.getTopicDetails().get(1).getReplyNick());
	}
}
