/*
 * Tests News_Article and the screens it leads to, and each way an article opens: a list row, a
 * related row, a slider card, a push notification and a web link through Splash. The static
 * helpers are shared with CommentsTest: open and shown build News_Article and wait until its
 * article field is set, so views hold the server's data, and laidOut forces a layout so
 * RecyclerView rows exist. Other tests cover speech, sharing, the image host's picture, a missing
 * article, a feed like, the explore list's kept items and category filtering.
 */
package com.sylarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.Splash;
import com.sylarix.android.services.FirebaseMessage;
import com.sylarix.android.utils.ListBinder;
import com.sylarix.android.StandInTest;
import com.sylarix.android.fragments.NewsListFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.StandInServer;

public class NewsArticleTest extends StandInTest {

    /**
     * Starts News_Article with the extras a list row sends: id, type 1, an image URL built from
     * the id and a name.
     */
    static News_Article open(android.content.Context context, int id) {
        // The extras NewsAdapter sends for a row.
        Intent intent = new Intent(context, News_Article.class).putExtra("id", id).putExtra("type", 1)
                .putExtra("img", "https://img.community.example/article/300x200/" + id + ".jpg").putExtra("name", "preview");
        News_Article a = Robolectric.buildActivity(News_Article.class, intent).setup().get();
        // Waiting for a non-null article means the server's answer has been applied before callers
        // read the views.
        waitFor(() -> a.article != null);
        return a;
    }

    /** News_Article started with the extras a caller sent, once its article has come. */
    static News_Article shown(Intent intent) {
        // The same wait as open, for an intent caught from another screen, so its extras are
        // tested exactly as sent.
        News_Article a = Robolectric.buildActivity(News_Article.class, intent).setup().get();
        waitFor(() -> a.article != null);
        return a;
    }

    static String headline(News_Article a) {
        return ((TextView) a.findViewById(R.id.headline)).getText().toString();
    }

    /**
     * measure(0, 0) passes spec 0, which is UNSPECIFIED with size 0; layout then forces a 1000 by
     * 4000 box, tall enough that the RecyclerView creates child views for the rows these tests
     * read. Returns r so calls can chain.
     */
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
        draw(a.getWindow().getDecorView());
        // The counter text starts with 2; tapping it opens Comments_View for the article, id 1001
        // with content type 1.
        assertTrue(((TextView) a.findViewById(R.id.view)).getText().toString().startsWith("2"));
        a.findViewById(R.id.view).performClick();
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(Comments_View.class.getName(), comments.getComponent().getClassName());
        assertEquals(1001, comments.getIntExtra("id", 0));
        assertEquals(1, comments.getIntExtra("content", 0));

        // related: the other articles of its category; a row opens as a list row does
        RecyclerView related = laidOut(a.findViewById(R.id.related));
        // The related list holds two rows; tapping row 0 starts News_Article, which shown opens to
        // read its headline.
        assertEquals(2, related.getAdapter().getItemCount());
        related.getChildAt(0).performClick();
        assertEquals("Monsoon arrives early in the south", headline(shown(shadowOf(a).getNextStartedActivity())));

        // author → Author_Details with the team, then "Stories by" → List_Activity for author 3
        a.findViewById(R.id.author).performClick();
        Intent author = shadowOf(a).getNextStartedActivity();
        // The author link opens Author_Details for author 3; its members list has one row, whose
        // tap starts a screen with id 4.
        assertEquals(3, author.getIntExtra("id", 0));
        Author_Details d = Robolectric.buildActivity(Author_Details.class, author).setup().get();
        waitFor(() -> ((RecyclerView) d.findViewById(R.id.members)).getAdapter() != null);
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.members)).getAdapter().getItemCount());
        laidOut(d.findViewById(R.id.members)).getChildAt(0).performClick();
        assertEquals(4, shadowOf(d).getNextStartedActivity().getIntExtra("id", 0));
        Button stories = d.findViewById(R.id.action);
        stories.performClick();
        Intent list = shadowOf(d).getNextStartedActivity();
        // Stories by opens List_Activity with content 20; its first fragment is a
        // NewsListFragment, and the wait lets its rows load before the count of one is checked.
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
        // Listen creates a TextToSpeech; the test fires its init callback with SUCCESS, after
        // which the headline and body text are synthesized to a file named after the article id.
        shadowOf(a).clickMenuItem(R.id.listen);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shadowOf(tts).getLastSynthesizeToFileText().startsWith("City council approves new metro line. The council voted 31 to 4"));
        assertEquals("article_1001.wav", shadowOf(tts).getLastSynthesizeToFile().getName());
        // the engine reports a failure on its own thread; the message shows on the screen's
        Thread engine = new Thread(() -> new ArticleSpeechListener(a).onError("speech"));
        engine.start();
        waitFor(() -> !engine.isAlive() && "Something Went Wrong".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLikeInMyFeedShowsItsIcon() throws Exception {
        // No EULA step here: the feed fragment sits in a bare FragmentActivity, and commitNow adds
        // it at once so getView is ready on the next lines.
        signInWithProfile("sampleuser", "sample123");
        androidx.fragment.app.FragmentActivity a = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.sylarix.android.fragments.NewsFeedFragment f = new com.sylarix.android.fragments.NewsFeedFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        TextView like = laidOut(rows).getChildAt(0).findViewById(R.id.like);
        // A left compound drawable with non-zero width after the tap shows the like icon was set
        // and given bounds.
        like.performClick();
        assertTrue(like.getCompoundDrawables()[0].getBounds().width() > 0);
        draw(f.getView());
    }

    @Test
    public void exploreKeepsItsArticlesOnceOnANewView() {
        androidx.fragment.app.FragmentActivity a = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.sylarix.android.fragments.ArticleListFragment f = new com.sylarix.android.fragments.ArticleListFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The items list comes from the fragment's ItemViewModel, so it outlives the view; detach
        // then attach builds a new view over the same list, and each pass waits two seconds for
        // loading to settle.
        List<Object> items = new androidx.lifecycle.ViewModelProvider(f).get(com.sylarix.android.viewmodel.ItemViewModel.class).getItems();
        for (int i = 0; i < 2; i++) { // the first view, then a new one over the kept articles
            if (i > 0) a.getSupportFragmentManager().beginTransaction().detach(f).attach(f).commitNow();
            long settled = System.currentTimeMillis() + 2000;
            waitFor(() -> System.currentTimeMillis() > settled);
        }
        // The count of distinct getCount values must equal the list size; a reload that appended
        // the same articles again would repeat values and fail here.
        assertEquals(items.size(), items.stream().map(o -> ((com.sylarix.android.models.ListItem) o).getCount()).distinct().count());
        draw(f.getView());
    }

    @Test
    public void sliderNotificationAndLinkOpenTheArticle() throws Exception {
        acceptEula();
        // A slider card of type 1, as ListBinder.showBanners binds a home section's banners.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RecyclerView slider = new RecyclerView(host);
        // A one-banner array with bannerType 1 and bannerId 1003; tapping its card starts
        // News_Article, checked by headline.
        ListBinder.showBanners(host, new JSONArray().put(new JSONObject().put("bannerId", 1003).put("bannerTitle", "Climate summit")
                .put("imageUrl", "https://img.community.example/banner/600x300/301.jpg").put("bannerType", 1)), slider);
        laidOut(slider).getChildAt(0).performClick();
        assertEquals("Leaders meet for climate summit", headline(shown(shadowOf(host).getNextStartedActivity())));

        // A push of type 1 about a comment opens the article and its comments.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // FirebaseMessage gets a RECEIVE intent with string extras for type, id and the
        // notification's title and body; it must post a notification whose content intent opens
        // News_Article for 1001.
        Robolectric.buildService(FirebaseMessage.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "1")
                .putExtra("id", "1001").putExtra("gcm.notification.title", "News")
                .putExtra("gcm.notification.body", "anna left a comment on your article")).create().startCommand(0, 1);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // getSavedIntent takes the Intent out of the PendingIntent so News_Article can be built
        // from it; that article then starts Comments_View for 1001 without any tap.
        News_Article n = shown(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals("City council approves new metro line", headline(n));
        Intent comments = shadowOf(n).getNextStartedActivity();
        assertEquals(Comments_View.class.getName(), comments.getComponent().getClassName());
        assertEquals(1001, comments.getIntExtra("id", 0));

        // A link to an article, through Splash.
        Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.site.example/article/home-side-wins_1004"))).setup();
        // Splash may start its next screen only after further work, so peek waits without taking
        // the intent, and getNextStartedActivity then takes it from the application.
        waitFor(() -> shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
        assertEquals("Home side wins the series decider", headline(shown(shadowOf((android.app.Application) context).getNextStartedActivity())));
    }

    @Test
    public void missingArticleShowsNotFound() {
        acceptEula();
        Intent intent = new Intent(context, News_Article.class).putExtra("id", 999);
        News_Article a = Robolectric.buildActivity(News_Article.class, intent).setup().get();
        // Article 999 is not in the server's data: loading ends but the progress layout does not
        // show content.
        waitFor(() -> !a.progressLayout.isLoading());
        assertFalse(a.progressLayout.isContent());
    }

    @Test
    public void articleShowsItsImageFromTheImageHost() {
        acceptEula();
        ImageView image = open(context, 1003).findViewById(R.id.image);
        // the stand-in's image of .../300x200/1003.jpg, not the 48-pixel placeholder
        waitForBitmap(image::getDrawable, 300);
    }

    @Test
    public void shareSendsThePosterThroughTheFileProvider() {
        acceptEula();
        News_Article a = open(context, 1002);
        // Share starts a chooser around a send intent: a JPEG image as a content URI under the
        // app's provider authority, with the article's web link in the text.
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
        // List_Activity's default branch, as HomeSectionAdapter's "See more" on the News tab's Top Stories opens it
        Intent intent = new Intent(context, List_Activity.class).putExtra("title", "Top Stories").putExtra("categoryid", 1).putExtra("content", 1);
        List_Activity l = Robolectric.buildActivity(List_Activity.class, intent).setup().get();
        NewsListFragment f = (NewsListFragment) l.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // expected counts articles in category 1 or its child categories 11, 12 and 13, so the
        // list must include child categories and not just category 1.
        int expected = 0; // the articles of News and its childs India, World and Sports
        for (int i = 0; i < StandInServer.data().getJSONArray("articles").length(); i++)
            if (List.of(1, 11, 12, 13).contains(StandInServer.data().getJSONArray("articles").getJSONObject(i).optInt("categoryId"))) expected++;
        assertEquals(expected, rows.getAdapter().getItemCount());

        // A person's page lists in its news tab the articles tagged with the person.
        Tab_Details t = Robolectric.buildActivity(Tab_Details.class, new Intent(context, Tab_Details.class)
                .putExtra("content", 3).putExtra("id", 401).putExtra("name", "Mira Kapoor")).setup().get();
        waitFor(() -> ((TabLayout) t.findViewById(R.id.tabs)).getTabCount() > 0);
        page(t, "news");
        waitFor(() -> pageRows(t, NewsListFragment.class) == 1);
    }
}
