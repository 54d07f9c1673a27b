package com.sylarix.android.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProfileHomeTest extends StandInTest {

    @Test
    public void friendsProfileShowsHeaderAndTabs() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
        ActivityController<Profile_Home> c = Robolectric.buildActivity(Profile_Home.class,
                new Intent(context, Profile_Home.class).putExtra("id", 4)).setup();
        Profile_Home a = c.get();
        waitFor(() -> a.progressLayout.isContent());
        assertEquals("anna", ((TextView) a.findViewById(R.id.name)).getText().toString());
        assertEquals("Chennai", ((TextView) a.findViewById(R.id.location)).getText().toString());
        assertEquals(7, a.tabLayout.getTabCount());
        c.close();
    }
}
