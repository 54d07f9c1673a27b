package com.sylarix.android.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.Comment_Add;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** F11, F13: editing an own scrap and an own testimonial with the extras their adapters send. */
public class WallTest extends StandInTest {

    @Before
    public void signInAsSampleUser() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
    }

    private Comment_Add edit(Intent intent, String text) {
        Comment_Add a = Robolectric.buildActivity(Comment_Add.class, intent).create().start().resume().get();
        EditText input = a.findViewById(R.id.comment);
        input.setText(text);
        a.findViewById(R.id.fab).performClick();
        waitFor(a::isFinishing);
        return a;
    }

    @Test
    public void scrapEditPrefillsAndSavesTheText() throws Exception {
        Intent intent = new Intent(context, Comment_Add.class).putExtra("contenttype", 14).putExtra("action", 5)
                .putExtra("id", 3).putExtra("content", "Nice to meet you");
        Comment_Add a = Robolectric.buildActivity(Comment_Add.class, intent).create().start().resume().get();
        assertEquals("Nice to meet you", ((EditText) a.findViewById(R.id.comment)).getText().toString());
        edit(intent, "Nice to meet you, anna");
        assertEquals("Nice to meet you, anna", byId("scraps", "scrapbookId", 3).getString("description"));
    }

    @Test
    public void testimonialEditSavesTheText() throws Exception {
        edit(new Intent(context, Comment_Add.class).putExtra("contenttype", 15).putExtra("action", 5)
                .putExtra("id", 2).putExtra("content", "Always helpful."), "Always helpful and kind.");
        assertEquals("Always helpful and kind.", byId("testimonials", "testimonialId", 2).getString("description"));
    }

    private static org.json.JSONObject byId(String coll, String key, int id) {
        org.json.JSONArray a = StandInServer.data().optJSONArray(coll);
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optInt(key) == id) return a.optJSONObject(i);
        return null;
    }
}
