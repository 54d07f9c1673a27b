/*
 * Builds media-session descriptions for podcast episodes. getMediaDescription downloads the
 * channel image and falls back to the episode's bundled drawable if the download throws. The same
 * bitmap goes into the icon and into the extras under the album-art and display-icon metadata
 * keys. The guid becomes the media id, the episode title the title, and the channel title the
 * subtitle.
 */
package com.sylarix.podcast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import com.sylarix.android.utils.ImageUtils;
import com.sylarix.podcast.model.Episode;

public final class MediaUtils {

    public static Bitmap getBitmapResource(Context context, int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // The cast requires the resource to load as a BitmapDrawable; any other drawable type,
        // such as a vector, throws ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    public static MediaDescriptionCompat getMediaDescription(Context context, Episode episode) {
        Bitmap bitmap = null;
        // Only a thrown exception triggers the fallback; a bitmap returned without an exception is
        // used as it is.
        try {
            bitmap = ImageUtils.downloadBitmap(episode.channelImage);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(com.android.volley.VolleyLog.TAG, "getMediaDescription: ", e);
            // Fall back to the bundled placeholder image
            bitmap = MediaUtils.getBitmapResource(context, episode.placeholderResId);
        }
        Bundle extras = new Bundle();
        // Both keys hold the same bitmap instance as the icon, so one decode serves all three
        // uses.
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setMediaId(episode.guid);
        builder.setIconBitmap(bitmap);
        builder.setTitle(episode.title);
        builder.setSubtitle(episode.channelTitle);
        builder.setExtras(extras);
        return builder.build();
    }
}
