package com.sylarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.brirevo.ui.CategoryListFragment;
import com.sylarix.brirevo.activity.BrireVoList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** H1, H2: the fan-fiction module opens from Home's drawer and after its install. */
public class ModuleEntriesTest extends StandInTest {

    Home home(String user, String password) throws Exception {
        acceptEula();
        signInWithProfile(user, password);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the first-run intro and others Home starts by itself
        }
        return home;
    }

    static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The fan-fiction home's section rows, opened from sampleuser's drawer. */
    List<View> fanFictionSections(Home home) {
        home.drawer.setSelection(200L, true);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("FAN FICTION") != null);
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("FAN FICTION");
        assertTrue(f instanceof CategoryListFragment);
        return rows(f.getView().findViewById(R.id.recyclerView));
    }

    @Test
    public void fanFictionHomeShowsFeaturedCategoriesAndSections() throws Exception {
        Home home = home("sampleuser", "sample123");
        List<View> sections = fanFictionSections(home);
        assertEquals(12, sections.size());
        assertEquals(View.GONE, sections.get(0).findViewById(R.id.title).getVisibility());
        assertEquals(2, ((RecyclerView) sections.get(0).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Category 3", text(rows(sections.get(1).findViewById(R.id.recyclerView)).get(3), R.id.title));
        assertEquals("Title 0", text(sections.get(2), R.id.title));
        assertEquals(10, ((RecyclerView) sections.get(11).findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Fragment f = home.getSupportFragmentManager().findFragmentByTag("FAN FICTION");
        home.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        new NavigateToBrireVo(home).onProgress(100);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("FAN FICTION") instanceof CategoryListFragment);
    }

    @Test
    public void categoryAndSeeMoreOpenTheStoryList() throws Exception {
        Home home = home("sampleuser", "sample123");
        List<View> sections = fanFictionSections(home);
        rows(sections.get(1).findViewById(R.id.recyclerView)).get(3).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BrireVoList.class.getName(), next.getComponent().getClassName());
        assertEquals("Category 3", next.getStringExtra("title"));
        BrireVoList list = Robolectric.buildActivity(BrireVoList.class, next).setup().get();
        assertEquals("Category 3", list.getSupportActionBar().getTitle().toString());
        assertEquals(10, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        sections.get(4).findViewById(R.id.seemore).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(BrireVoList.class.getName(), next.getComponent().getClassName());
        assertEquals("Title 2", next.getStringExtra("title"));
        assertEquals(0, next.getIntExtra("id", -1));
    }

    @Test
    public void modulesAreOnlyInSampleusersDrawer() throws Exception {
        Home home = home("devtest", "devtest123");
        assertNull(home.drawer.getDrawerItem(200L));
        assertNull(home.drawer.getDrawerItem(201L));
    }
}
