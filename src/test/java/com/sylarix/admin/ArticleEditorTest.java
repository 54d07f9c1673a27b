/*
 * Robolectric tests that drive the NewContent article editor the way a user does. Blocks are added
 * through the toolbar menu on the first ViewPager2 page, the title and summary go on the second
 * page, and the tags and featured switch go on the third; the fab then sends the article. The
 * helpers keep the order the tests need: open the editor, show a page before looking it up, and
 * lay out the block list before reading its rows. Results are checked in the article data
 * StandInServer keeps, read back after the editor finishes.
 */
package com.sylarix.admin;

import static com.sylarix.admin.AdminTestViews.editTextIn;
import static com.sylarix.admin.AdminTestViews.latestDialog;
import static com.sylarix.admin.DashboardTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.sylarix.admin.activity.NewContent;
import com.sylarix.admin.fragments.NewArticleFragment;
import com.sylarix.admin.fragments.TagDetailsFragment;
import com.sylarix.admin.fragments.TitleDescFragment;
import com.sylarix.android.StandInTest;
import com.sylarix.android.admin.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** Writing an article in NewContent's three pages and sending it; the block rules it rests on. */
public class ArticleEditorTest extends StandInTest {

    /**
     * Set by openEditor or directly by a test; page, showPage, menu and blocks all work on it.
     */
    private NewContent editor;

    private NewContent openEditor() {
        // The EULA is accepted before the activity is built. The main looper is drained afterwards
        // so the fragments are attached when a test looks for them.
        acceptEula();
        editor = Robolectric.buildActivity(NewContent.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Searches the attached fragments by class. A page the pager has not created yet is not
        // found, and the search then fails with an AssertionError.
        for (Fragment f : editor.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Jumps to the page without a smooth scroll, drains the looper and lays out the whole window,
     * so the chosen page is created and measured before its views are read.
     */
    private void showPage(int position) {
        ((ViewPager2) editor.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        layout(editor.getWindow().getDecorView());
    }

    /**
     * Runs the toolbar item's action as a tap would, then drains the looper so the new block or
     * dialog is in place.
     */
    private void menu(int id) {
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView blocks() {
        RecyclerView list = page(NewArticleFragment.class).getView().findViewById(R.id.recyclerView);
        // Without a layout pass the list has no child views, and getChildAt would return null.
        layout(list);
        return list;
    }

    @Test
    public void articleWrittenAcrossThePagesIsSentAndListed() throws Exception {
        signInWithProfile("devtest", "devtest123");
        openEditor();
        // The text block comes first, so its row is child 0; the image block follows at 1 and the
        // embed at 2.
        menu(R.id.text);
        ((EditText) blocks().getChildAt(0).findViewById(R.id.desc)).setText("Heavy rain is due tonight.");
        menu(R.id.image);
        blocks().getChildAt(1).findViewById(R.id.image).performClick();
        latestDialog().getListView().performItemClick(null, 1, 1); // Link
        editTextIn(latestDialog().getWindow().getDecorView()).setText("https://img.community.example/article/300x200/9.jpg");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The thumbnail button marks this image as the article's picture, which is why the sent
        // imageUrl matches the block's link.
        blocks().getChildAt(1).findViewById(R.id.thumbnailButton).performClick();
        menu(R.id.embed_youtube);
        editTextIn(latestDialog().getWindow().getDecorView()).setText("https://www.youtube.com/watch?v=abc");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The link entered in the embed dialog becomes a third block, labelled by its source.
        assertEquals("Youtube", ((TextView) blocks().getChildAt(2).findViewById(R.id.type)).getText().toString());

        showPage(1);
        View titlePage = page(TitleDescFragment.class).getView();
        ((EditText) titlePage.findViewById(R.id.title)).setText("Storm warning");
        ((EditText) titlePage.findViewById(R.id.desc)).setText("Rain all night");
        showPage(2);
        View tagPage = page(TagDetailsFragment.class).getView();
        ChipGroup categories = tagPage.findViewById(R.id.cat_group);
        // Categories arrive from the server after the page opens, so the test waits for both chips
        // before reading the first.
        waitFor(() -> categories.getChildCount() == 2);
        assertEquals("India", ((Chip) categories.getChildAt(0)).getText().toString());
        ((Switch) tagPage.findViewById(R.id.featured)).setChecked(true);

        editor.findViewById(com.sylarix.android.R.id.fab).performClick();
        // The editor finishes after a successful send, so waiting for that keeps the server's list
        // from being read too early.
        waitFor(editor::isFinishing);
        JSONArray all = StandInServer.data().getJSONArray("articles");
        // A new article is appended, so it is the last entry.
        JSONObject sent = all.getJSONObject(all.length() - 1);
        assertEquals("Storm warning", sent.getString("headline"));
        assertEquals("Rain all night", sent.getString("summary"));
        assertEquals("https://img.community.example/article/300x200/9.jpg", sent.getString("imageUrl"));
        assertTrue(sent.getBoolean("featured"));
        assertEquals("devtest", sent.getString("authorName"));
        JSONArray items = sent.getJSONArray("articleItems");
        assertEquals("Heavy rain is due tonight.", items.getJSONObject(0).getString("description"));
        assertEquals("https://img.community.example/article/300x200/9.jpg", items.getJSONObject(1).getString("data"));
        // The embed block is stored split in two: the link's host goes to source, and the link
        // without its query goes to data.
        assertEquals("www.youtube.com", items.getJSONObject(2).getString("source"));
        assertEquals("https://www.youtube.com/watch", items.getJSONObject(2).getString("data"));

        // The dashboard's list now shows it first.
        RecyclerView list = Robolectric.buildActivity(Dashboard.class).setup().get().findViewById(R.id.fragment).findViewById(R.id.recyclerView);
        // The dashboard loads its list in the background, so rows are read only after the adapter
        // has items.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        assertEquals("Storm warning", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aTurnedEditorStillAddsBlocks() {
        acceptEula();
        // recreate rebuilds the activity, as a rotation would, before any block exists. The menu
        // must then still add exactly one row, and drawing that row must not fail.
        editor = Robolectric.buildActivity(NewContent.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        menu(R.id.text);
        assertEquals(1, blocks().getChildCount());
        draw(blocks());
    }

    @Test
    public void aTextBlockAddedAfterAPictureWasDeletedShowsNoPicture() {
        openEditor();
        menu(R.id.image);
        blocks().getChildAt(0).findViewById(R.id.image).performClick();
        latestDialog().getListView().performItemClick(null, 1, 1); // Link
        editTextIn(latestDialog().getWindow().getDecorView()).setText("https://img.community.example/article/300x200/9.jpg");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        menu(R.id.text);
        // Row 0 is still the image block; because it holds a picture, it is removed only after the
        // confirm dialog.
        blocks().getChildAt(0).findViewById(R.id.delete).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Confirm
        // Idling for a second lets the removal finish before the next text block is added.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        menu(R.id.text);
        RecyclerView list = blocks();
        // No row may show the image or the thumbnail button, including any row that once showed
        // the picture.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.image).getVisibility());
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.thumbnailButton).getVisibility());
        }
    }

    @Test
    public void editIconOpensTheArticleToEditAndTheSendUpdatesIt() throws Exception {
        signInWithProfile("devtest", "devtest123");
        int before = StandInServer.data().getJSONArray("articles").length();
        acceptEula();
        // As the article list's edit icon starts it.
        editor = Robolectric.buildActivity(NewContent.class, new Intent().putExtra("id", 1001)).setup().get();
        // The article is fetched before its blocks appear, so the wait covers both the list being
        // created and its three rows.
        waitFor(() -> editor.findViewById(R.id.recyclerView) != null && blocks().getChildCount() == 3);
        assertEquals("It will change how the city moves.", ((EditText) blocks().getChildAt(2).findViewById(R.id.desc)).getText().toString());
        showPage(1);
        View titlePage = page(TitleDescFragment.class).getView();
        assertEquals("The new line links the airport to the old town.", ((EditText) titlePage.findViewById(R.id.desc)).getText().toString());
        EditText title = titlePage.findViewById(R.id.title);
        assertEquals("City council approves new metro line", title.getText().toString());
        title.setText("Metro line approved");
        // The Tags page shows the article's thumbnail and featured flag, and the edit keeps them.
        showPage(2);
        View tagPage = page(TagDetailsFragment.class).getView();
        assertTrue(((Switch) tagPage.findViewById(R.id.featured)).isChecked());
        waitForBitmap(((ImageView) tagPage.findViewById(R.id.thumbnail))::getDrawable, 300);
        draw(editor.getWindow().getDecorView());

        editor.findViewById(com.sylarix.android.R.id.fab).performClick();
        waitFor(editor::isFinishing);
        // An unchanged count shows that the edit replaced the article instead of adding one; the
        // article is then read back at index 0.
        assertEquals(before, StandInServer.data().getJSONArray("articles").length());
        JSONObject stored = StandInServer.data().getJSONArray("articles").getJSONObject(0);
        assertEquals("Metro line approved", stored.getString("headline"));
        // Fields the test did not touch, such as the summary, a block title, the image and the
        // featured flag, keep their stored values.
        assertEquals("The new line links the airport to the old town.", stored.getString("summary"));
        assertEquals("The route", stored.getJSONArray("articleItems").getJSONObject(1).getString("title"));
        assertEquals("https://img.community.example/article/300x200/1001.jpg", stored.getString("imageUrl"));
        assertTrue(stored.getBoolean("featured"));

        // An article written with no image is stored with no imageUrl: its Tags page opens and the edit is sent.
        StandInServer.data().getJSONArray("articles").put(new JSONObject().put("articleId", 1102).put("headline", "Book fair opens")
                .put("summary", "Two hundred stalls.").put("featured", false).put("articleItems", new JSONArray()
                        .put(new JSONObject().put("title", "Opening").put("description", "The fair opens on Monday.").put("type", 1))));
        editor = Robolectric.buildActivity(NewContent.class, new Intent().putExtra("id", 1102)).setup().get();
        waitFor(() -> editor.findViewById(R.id.recyclerView) != null && blocks().getChildCount() == 1);
        showPage(1);
        assertEquals("Book fair opens", ((EditText) page(TitleDescFragment.class).getView().findViewById(R.id.title)).getText().toString());
        showPage(2);
        assertFalse(((Switch) page(TagDetailsFragment.class).getView().findViewById(R.id.featured)).isChecked());
        draw(editor.getWindow().getDecorView());
        editor.findViewById(com.sylarix.android.R.id.fab).performClick();
        waitFor(editor::isFinishing);
        // The added article sits at index before, the length measured before it was appended.
        JSONObject edited = StandInServer.data().getJSONArray("articles").getJSONObject(before);
        assertEquals("Book fair opens", edited.getString("headline"));
        // With no image given, the sent article has no imageUrl key at all.
        assertFalse(edited.has("imageUrl"));
        assertEquals("The fair opens on Monday.", edited.getJSONArray("articleItems").getJSONObject(0).getString("description"));
    }

    @Test
    public void sendingWithoutLoginStoresNothing() throws Exception {
        int before = StandInServer.data().getJSONArray("articles").length();
        openEditor();
        showPage(1);
        ((EditText) page(TitleDescFragment.class).getView().findViewById(R.id.title)).setText("Anonymous");
        editor.findViewById(com.sylarix.android.R.id.fab).performClick();
        // Idling for a second gives any request time to finish. The count stays the same and the
        // editor stays open.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(before, StandInServer.data().getJSONArray("articles").length());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void emptyBlockIsDeletedAtOnceAndFilledBlockAfterConfirm() {
        openEditor();
        // Emptying the quote's only field makes it an empty block, which the delete button removes
        // without a dialog.
        menu(R.id.quote);
        ((EditText) blocks().getChildAt(0).findViewById(R.id.title)).setText("");
        blocks().getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(0, blocks().getAdapter().getItemCount());

        menu(R.id.text);
        blocks().getChildAt(0).findViewById(R.id.delete).performClick();
        // The text block is still there after the click. It goes only when the dialog's positive
        // button is pressed and the looper is drained.
        assertEquals(1, blocks().getAdapter().getItemCount());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, blocks().getAdapter().getItemCount());
    }

    @Test
    public void embedLinkThatIsNoUrlAddsNoBlock() {
        openEditor();
        menu(R.id.embed_twitter);
        editTextIn(latestDialog().getWindow().getDecorView()).setText("not a link");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Text that is not a URL is refused, so the list stays empty.
        assertEquals(0, blocks().getAdapter().getItemCount());
    }
}
