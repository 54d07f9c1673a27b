/*
 * Builds and posts a push notification from a title, a text and a data map on an AsyncTask
 * background thread, so image downloads block only that thread. showNotification picks the channel
 * from the numeric "type", creates the builder and stores it in a field. buildNotificationIntent
 * then adds styles and actions to that builder, chooses the target screen and sets notificationId,
 * which the final notify call uses. Without data the intent step is skipped and the id stays 0.
 */
package com.sylarix.android.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sylarix.android.R;
import com.sylarix.android.Splash;
import com.sylarix.android.activity.Comments_View;
import com.sylarix.android.activity.News_Article;
import com.sylarix.android.activity.Videos_View;
import com.sylarix.android.forums.post.Post_List;
import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.profile.message.Message_Activity;
import com.sylarix.android.services.LikeHandler;

import java.util.Map;

public class NotificationTask extends AsyncTask <Void, Void, Void> {
    private Context context;
    private String title, text, imageUrl;
    private Map<String, String> data;
    /**
     * Set only in buildNotificationIntent. It decides which earlier notification is replaced and
     * is also the request code of the content PendingIntent.
     */
    private int notificationId = 0;
    /**
     * Created in showNotification before buildNotificationIntent runs, which writes styles and
     * actions into it.
     */
    private NotificationCompat.Builder builder;

    private NotificationTask(Context context, String title, String text, String imageUrl, Map<String, String> data) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.data = data;
    }

    public NotificationTask(Context context, String title, String text, Map<String, String> data) {
        this(context, title, text, null, data);
    }

    /** The message's "type"; a missing or non-numeric one counts as 0. */
    public static int typeOf(Map<String, String> data) {
        String type = data.get("type");
        // Allowing at most nine digits keeps parseInt within int range. For example, "23" gives
        // 23, while "abc", "-1" or a missing key gives 0.
        return type != null && type.matches("\\d{1,9}") ? Integer.parseInt(type) : 0;
    }

    /**
     * Needs builder to be set already. Every branch except the default expects data's "id" to be
     * numeric, because parseInt throws otherwise.
     */
    private PendingIntent buildNotificationIntent(Map<String, String> data) {
        Intent navigationIntent;

        String image = data.get("thumbnail");
        String message = data.get("message");
        int type;
        if (message != null) {
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.setBigContentTitle(Html.fromHtml(text));
            bigText.bigText(Html.fromHtml(message));
            builder.setStyle(bigText);
        }
        // A thumbnail replaces the big-text style set above, because a builder keeps only one
        // style. The picture is downloaded here, on the background thread.
        if (image != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(ImageUtils.downloadBitmap(image));
            bigPicture.setBigContentTitle(text);
            bigPicture.setSummaryText(message);
            // Clears the large icon in the expanded view, so the circular icon shows only when the
            // notification is collapsed.
            bigPicture.bigLargeIcon((Bitmap) null);
            builder.setStyle(bigPicture);
        }


        // Fallback target for types without a case below, such as 11, 12 or 16, which still get a
        // channel in showNotification.
        navigationIntent = new Intent(context, Splash.class);
        // A missing or non-numeric "type" counts as 0 and keeps the fallback.
        type = typeOf(data);
        switch (type) {
            case 1:
                // Types 1 and 10 share id 3, so one replaces the other in the shade.
                notificationId = 3;
                navigationIntent = new Intent(context, News_Article.class);
                navigationIntent.putExtra("id", Integer.parseInt(data.get("id")));
                // Opens the comment view when the notification text contains "comment".
                if (text.contains("comment"))
                    navigationIntent.putExtra("comment", true);
                break;
            case 2:
                notificationId = 5;
                navigationIntent = new Intent(context, Videos_View.class);
                navigationIntent.putExtra("id", Integer.parseInt(data.get("id")));

                if (text.contains("comment"))
                    navigationIntent.putExtra("comment", true);
                break;
            case 9:
                notificationId = 4;
                navigationIntent = new Intent(context, Comments_View.class);
                navigationIntent.putExtra("id", Integer.parseInt(data.get("id")));
                navigationIntent.putExtra("content", 9);

                builder.addAction(new NotificationCompat
                        .Action(R.drawable.ic_reply, "Reply", null));

                Intent replyIntent = new Intent(context, ActionReceiver.class);
                replyIntent.setAction("LIKE_ACTION");
                replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                replyIntent.putExtra("notificationid", notificationId);
                PendingIntent like = PendingIntent.getBroadcast(context, 0, replyIntent, PendingIntent.FLAG_IMMUTABLE);

                Intent likeintent = new Intent(context,
                        LikeHandler.class);
                likeintent.putExtra("content", 9);
                likeintent.putExtra("id", Integer.parseInt(data.get("id")));
                // Like and Dislike both target LikeHandler with content 9 and the same id. Dislike
                // adds value 0 and uses request code 1, so that FLAG_UPDATE_CURRENT on a shared
                // request code does not overwrite the Like intent's extras.
                like = PendingIntent.getService(context, 0, likeintent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                builder.addAction(new NotificationCompat
                        .Action(R.drawable.ic_like, "Like", like));

                likeintent.putExtra("value", 0);
                builder.addAction(new NotificationCompat
                        .Action(R.drawable.ic_dislike, "Dislike", PendingIntent.getService(context, 1, likeintent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)));
                break;
            case 10:
                notificationId = 3;
                navigationIntent = new Intent(context, Post_List.class);
                navigationIntent.putExtra("id", Integer.parseInt(data.get("id")));
                break;
            case 13:
            case 14:
            case 15:
                // A random id gives each of these types its own notification and its own request
                // code for the content PendingIntent, so they stack instead of replacing each
                // other.
                notificationId = (int) (Math.random() * Integer.MAX_VALUE);
                navigationIntent = new Intent(context, Profile_Home.class);
                navigationIntent.putExtra("id", Integer.parseInt(data.get("id")));
                navigationIntent.putExtra("content", type);
                break;
            case 23:
                notificationId = 1;
                navigationIntent = new Intent(context, Message_Activity.class);
                navigationIntent.putExtra("id", Integer.parseInt(data.get("id")));
                break;
            case 55:
                notificationId = 2;
                navigationIntent = new Intent(context, Profile_Home.class);
                navigationIntent.putExtra("id", Integer.parseInt(data.get("id")));

                builder.addAction((new NotificationCompat
                        .Action(R.drawable.ic_buddy_add, "Accept", null)));

                builder.addAction((new NotificationCompat
                        .Action(R.drawable.ic_close, "Reject", null)));
                break;
            default:
                break;
        }

        // Request code is the notification id, and the extras are updated, so each tap target keeps
        // its own extras.
        return PendingIntent.getActivity(
                context, notificationId, navigationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private void showNotification() {
        String channelId = "GENERAL";

        if (data != null) {
            int type = typeOf(data);
            // Types are grouped onto PROFILE, FORUMS or SUBSCRIPTIONS. Any other type, and every
            // notification without data, goes to GENERAL.
            switch (type) {
                case 23:
                case 55:
                    channelId = "PROFILE";
                    break;
                case 13:
                case 14:
                case 15:
                case 16:
                    channelId = "PROFILE";
                    break;
                case 11:
                case 12:
                    channelId = "FORUMS";
                    break;
                case 1:
                case 2:
                case 9:
                    channelId = "SUBSCRIPTIONS";
                    break;
                default:
                    break;
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(Html.fromHtml(title));
        builder.setContentText(Html.fromHtml(text));
        builder.setColor(ThemeHelper.getAccentColor(context));
        builder.setPriority(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManagerCompat.IMPORTANCE_HIGH : NotificationCompat.PRIORITY_HIGH);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setAutoCancel(true);

        this.builder = builder;

        if (data != null) {
            builder.setContentIntent(buildNotificationIntent(data));

            // An explicit imageUrl wins; otherwise data's "imageUrl" entry is used, and with
            // neither the launcher icon is shown.
            if (imageUrl == null)
                imageUrl = data.get("imageUrl");
        }

        // A failed download gives a null bitmap, which leaves the notification without a large
        // icon.
        if (imageUrl != null)
            builder.setLargeIcon(ImageUtils.downloadCircularBitmap(imageUrl));
        else
            builder.setLargeIcon(
                    BitmapFactory.decodeResource(
                            context.getResources(),
                            R.mipmap.ic_launcher
                    )
            );

        NotificationManagerCompat nm_compat = NotificationManagerCompat.from(context);
        // notificationId is only set inside buildNotificationIntent, so this call has to stay
        // last. Posting with an id that is already shown replaces that notification.
        nm_compat.notify(notificationId, builder.build());
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on AsyncTask's worker thread; an instance can be executed only once.
        showNotification();
        return null;
    }
}
