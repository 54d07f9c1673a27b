/*
 * Covers three standalone screens: the login action in AppIntro, the year text and link handling
 * in About_Us, and TagsSearch returning the people picked from a search. Each test builds its
 * activity with Robolectric and reads what the activity started, or the result it set, through the
 * activity's shadow.
 */
package com.sylarix.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.About_Us;
import com.sylarix.android.activity.AppIntro;
import com.sylarix.android.activity.TagsSearch;
import com.sylarix.android.models.Person;
import com.sylarix.android.utils.AppPreferences;
import com.sylarix.android.utils.Login;

/** The intro, About and the tag picker. */
public class ShellScreensTest extends StandInTest {

    @Test
    public void introLoginSlideOpensLoginAndMarksIntroSeen() {
        AppIntro intro = Robolectric.buildActivity(AppIntro.class).setup().get();
        // login is called directly with a null view, so the test expects the method not to depend
        // on its argument.
        intro.login(null);
        assertEquals(Login.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        waitFor(intro::isFinishing);
        // The intro flag is read only after the intro has finished.
        assertTrue(AppPreferences.getPreferenceFlag(context, AppPreferences.introKey));
    }

    @Test
    public void aboutShowsYearAndOpensPolicyLink() {
        acceptEula();
        About_Us about = Robolectric.buildActivity(About_Us.class).setup().get();
        // The year comes from the device clock, so the assertion holds in any year.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) about.findViewById(R.id.aggrement_year)).getText().toString().contains(year));
        about.handleLinks(about.findViewById(R.id.privacy_policy));
        assertEquals("https://www.site.example/pages/privacy-policy", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void pickedTagsAreHandedBack() {
        acceptEula();
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "mira ")
                .putExtra("list", new ArrayList<Person>());
        ActivityController<TagsSearch> c = Robolectric.buildActivity(TagsSearch.class, intent).setup();
        RecyclerView grid = c.get().findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        grid.measure(0, 0);
        // Laying the grid out creates the child at position 0 so that it can be clicked.
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        // The result is read after pause and stop, by which point the screen is expected to have
        // set it.
        c.pause().stop();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        // The "tags" extra is a serializable list, and its first entry must be the person found by
        // the trimmed query.
        List<?> tags = (List<?>) shadowOf(c.get()).getResultIntent().getSerializableExtra("tags");
        assertEquals("Mira Kapoor", ((Person) tags.get(0)).getName());
    }
}
