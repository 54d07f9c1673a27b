package com.sylarix.android.profile.buddy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import app.network.ApiHost;
import app.network.NetworkTask;

import com.sylarix.android.R;
import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.ui.FriendActions;
import com.sylarix.android.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the request tabs. contentType 0 uses the row_buddy layout and every other value uses
 * row_requests; contentType also decides which buttons are wired.
 */
public class BuddyRequestsAdapter extends RecyclerView.Adapter<BuddyRequestsAdapter.BuddyRequestViewHolder> {

    private List items;
    Context context;

    /*
    0 = Buddy list
    1 = Buddy Request
    2 = Sent
    3 = Blocked
    4 = Visitors
     */
    private int contentType = 0;

    public BuddyRequestsAdapter(List data, Context context, int contentType){
        this.items = data;
        this.context = context;
        this.contentType = contentType;
    }

    @Override
    public BuddyRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        if (contentType == 0) {
            inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.row_buddy, parent, false);
            return new BuddyRequestViewHolder(v);
        }
        inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_requests, parent, false);
        return new BuddyRequestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BuddyRequestViewHolder holder, final int pos) {
        // items is a raw List, so every element must be a Buddy or this cast throws.
        final Buddy buddy = (Buddy) items.get(pos);
        holder.name.setText(buddy.getUserName());
        holder.status.setText(buddy.getGroupName());

        // A group name equal to the literal text "null" hides the status line.
        holder.status.setVisibility(View.VISIBLE);
        if (buddy.getGroupName().equals("null"))
            holder.status.setVisibility(View.GONE);

        // Images load only for a non-empty URL, which first passes through
        // ImageUtils.applyImageQuality.
        if (buddy.getImageUrl() != null && !buddy.getImageUrl().isEmpty()) {
            RequestCreator requestCreator = Picasso.get().load(ImageUtils.applyImageQuality(context, buddy.getImageUrl()));
            requestCreator.placeholder(R.drawable.placeholder_sqr);
            requestCreator.into(holder.image);
        } else {
            Picasso.get().load(R.drawable.placeholder_sqr).into(holder.image);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, Profile_Home.class);
                intent.putExtra("id", buddy.getUserId());
                context.startActivity(intent);
            }
        });

        // Rows whose layout lacks either button stop here with only the row click set.
        if (holder.acceptButton == null || holder.declineButton == null)
            return;

        // Tab 1 shows accept and decline. Tab 2 reuses decline as "Cancel", and tab 3 reuses it as
        // "Unblock". Tabs 0 and 4 get no button wiring.
        switch(contentType) {
            case 1: // If BuddyRequests
                holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        respondToRequest(1, buddy.getUserId(), holder);
                    }
                });

                holder.acceptButton.setVisibility(View.VISIBLE);
                // A reused row may still show what an earlier answer set (View Profile, Add Buddy).
                holder.acceptButton.setText(R.string.buddy_accept);
                holder.declineButton.setText(R.string.buddy_decline);
                holder.declineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 1 means accept and 2 means reject. Cancel on the Sent tab sends the same
                        // reject call.
                        respondToRequest(2, buddy.getUserId(), holder);
                    }
                });
                holder.declineButton.setVisibility(View.VISIBLE);
                break;
            case 2: // If Sent List
                holder.declineButton.setText("Cancel");
                holder.declineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        respondToRequest(2, buddy.getUserId(), holder);
                    }
                });
                holder.declineButton.setVisibility(View.VISIBLE);
                break;
            case 3: // If Blocked List
                holder.declineButton.setText("Unblock");
                holder.declineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendActions.showUnblockDialog(context, buddy.getUserId(), buddy.getUserName());
                    }
                });
                holder.declineButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shows a non-cancelable progress dialog and calls "users/acceptfr/{id}" for value 1 and
     * "users/rejectfr/{id}" for anything else. For example, value 2 with user 42 gives
     * "users/rejectfr/42". The dialog is kept in an adapter field so the callback can dismiss it,
     * and each call replaces it.
     */
    private void respondToRequest(int value, int targetUserId, final BuddyRequestViewHolder holder) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String action = "users/" + ((value == 1) ? "accept" : "reject") + "fr/" + targetUserId;

        Log.e("ProfileData","doInBackground: "+ action);
        new NetworkTask(context, action, null, new RequestActionCallback(this, value, holder, targetUserId)).execute();
    }

    /**
     * Holds the adapter, the holder and the ids so that the result updates the same row whose
     * button was tapped.
     */
    static class RequestActionCallback implements NetworkTask.ResponseListener {
        final BuddyRequestsAdapter adapter;
        final int action, userId;
        final BuddyRequestViewHolder holder;

        RequestActionCallback(BuddyRequestsAdapter adapter, int action, BuddyRequestViewHolder holder, int userId) {
            this.adapter = adapter;
            this.action = action;
            this.holder = holder;
            this.userId = userId;
        }

        /**
         * After accept the row offers View Profile; after reject or cancel it offers Add Buddy.
         * Here "message" is read as a plain string.
         */
        @Override
        public void onSuccess(JSONObject response) {
            if (action == 1) {
                holder.acceptButton.setVisibility(View.GONE);
                holder.declineButton.setText("View Profile");
                holder.declineButton.setOnClickListener(new RequestViewProfileListener(this));
            } else {
                holder.declineButton.setVisibility(View.GONE);
                holder.acceptButton.setText("Add Buddy");
                holder.acceptButton.setOnClickListener(new RequestAddBuddyListener(this));
            }
            try {
                Toast.makeText(adapter.context, response.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.progressDialog.dismiss();
        }

        /**
         * Errors only close the dialog and leave the row unchanged.
         */
        @Override
        public void onError(VolleyError error) {
            adapter.progressDialog.dismiss();
        }
    }

    static class RequestViewProfileListener implements View.OnClickListener {
        final RequestActionCallback callback;

        RequestViewProfileListener(RequestActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(callback.adapter.context, Profile_Home.class);
            intent.putExtra("id", callback.userId);
            callback.adapter.context.startActivity(intent);
        }
    }

    /**
     * Copies the target user and the accept button into adapter fields that sendBuddyRequest
     * reads, so both must be set before that call. It reuses the dialog created by
     * respondToRequest.
     */
    static class RequestAddBuddyListener implements View.OnClickListener {
        final RequestActionCallback callback;

        RequestAddBuddyListener(RequestActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            callback.adapter.userId = callback.userId;
            callback.adapter.statusView = callback.holder.acceptButton;
            callback.adapter.progressDialog.setTitle("Sending Request...");
            callback.adapter.progressDialog.show();
            callback.adapter.sendBuddyRequest();
        }
    }
    /**
     * Shared state for sendBuddyRequest. A later Add Buddy tap overwrites these fields.
     */
    int userId;
    TextView statusView;
    ProgressDialog progressDialog;

    /**
     * Calls path "/v1/user/buddy/add/" with query id=userId, for example "?id=42". Here "message"
     * is read as a JSON array and its first element is shown.
     */
    final void sendBuddyRequest(){


        String url = new Uri.Builder()
                .scheme("https")
                .authority(ApiHost.getHost())
                .path("/v1/user/buddy/add/")
                .appendQueryParameter("id", ""+userId)
                .build().toString();
        new NetworkTask(context, url, Request.Method.POST, new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(context, "Buddy request Cannot be Sent", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }

            @Override
            public void onSuccess(JSONObject response) {
                // The accept button stored in statusView is hidden only when "status" is true.
                if(response.optBoolean("status"))
                    statusView.setVisibility(View.GONE);
                try {
                    Toast.makeText(context, response.getJSONArray("message").optString(0), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }).execute();
    }

    /**
     * Button fields stay null in layouts that lack those ids, which onBindViewHolder checks for.
     */
    class BuddyRequestViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, status;
        Button acceptButton, declineButton;

        private BuddyRequestViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
            acceptButton = itemView.findViewById(R.id.button_accept);
            declineButton = itemView.findViewById(R.id.button_decline);
        }
    }
}
