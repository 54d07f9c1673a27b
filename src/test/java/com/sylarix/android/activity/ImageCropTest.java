/*
 * Runs Image_Crop's choose, crop, show and upload flow with each outside app answered by
 * ShadowActivity.receiveResult. Image_Crop asks for a gallery pick or a camera capture, then for a
 * crop of the returned URI, shows the bitmap from the crop's "data" extra and requests
 * ImageUploader, which the test creates and binds itself so the upload reaches StandInServer's
 * profilePictures. The last test starts from Profile_Home's edit button and ends on a reloaded
 * profile that must show the uploaded picture's colours.
 */
package com.sylarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.services.ImageUploader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.sylarix.android.profile.Profile_Home;
import static org.junit.Assert.assertTrue;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** A picked picture is cropped, shown and uploaded as the new profile picture. */
public class ImageCropTest extends StandInTest {

    @Test
    public void pickedPictureIsCroppedShownAndUploaded() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
        // With imageform 1 the screen opens by asking for ACTION_PICK; the picked content URI goes
        // unchanged into the crop request, which asks for a 200-pixel output.
        Image_Crop a = Robolectric.buildActivity(Image_Crop.class, new Intent(context, Image_Crop.class)
                .putExtra("imageform", 1).putExtra("imagefor", 1)).setup().get();
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("content://media/external/images/media/7", crop.intent.getData().toString());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));

        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(cropped, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image)).getDrawable()).getBitmap());

        // Robolectric only records the service request, so the test creates ImageUploader and
        // calls onBind with the recorded intent to run the upload.
        Intent bound = shadow.getNextStartedService();
        assertNotNull(bound);
        assertEquals(ImageUploader.class.getName(), bound.getComponent().getClassName());
        Robolectric.buildService(ImageUploader.class).create().get().onBind(bound);
        waitFor(() -> StandInServer.data().optJSONArray("profilePictures").length() > 0);
        assertEquals(1, StandInServer.data().optJSONArray("profilePictures").optJSONObject(0).optInt("userId"));
    }

    @Test
    public void cancellingTheCameraClosesTheScreen() {
        // A cancelled first result makes Image_Crop finish at once; pause, stop and destroy then
        // run its teardown while the shadow throws on unbinding a connection never bound, so the
        // test fails if teardown unbinds without having bound.
        acceptEula();
        // a device refuses to unbind a connection that was never bound
        shadowOf((android.app.Application) context).setUnbindServiceShouldThrowIllegalArgument(true);
        ActivityController<Image_Crop> c = Robolectric.buildActivity(Image_Crop.class,
                new Intent(context, Image_Crop.class).putExtra("imageform", 0).putExtra("imagefor", 0)).setup();
        ShadowActivity shadow = shadowOf(c.get());
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    /**
     * NATIVE graphics draws real pixels, so the picture's colours can be read back after the
     * upload and the profile's reload.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void capturedPictureFromTheProfileIsUploadedAndTheProfileShowsIt() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
        Profile_Home profile = Robolectric.buildActivity(Profile_Home.class,
                new Intent(context, Profile_Home.class).putExtra("id", 0)).setup().get();
        profile.findViewById(R.id.edit_dp).performClick();
        // The edit button opens a list dialog whose item 0 is "Capture New"; choosing it starts
        // Image_Crop with imagefor 0.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Capture New", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        Intent start = shadowOf(profile).getNextStartedActivity();
        assertEquals(0, start.getIntExtra("imagefor", -1));

        Image_Crop a = Robolectric.buildActivity(Image_Crop.class, start).setup().get();
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture request names an output URI for the camera to write to, and the camera
        // returns no data, so a null result is enough and the crop must open that same URI.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());

        // The bitmap is filled red, then clipRect limits the blue fill to x and y from 100 to 200,
        // so pixel (50,50) is red and (150,150) is blue.
        Bitmap quarters = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new Canvas(quarters).drawColor(Color.RED);
        Canvas blue = new Canvas(quarters);
        blue.clipRect(100, 100, 200, 200);
        blue.drawColor(Color.BLUE);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", quarters));
        Robolectric.buildService(ImageUploader.class).create().get().onBind(shadow.getNextStartedService());
        waitFor(() -> StandInServer.data().optJSONArray("profilePictures").length() > 0);

        // The user's profile_pic after the upload; tapping the avatar must pass exactly this
        // string on, and it ends in /v1.jpg.
        String picture = StandInServer.data().optJSONArray("users").optJSONObject(0).optString("profile_pic");
        Profile_Home again = Robolectric.buildActivity(Profile_Home.class,
                new Intent(context, Profile_Home.class).putExtra("id", 0)).setup().get();
        // Waiting for the name shows the reloaded profile has its data before the avatar is
        // tapped.
        waitFor(() -> "sampleuser".equals(((TextView) again.findViewById(R.id.name)).getText().toString()));
        again.findViewById(R.id.useravatar).performClick();
        assertEquals(picture, shadowOf(again).getNextStartedActivity().getStringExtra("image"));
        assertTrue(picture.endsWith("/v1.jpg"));
        // the profile shows the picked picture, not a generated square
        Bitmap shown = waitForBitmap(((ImageView) again.findViewById(R.id.useravatar))::getDrawable, 200);
        int topLeft = shown.getPixel(50, 50), bottomRight = shown.getPixel(150, 150);
        // Loose thresholds leave room for the picture being recompressed as JPEG on its way back
        // from the image host.
        assertTrue(Color.red(topLeft) > 200 && Color.blue(topLeft) < 60);
        assertTrue(Color.blue(bottomRight) > 200 && Color.red(bottomRight) < 60);
    }
}
