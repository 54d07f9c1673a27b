/*
 * Shows the current user's notifications as a vertical list that is fetched one page at a time.
 * onCreate puts the first request path into nextUrl, builds the adapter over the shared
 * notifications list and starts the first load. The endless scroll listener loads later pages.
 * Each successful response replaces nextUrl with the server's next link and passes the array to
 * addNotifications, which appends the items and announces each insertion to the adapter. The
 * progress layout moves from loading to content once rows arrive, or to an empty screen that leads
 * to Home when nothing has been loaded.
 */
package com.sylarix.android.profile.notification;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.NetworkTask;

import com.android.volley.VolleyError;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.Home;
import com.sylarix.android.R;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IF_Notifications_List extends BaseActivity {

    //--------------------------------------------------------------------------------------------
    //  View Variables Section
    //--------------------------------------------------------------------------------------------

    ProgressRelativeLayout progressLayout;

    //--------------------------------------------------------------------------------------------
    //  Data variables Section
    //--------------------------------------------------------------------------------------------

    NotificationsAdapter adapter;
    /**
     * Path of the next page to request. It is set to the first page in onCreate and overwritten by
     * every successful response, so a response with no next link leaves it empty or holding the
     * text "null".
     */
    String nextUrl;
    /**
     * Backing list, shared by reference with the adapter. Items are only appended here, and each
     * append is followed by notifyItemInserted so the list and the adapter stay in step.
     */
    List<NotificationItem> notifications = new ArrayList<>();

    //--------------------------------------------------------------------------------------------
    //  Section for Loading the list of notifications into the adapter
    //--------------------------------------------------------------------------------------------

    private void loadNotifications()
    {
        // Requests the page at nextUrl. A failure shows the error in the progress layout, and a
        // success moves nextUrl on before the new items are added.
        NetworkTask task = new NetworkTask(
                getApplicationContext(),
                nextUrl, // the request URL
                new NetworkTask.ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        VolleyErrorHandler.showVolleyError(progressLayout,error);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {

                        JSONArray array = response.optJSONArray("notifications");
                        // nextUrl is updated before the items are added, so the next scroll event
                        // asks for the following page.
                        nextUrl = response.optString("nextUrl");
                        Log.e("SYLARIX","onFinished: next url - "+nextUrl);
                        addNotifications(array);

                        // The empty screen appears only when no item has been held across all
                        // pages. A later page with no items leaves the list as it is.
                        if (notifications.size() == 0) {
                            Drawable emptyIcon = ContextCompat.getDrawable(progressLayout.getContext(), R.drawable.ic_notify);
                            progressLayout.showError(emptyIcon, "It's Lonely Here", "Seem's You haven't subscribed to any topic or discussion nor having any friend's","Explore", new View.OnClickListener(){
                                @Override
                                public void onClick(View view) {
                                    // Explore opens Home and finishes this screen, so back does
                                    // not return to the empty list.
                                    Intent intent = new Intent(IF_Notifications_List.this, Home.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }
                });
        task.execute();

    }

    /**
     * Turns each JSON element into a NotificationItem and appends it. A null or empty array
     * returns at once and leaves the progress layout untouched, so an empty first page stays on
     * the loading view until onSuccess shows the empty screen.
     */
    public void addNotifications(JSONArray array) {

        if (array == null || array.length() == 0) {
            return;
        }

        for (int count = 0; count < array.length(); count++) {
            // Convert each element into a Json object.

            JSONObject jsonObject = array.optJSONObject(count);
            // Getting the details of the notification.

            int id;
            String imageUrl;
            String title;
            String message;
            String publishedWhen;
            String linkUrl;
            boolean isRead;

            // The opt getters turn a missing number into 0 and a missing string into empty text.
            id = jsonObject.optInt("notificationId");
            // User name and title are joined with no separator, e.g. userName "x" and title "y"
            // give the title "xy".
            title = jsonObject.optString("userName") + jsonObject.optString("title");
            message = jsonObject.optString("message");
            publishedWhen = jsonObject.optString("publishedWhen");
            // The image URL is read from the nested "user" object, so each element is expected to
            // carry one.
            imageUrl = jsonObject.optJSONObject("user").optString("imageUrl");
            linkUrl = jsonObject.optString("LinkURL");
            // Read state defaults to false, so an element without the key keeps its status view
            // visible in the adapter.
            isRead = jsonObject.optBoolean("IsRead",false);

            // Creating item of the notification.

            NotificationItem item = new NotificationItem(id,jsonObject.optInt("contentTypeId"), title, message, publishedWhen, imageUrl, linkUrl, isRead);

            // Add the notification item to the list.
            notifications.add(item);

            // Notify the adapter that a new item has been set in the adapter.
            adapter.notifyItemInserted(notifications.size() - 1);
        }

        // Only the switch out of the loading state happens here. Once content is showing, later
        // pages leave the layout alone.
        if(progressLayout.isLoading())
            progressLayout.showContent();

    }

    //--------------------------------------------------------------------------------------------
    //  Section for setting up UI
    //--------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBackNavigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recyclerview_list);

        // The first page path must be set before the first loadNotifications call below.
        nextUrl = "/users/my/notifications";

        progressLayout = findViewById(R.id.progressRelativeLayout);
        // The loading view stays until addNotifications, the empty screen or an error replaces it.
        progressLayout.showLoading();

        setupToolbarTitle("Notifications");


        // The adapter gets the same list instance, so what addNotifications appends is what it
        // displays.
        adapter = new NotificationsAdapter(notifications, this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Further pages load only while the server gave a next link. An empty value and
                // the text "null" both stop paging.
                if (!nextUrl.equals("null") && !nextUrl.isEmpty())
                    loadNotifications();
            }
        });

        // Initial fetch. Later pages come from the scroll listener above.
        loadNotifications();

    }
}
