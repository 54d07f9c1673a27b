/*
 * Static helpers that show Material dialogs for adding, removing, blocking and unblocking another
 * user, known by id and shown by name. Each confirming button builds a request path and sends a
 * POST through NetworkTask; on success the server's "message" field appears in a toast, and errors
 * produce no feedback. "View Profile" buttons open Profile_Home with the user's id, and the block
 * dialog can hand over to the remove-friend dialog.
 */
package com.sylarix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.network.NetworkTask;

import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.utils.UrlBuilder;

import org.json.JSONObject;

public class FriendActions {

    /**
     * The positive button sends the friend request; the negative one opens the profile instead.
     */
    public static void showAddFriendDialog(Context context, int id, String name){

        new MaterialAlertDialogBuilder(context)
                .setTitle("Add Friend")
                .setMessage("Send request to " + name + " to be your friend!")
                .setNegativeButton("View Profile", (dialog, which) -> {

                    Intent intent = new Intent(context, Profile_Home.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);

                    dialog.dismiss();
                })
                .setPositiveButton("Send Request", (dialog, which) -> {

                    // UrlBuilder carries the id as query parameter buddyid on path users/sfr,
                    // whereas the block and remove calls put the id in the path.
                    UrlBuilder urlBuilder = new UrlBuilder();
                    urlBuilder.setPath("users/sfr");
                    urlBuilder.addParam("buddyid", id);
                    String url = urlBuilder.build();

                    NetworkTask.ResponseListener responseListener = new NetworkTask.ResponseListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // optString returns an empty string when the reply has no "message",
                            // so an empty toast appears rather than an exception.
                            Toast.makeText(context,
                                    jsonObject.optString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(VolleyError error) { }
                    };
                    NetworkTask networkTask = new NetworkTask(context, url, Request.Method.POST, responseListener);
                    networkTask.execute();

                }).show();
    }

    /**
     * Block confirmation; when isFriend is true an extra UnFriend choice switches to the
     * remove-friend dialog.
     */
    public static void showBlockDialog(Context context, int id, String name, Boolean isFriend){

        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setTitle("Block!!!")
                .setMessage("Blocking " + name + " to be your friend!")
                .setPositiveButton("Block", (dialogInterface, which) -> {

                    // The id goes in the path, e.g. id 42 gives users/block/42, with no query
                    // parameters.
                    String url = "users/block/"+id;

                    NetworkTask.ResponseListener responseListener = new NetworkTask.ResponseListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // Closes the profile screen when the dialog was opened from
                            // Profile_Home; for any other context the cast throws, is caught, and
                            // only the toast follows.
                            try {
                                ((Profile_Home)context).finish();
                            } catch (Exception e) { }

                            Toast.makeText(context,
                                    jsonObject.optString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(VolleyError error) {}
                    };

                    NetworkTask networkTask = new NetworkTask(context, url, Request.Method.POST, responseListener);
                    networkTask.execute();
                }).create();
        // The dialog was built with create() rather than show() so this button can be added
        // conditionally before it is displayed.
        if (isFriend) {
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "UnFriend", (dialogInterface, which) -> {
                // The block dialog is dismissed first so the remove-friend dialog does not stack
                // over it.
                dialogInterface.dismiss();
                showRemoveFriendDialog(context, id, name);
            });
        }
        dialog.show();
    }

    /**
     * Remove-friend dialog; confirming posts to users/ufr/<id>, and View Profile opens the profile
     * instead.
     */
    public static void showRemoveFriendDialog(Context context, int id, String name){

        new MaterialAlertDialogBuilder(context)
                .setTitle("Remove Friend")
                .setMessage("Remove " + name + " from your friend list! You wont be able to send messages or write on their profile.")
                .setNegativeButton("View Profile", (dialog, which) -> {

                    Intent intent = new Intent(context, Profile_Home.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);

                    dialog.dismiss();
                })
                .setPositiveButton("UnFriend", (dialog, which) -> {

                    String url = "users/ufr/"+id;

                    NetworkTask.ResponseListener responseListener = new NetworkTask.ResponseListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {

                            Toast.makeText(context,
                                    jsonObject.optString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(VolleyError error) {}
                    };

                    NetworkTask networkTask = new NetworkTask(context, url, Request.Method.POST, responseListener);
                    networkTask.execute();
                }).show();
    }

    public static void showUnblockDialog(Context context, int id, String name){

        new MaterialAlertDialogBuilder(context)
                .setTitle("Unblock!!!")
                .setMessage("Unblocking " + name + ", will allow them to visit and post on your profile")
                .setPositiveButton("UnBlock", (dialog, which) -> {

                    // Same users/block/<id> path as blocking; the block=0 query parameter tells
                    // this request apart from the block one.
                    UrlBuilder urlBuilder = new UrlBuilder();
                    urlBuilder.setPath("users/block/"+id);
                    urlBuilder.addParam("block", 0);
                    String url = urlBuilder.build();

                    NetworkTask.ResponseListener responseListener = new NetworkTask.ResponseListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            Toast.makeText(context,
                                    jsonObject.optString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(VolleyError error) { }
                    };
                    NetworkTask networkTask = new NetworkTask(context, url, Request.Method.POST, responseListener);
                    networkTask.execute();

                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create().show();
    }
}
