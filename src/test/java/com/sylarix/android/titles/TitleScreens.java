package com.sylarix.android.titles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;

import java.util.ArrayList;
import java.util.List;

/** What the area D tests share: reading the screen, tapping list rows, a plain host for a fragment. */
abstract class TitleScreens extends StandInTest {

    /** A plain screen for a fragment that Home would host. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_list);
        }
    }

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The texts of the visible TextViews under v. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The first shown TextView under v with this text, or null. */
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        layout(a);
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** A finger tap on the row at this position (for lists that listen to touches, not clicks). */
    static void tap(RecyclerView rv, int position) {
        tap(rv, rv.getLayoutManager().findViewByPosition(position));
    }

    /** The viewer shows this photo's title, and its comment button opens that photo's comments (content 8). */
    static void assertPhotoWithComments(Activity viewer, String title, int id) {
        org.junit.Assert.assertEquals(title, ((TextView) viewer.findViewById(R.id.desc)).getText().toString());
        viewer.findViewById(R.id.comment).performClick();
        Intent comments = next(viewer);
        org.junit.Assert.assertEquals(com.sylarix.android.activity.Comments_View.class.getName(), comments.getComponent().getClassName());
        org.junit.Assert.assertEquals(8, comments.getIntExtra("content", 0));
        org.junit.Assert.assertEquals(id, comments.getIntExtra("id", 0));
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
