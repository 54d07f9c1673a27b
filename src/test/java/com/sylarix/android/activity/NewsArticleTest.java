package com.sylarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.fragments.NewsListFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.StandInServer;

public class NewsArticleTest extends StandInTest {

    static News_Article open(android.content.Context context, int id) {
        // The extras NewsAdapter sends for a row.
        Intent intent = new Intent(context, News_Article.class).putExtra("id", id).putExtra("type", 1)
                .putExtra("img", "https://img.community.example/article/300x200/" + id + ".jpg").putExtra("name", "preview");
        News_Article a = Robolectric.buildActivity(News_Article.class, intent).setup().get();
        waitFor(() -> a.article != null);
        return a;
    }

    static RecyclerView laidOut(RecyclerView r) {
        r.measure(0, 0);
        r.layout(0, 0, 1000, 4000);
        return r;
    }

    @Test
    public void articleShowsItsBlocksAndLeadsToItsAuthorAndStories() {
        acceptEula();
        News_Article a = open(context, 1001);
        assertEquals("City council approves new metro line", ((TextView) a.findViewById(R.id.headline)).getText().toString());
        assertEquals("contentadmin", ((TextView) a.findViewById(R.id.author)).getText().toString());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(((TextView) a.findViewById(R.id.view)).getText().toString().startsWith("2"));

        // author → Author_Details with the team, then "Stories by" → List_Activity for author 3
        a.findViewById(R.id.author).performClick();
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(3, author.getIntExtra("id", 0));
        Author_Details d = Robolectric.buildActivity(Author_Details.class, author).setup().get();
        waitFor(() -> ((RecyclerView) d.findViewById(R.id.members)).getAdapter() != null);
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.members)).getAdapter().getItemCount());
        Button stories = d.findViewById(R.id.action);
        stories.performClick();
        Intent list = shadowOf(d).getNextStartedActivity();
        assertEquals(20, list.getIntExtra("content", 0));
        List_Activity l = Robolectric.buildActivity(List_Activity.class, list).setup().get();
        NewsListFragment f = (NewsListFragment) l.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void listenHandsTheArticleToTheSpeechEngine() {
        acceptEula();
        News_Article a = open(context, 1001);
        shadowOf(a).clickMenuItem(R.id.listen);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shadowOf(tts).getLastSynthesizeToFileText().startsWith("City council approves new metro line. The council voted 31 to 4"));
        assertEquals("article_1001.wav", shadowOf(tts).getLastSynthesizeToFile().getName());
    }

    @Test
    public void missingArticleShowsNotFound() {
        acceptEula();
        Intent intent = new Intent(context, News_Article.class).putExtra("id", 999);
        News_Article a = Robolectric.buildActivity(News_Article.class, intent).setup().get();
        waitFor(() -> !a.progressLayout.isLoading());
        assertFalse(a.progressLayout.isContent());
    }

    @Test
    public void shareSendsThePosterThroughTheFileProvider() {
        acceptEula();
        News_Article a = open(context, 1002);
        shadowOf(a).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("com.sylarix.android.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.site.example/news/1002"));
    }

    @Test
    public void articleListsFromListActivityFilterByCategory() throws Exception {
        acceptEula();
        // List_Activity's default branch, as HomeSectionAdapter's "See more" opens it
        Intent intent = new Intent(context, List_Activity.class).putExtra("title", "India").putExtra("categoryid", 11).putExtra("content", 1);
        List_Activity l = Robolectric.buildActivity(List_Activity.class, intent).setup().get();
        NewsListFragment f = (NewsListFragment) l.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        int expected = 0;
        for (int i = 0; i < StandInServer.data().getJSONArray("articles").length(); i++)
            if (StandInServer.data().getJSONArray("articles").getJSONObject(i).optInt("categoryId") == 11) expected++;
        assertEquals(expected, rows.getAdapter().getItemCount());

        // A person's page lists in its news tab the articles tagged with the person.
        Tab_Details t = Robolectric.buildActivity(Tab_Details.class, new Intent(context, Tab_Details.class)
                .putExtra("content", 3).putExtra("id", 401).putExtra("name", "Mira Kapoor")).setup().get();
        waitFor(() -> ((TabLayout) t.findViewById(R.id.tabs)).getTabCount() > 0);
        waitForTabRows(t, "news", NewsListFragment.class, 1);
    }
}
