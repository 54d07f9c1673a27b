/*
 * Runs the new-event form's photo list through one pick-and-delete cycle. The first row's upload
 * control must start an ACTION_PICK screen. The picked image's result must add a second, visible
 * row. A finger on that row's delete control must then remove it without starting another screen.
 * DashboardTest's layout helper is called before rows are read, and StandInTest's draw and tap let
 * the row be drawn and touched as on a device.
 */
package com.sylarix.admin;

import static com.sylarix.admin.DashboardTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.admin.activity.NewEvent;
import com.sylarix.android.StandInTest;
import com.sylarix.android.admin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Event photos are added by picking an image and removed again. */
public class NewEventTest extends StandInTest {

    @Test
    public void pickedPhotoIsAddedAndRemoved() {
        acceptEula();
        NewEvent event = Robolectric.buildActivity(NewEvent.class).setup().get();
        RecyclerView photos = event.findViewById(R.id.recyclerView);
        layout(photos);
        // Row 0 is the upload row; clicking it is what starts the picker intent checked below.
        photos.getChildAt(0).findViewById(R.id.upload).performClick();
        Intent pick = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Answers the picker intent with RESULT_OK and an image URI, as the gallery would, so the
        // activity's result handler adds the photo.
        shadowOf(event).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("https://img.community.example/event/300x200/701.jpg")));
        layout(photos);
        // Two items: the upload row plus the one picked photo.
        assertEquals(2, photos.getAdapter().getItemCount());
        View photo = photos.getChildAt(1);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.container).getVisibility());
        draw(photo);

        // Delete is on top of the row's Upload button: a finger on it removes the photo.
        tap(photos, photo.findViewById(R.id.delete));
        layout(photos);
        assertEquals(1, photos.getAdapter().getItemCount());
        // The touch on delete must not also reach the Upload button under it; no further started
        // activity shows that no second picker opened.
        assertNull(shadowOf(event).getNextStartedActivity());
    }
}
