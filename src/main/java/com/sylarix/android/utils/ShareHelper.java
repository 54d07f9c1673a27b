/*
 * Opens the system share chooser for text with an optional image stream, then logs a share event
 * to Firebase Analytics. shareText and shareLink both end in share, passing no image.
 */
package com.sylarix.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ShareHelper {

    /**
     * itemId must not be null, since it is split for the analytics id. The event is logged as soon
     * as the chooser is launched, whether or not the user picks a target.
     */
    public static void share(Context context, Uri uri, String contentType, String itemName, String itemId) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        try {
            if (uri != null) {
                // A non-null uri switches the type from text/plain to image/jpeg; a null uri is
                // still put as EXTRA_STREAM.
                sharingIntent.setType("image/jpeg");
            }
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (Exception e) {
            // Ignore
        }
        sharingIntent.putExtra(Intent.EXTRA_TEXT, itemName + " " + itemId + " shared via Fanzone Android app.");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I Think you will find this interesting.");
        // Lets the chosen app read the content uri passed as the stream.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sharingIntent, "Share using"));

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);

        //remove extra string from id, keeping the part after the underscore
        String[] idParts = itemId.split("_");
        // For example, video_42 logs ITEM_ID 42, a_b_c logs b, and an id with no underscore logs
        // no ITEM_ID at all.
        if (idParts.length > 1) {
            params.putString(FirebaseAnalytics.Param.ITEM_ID, idParts[1].trim());
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("share", params);
    }

    public static void shareText(Context context, String itemName, String link) {
        shareLink(context, itemName, "Check Out this "+itemName+" at ", link);
    }

    public static void shareLink(Context context, String itemName, String message, String link) {
        // The arguments shift here: itemName goes in as the content type, message as the item name
        // and link as the id. The shared text therefore reads message, a space, link and the fixed
        // suffix, and the logged id is whatever follows the link's first underscore.
        share(context, null, itemName, message, link);
    }
}
