package com.sylarix.android.titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.Tab_Details;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class TitleDetailsTest extends StandInTest {

    private ActivityController<Tab_Details> open(int content, int id, String name) {
        acceptEula();
        Intent intent = new Intent(context, Tab_Details.class).putExtra("content", content).putExtra("id", id).putExtra("name", name);
        ActivityController<Tab_Details> c = Robolectric.buildActivity(Tab_Details.class, intent).setup();
        ProgressRelativeLayout progress = c.get().findViewById(R.id.progressRelativeLayout);
        waitFor(() -> progress.isContent());
        return c;
    }

    private static List<String> tabs(Tab_Details a) {
        TabLayout t = a.findViewById(R.id.tabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) out.add(String.valueOf(t.getTabAt(i).getText()));
        return out;
    }

    @Test
    public void personPageShowsHeaderAndItsTabs() {
        Tab_Details a = open(3, 401, "Mira Kapoor").get();
        assertEquals("2", ((TextView) a.findViewById(R.id.rank)).getText().toString());
        assertEquals(List.of("overview", "desc", "movies", "fanclub", "forums", "gallery"), tabs(a));
    }
}
