package com.sylarix.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.admin.activity.NewContent;
import com.sylarix.admin.activity.NewEvent;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.News_Article;
import com.sylarix.android.admin.R;
import com.sylarix.android.utils.ModuleInstaller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.vlonjatg.progressactivity.ProgressRelativeLayout;

/** The dashboard as the drawer opens it, its charts, its content rows and its article list. */
public class DashboardTest extends StandInTest {

    /** Lays the view out at a phone's size, as the window would. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The drawer's path for devtest: the admin module is installed through Play Core, then its class is loaded by name. */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> openFromDrawer(Intent extras) throws Exception {
        acceptEula();
        signInWithProfile("devtest", "devtest123");
        ModuleInstaller.downloadModule(context, "admin", sessionId -> { });
        waitFor(() -> ModuleInstaller.isModuleInstalled(context, "admin"));
        return Robolectric.buildActivity((Class<Activity>) Class.forName("com.sylarix.admin.Dashboard"), extras).setup();
    }

    @Test
    public void dashboardShowsChartsContentRowsAndOpensTheEditors() throws Exception {
        Activity dashboard = openFromDrawer(new Intent()).get();
        RecyclerView charts = dashboard.findViewById(R.id.charts);
        RecyclerView contents = dashboard.findViewById(R.id.contents);
        layout(charts);
        layout(contents);
        assertEquals(3, charts.getChildCount());
        // each row shows the chart its id names (line, bar, donut), and the charts draw
        int[] kinds = {R.id.chart, R.id.bchart, R.id.donutChart};
        for (int row = 0; row < 3; row++)
            for (int kind : kinds) assertEquals(kind == kinds[row], charts.getChildAt(row).findViewById(kind).getVisibility() == View.VISIBLE);
        draw(charts);
        assertEquals(3, contents.getChildCount());
        assertEquals("Article", ((TextView) contents.getChildAt(0).findViewById(R.id.title)).getText().toString());

        tap(contents, contents.getChildAt(0));
        assertEquals(NewContent.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        tap(contents, contents.getChildAt(1));
        assertEquals(NewEvent.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articleListReadsAndEditsEachArticle() throws Exception {
        // The list shows the articles of the content whose "id" the host was given.
        ActivityController<Activity> shown = openFromDrawer(new Intent().putExtra("id", 401));
        Activity dashboard = shown.get();
        RecyclerView articles = dashboard.findViewById(R.id.fragment).findViewById(R.id.recyclerView);
        waitFor(() -> articles.getAdapter().getItemCount() > 0);
        layout(articles);
        assertEquals(1, articles.getChildCount());
        View row = articles.getChildAt(0);
        assertEquals("Mira Kapoor signs her next film", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Shooting starts in June.", ((TextView) row.findViewById(R.id.desc)).getText().toString());

        row.performClick();
        Intent read = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(News_Article.class.getName(), read.getComponent().getClassName());
        assertEquals(1101, read.getIntExtra("id", 0));

        row.findViewById(R.id.more).performClick();
        Intent edit = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NewContent.class.getName(), edit.getComponent().getClassName());
        assertEquals(1101, edit.getIntExtra("id", 0));

        // turned: the list is fetched again, not added to the one shown
        View turned = shown.recreate().get().findViewById(R.id.fragment);
        waitFor(((ProgressRelativeLayout) turned.findViewById(R.id.progressRelativeLayout))::isContent);
        assertEquals(1, ((RecyclerView) turned.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // a content without articles says so
        View none = openFromDrawer(new Intent().putExtra("id", 9)).get().findViewById(R.id.fragment);
        ProgressRelativeLayout progress = none.findViewById(R.id.progressRelativeLayout);
        waitFor(() -> !progress.isLoading());
        assertEquals(false, progress.isContent());
        layout(none);
        draw(none);
    }
}
