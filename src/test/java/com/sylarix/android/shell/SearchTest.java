/*
 * Starts Search_View with an ACTION_SEARCH intent, as the system search would, and checks both the
 * section headers and the recent-suggestions provider. The provider is registered under the app's
 * authority first, so the query the activity saves has a provider to reach.
 */
package com.sylarix.android.shell;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.Search_View;
import com.sylarix.android.services.RecentSearchSuggestionsProvider;

/** A query submitted to Search_View shows one section per group and is kept as a recent query. */
public class SearchTest extends StandInTest {

    @Test
    public void searchShowsGroupsAndKeepsTheQuery() {
        acceptEula();
        Robolectric.setupContentProvider(RecentSearchSuggestionsProvider.class, "com.sylarix.android");
        Search_View search = Robolectric.buildActivity(Search_View.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "long road ")).setup().get();
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        // The adapter is only set once results arrive, so the wait checks that it exists before
        // counting the two sections.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        assertEquals("Videos", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Movies", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());
        Uri recent = Uri.parse("content://com.sylarix.android/suggestions");
        waitFor(() -> {
            try (Cursor c = context.getContentResolver().query(recent, null, null, null, null)) {
                // The query was sent with a trailing space, and the first stored row must hold it
                // trimmed; try-with-resources closes the cursor on every poll.
                return c != null && c.moveToFirst() && "long road".equals(c.getString(c.getColumnIndex("query")));
            }
        });
    }
}
