/*
 * Lets the user take or pick a photo, crops it to a 200 by 200 square with the system crop
 * activity, shows it and hands it to the ImageUploader service. onCreate starts the camera or the
 * gallery, and onActivityResult then chains each finished step to the next by request code,
 * keeping the working image in imageUri. A cancelled or unmatched result closes the screen, and
 * onDestroy releases the service binding.
 */
package com.sylarix.android.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.services.ImageUploader;

import app.network.ApiHost;

public class Image_Crop extends BaseActivity
{
    /**
     * Source for the crop step: either the MediaStore row made for the camera or the Uri returned
     * by the gallery picker.
     */
    Uri imageUri;
    /**
     * The three request codes differ so that onActivityResult can tell which launched activity
     * answered.
     */
    int pickRequestCode = 1;
    int captureRequestCode = 2;
    int cropRequestCode = 3;

    private void captureImage()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An empty MediaStore image row is inserted first and its Uri is passed as EXTRA_OUTPUT,
        // so the camera writes the picture there and the same Uri can be cropped afterwards.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()));
        startActivityForResult(intent, captureRequestCode);
    }

    private void pickImage()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, pickRequestCode);
    }

    public void cropImage()
    {
        try
        {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scaleUpIfNeeded", true);
            // return-data makes the crop activity send the bitmap back in the result extras under
            // "data", which the crop branch of onActivityResult reads.
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, cropRequestCode);
        } catch (ActivityNotFoundException anfe)
        {
            // no crop activity available on this device
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == captureRequestCode && resultCode == RESULT_OK)
        {
            // The camera result needs no Uri from data because captureImage already set imageUri.
            cropImage();
        } else if (requestCode == pickRequestCode && resultCode == RESULT_OK)
        {
            imageUri = data.getData();
            cropImage();
        } else if (requestCode == cropRequestCode && resultCode == RESULT_OK)
        {
            Bundle extras = data.getExtras();
            Bitmap selectedBitmap = extras.getParcelable("data");
            ImageView imgView = findViewById(R.id.image);
            imgView.setImageBitmap(selectedBitmap);
            // The cropped picture goes to the server as the new profile picture.
            Intent upload = new Intent(this, ImageUploader.class);
            upload.putExtra("bitmap", selectedBitmap);
            upload.putExtra("url", "https://" + ApiHost.getHost() + "/v1/users/my/picture");
            // The result of bindService is kept so that onDestroy unbinds only after a successful
            // bind. The service gets the bitmap and the target URL from the intent extras.
            uploadBound = bindService(upload, uploadConnection, BIND_AUTO_CREATE);
        } else
        {
            // Any non-OK result, including a cancelled camera, picker or crop, ends the screen.
            finish();
        }
    }

    private boolean uploadBound;

    private final ServiceConnection uploadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) { }

        @Override
        public void onServiceDisconnected(ComponentName name) { }
    };

    @Override
    protected void onDestroy() {
        // Only a bound connection is unbound: a cancelled step finishes the screen before any upload.
        if (uploadBound) unbindService(uploadConnection);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        // A missing extra gives 0, which opens the camera; any other value opens the gallery
        // picker.
        int imagefor = getIntent().getIntExtra("imagefor", 0);
        if (imagefor == 0)
            captureImage();
        else
            pickImage();
        setupToolbarTitle("Preview");
    }
}
