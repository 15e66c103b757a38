package com.solralix.tiger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J26: creating a nest; it waits for supporters; a second nest is refused. */
@RunWith(RobolectricTestRunner.class)
public class CreateMyNestTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void createThenRefuseSecond() throws Exception {
        JsonObject me = ProfileSeed.register("j26a@mail.example", "j26me");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j26a@mail.example");
        create(host, main, "j26nest");
        assertEquals("创建贝窝成功!", ShadowToast.getTextOfLatestToast());
        JsonObject plate = BeiwoSeed.as(me, "/beiwo/getMyCreated.json").getAsJsonObject("attachment").getAsJsonObject("plate");
        assertEquals("j26nest", plate.get("name").getAsString());
        assertEquals(15, plate.get("status").getAsInt());

        create(host, main, "j26again");
        assertEquals("你已经创建过贝窝了", ShadowToast.getTextOfLatestToast());
    }

    static void create(Host host, Activity main, String name) {
        Activity page = host.start(new Intent(main, CreateMyNestActivity.class), 2);
        ((EditText) page.findViewById(R.id.my_nest_name_et)).setText(name);
        ((EditText) page.findViewById(R.id.my_nest_description_et)).setText(name + " intro");
        page.findViewById(R.id.create_my_nest_btn).performClick();
        host.run(3);
    }
}
