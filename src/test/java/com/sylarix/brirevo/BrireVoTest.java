/*
 * Drives the story flow one screen at a time: the category list is built directly, and each
 * click's started Intent is first checked for its target class and then used to build the next
 * screen. A category row leads to the story details with ten chapters, and the third chapter leads
 * to a chapter screen whose title and text are checked. The chapter's two buttons must start the
 * comment viewer and the comment editor with the chapter's id and fixed content, contenttype and
 * action extras.
 */
package com.sylarix.brirevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.Comments_View;
import com.sylarix.brirevo.activity.BrireVoChapter;
import com.sylarix.brirevo.activity.BrireVoDetails;
import com.sylarix.brirevo.activity.BrireVoList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** A story's chapters and a chapter with its comment buttons, from the story list a category opens. */
public class BrireVoTest extends StandInTest {

    <T extends Activity> T start(Class<T> screen, Intent from) {
        // Checking the target class before building means a click that started the wrong screen
        // fails here with a clear message, instead of building a screen from an unrelated Intent;
        // an Intent without a component would throw at getComponent().
        assertEquals(screen.getName(), from.getComponent().getClassName());
        return Robolectric.buildActivity(screen, from).setup().get();
    }

    @Test
    public void storyOpensItsChaptersAndAChapterItsComments() {
        acceptEula();
        BrireVoList list = Robolectric.buildActivity(BrireVoList.class, new Intent().putExtra("id", 0).putExtra("title", "Category 3")).setup().get();
        rows(list.findViewById(R.id.recyclerView)).get(0).performClick();
        BrireVoDetails details = start(BrireVoDetails.class, shadowOf(list).getNextStartedActivity());
        List<View> chapters = rows(details.findViewById(com.sylarix.android.brirevo.R.id.chapters));
        // Position 2 is the third row, which is why its title reads "Chapter 3" and why the extras
        // below carry id 3.
        assertEquals(10, chapters.size());
        assertEquals("Chapter 3", text(chapters.get(2), com.sylarix.android.brirevo.R.id.title));

        chapters.get(2).performClick();
        BrireVoChapter chapter = start(BrireVoChapter.class, shadowOf(details).getNextStartedActivity());
        assertEquals("Chapter 3", chapter.getSupportActionBar().getTitle().toString());
        assertEquals(chapter.getString(R.string.dummyArtical), text(chapter.getWindow().getDecorView(), R.id.desc));

        chapter.findViewById(R.id.view).performClick();
        Intent view = shadowOf(chapter).getNextStartedActivity();
        assertEquals(Comments_View.class.getName(), view.getComponent().getClassName());
        assertEquals(3, view.getIntExtra("id", 0));
        assertEquals(41, view.getIntExtra("content", 0));
        chapter.findViewById(R.id.add).performClick();
        Intent add = shadowOf(chapter).getNextStartedActivity();
        assertEquals(Comment_Add.class.getName(), add.getComponent().getClassName());
        assertEquals(3, add.getIntExtra("id", 0));
        // The editor receives the content value under "contenttype" where the viewer used
        // "content", plus an action extra; getIntExtra falls back to 0, so a missing key fails
        // these checks.
        assertEquals(41, add.getIntExtra("contenttype", 0));
        assertEquals(4, add.getIntExtra("action", 0));
    }
}
