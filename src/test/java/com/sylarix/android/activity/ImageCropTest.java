package com.sylarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.services.ImageUploader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** F3: a picked picture is cropped, shown and uploaded as the new profile picture. */
public class ImageCropTest extends StandInTest {

    @Test
    public void pickedPictureIsCroppedShownAndUploaded() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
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

        Intent bound = shadow.getNextStartedService();
        assertNotNull(bound);
        assertEquals(ImageUploader.class.getName(), bound.getComponent().getClassName());
        Robolectric.buildService(ImageUploader.class).create().get().onBind(bound);
        waitFor(() -> StandInServer.data().optJSONArray("profilePictures").length() > 0);
        assertEquals(1, StandInServer.data().optJSONArray("profilePictures").optJSONObject(0).optInt("userId"));
    }
}
