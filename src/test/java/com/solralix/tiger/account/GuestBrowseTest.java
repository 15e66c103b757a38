package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.HomeInterest;
import com.solralix.tiger.fragments.BeibeiFragmentNew;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: a guest on the plaza sees the home page, whose people come from the backend. */
@RunWith(RobolectricTestRunner.class)
public class GuestBrowseTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void plazaShowsNewestPeople() throws Exception {
        long other = Seed.register("j2-other@mail.example", "secret1", "j2other");
        FragmentActivity plaza = (FragmentActivity) new Host().launch(10);
        Fragment home = plaza.getSupportFragmentManager().findFragmentById(R.id.confragment);
        assertTrue(String.valueOf(home), home instanceof BeibeiFragmentNew);
        GridView people = (GridView) home.getView().findViewById(R.id.interest_grid);
        assertEquals(other, ((HomeInterest) people.getAdapter().getItem(0)).uid);
    }
}
