/*
 * Unit checks of two tag rules, run with no backend. ActivityHaremHome.joinTags turns tags into
 * text and marks them selected, and ActivityHaremManagement.getRemovedTagIds lists the original
 * tags dropped from the selection. The activities are created with new and not launched, so only
 * fields and these helpers are used.
 */
package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solralix.tiger.entity.HaremTags;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tag text of the harem home and the removed tags the management screen sends. */
@RunWith(RobolectricTestRunner.class)
public class HaremTagRulesTest {
    /**
     * Tag is an inner class of HaremTags, so it is created through an outer instance.
     */
    private static HaremTags.Tag tag(long tid, String name) {
        HaremTags.Tag t = new HaremTags().new Tag();
        t.setTid(tid);
        t.setName(name);
        return t;
    }

    @Test
    public void homeJoinsTagsAndMarksThemSelected() {
        ActivityHaremHome home = new ActivityHaremHome();
        List<HaremTags.Tag> tags = Arrays.asList(tag(1, "a"), tag(2, "b"));
        // Each name is wrapped in # and commas go only between the tags, giving "#a#,#b#"; an
        // empty list gives "".
        assertEquals("#a#,#b#", ActivityHaremHome.joinTags(home, tags));
        // joinTags stores the list in home.tags and sets each tag selected.
        assertTrue(home.tags.get(1).isSelected());
        assertEquals("", ActivityHaremHome.joinTags(home, new ArrayList<HaremTags.Tag>()));
    }

    @Test
    public void removedTagsAreTheOriginalsNoLongerSelected() {
        ActivityHaremManagement management = new ActivityHaremManagement();
        management.originalTags = Arrays.asList(tag(1, "a"), tag(2, "b"), tag(3, "c"));
        management.selectedTags = Arrays.asList(tag(2, "b"), tag(4, "d"));
        // Tags 1 and 3 left the selection, 2 stays, and 4 was never an original. The result is
        // "1,3,", with a comma after each id.
        assertEquals("1,3,", management.getRemovedTagIds());
    }

    @Test
    public void withoutOriginalTagsNoneAreRemoved() {
        ActivityHaremManagement management = new ActivityHaremManagement();
        management.selectedTags = Arrays.asList(tag(4, "d")); // opened without a tag list extra
        // With originalTags never set, nothing counts as removed and the result is empty.
        assertEquals("", management.getRemovedTagIds());
    }
}
