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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the buddy list. isBuddyLayout defaults to true and selects row_buddy; false selects
 * row_requests.
 */
public class BuddyListAdapter extends RecyclerView.Adapter<BuddyListAdapter.BuddyListViewHolder> {

    private List items;
    Context context;
    private Boolean isBuddyLayout = true;

    public BuddyListAdapter(List data, Context context){
        this.items = data;
        this.context = context;
    }

    public BuddyListAdapter(List data, Context context, Boolean isBuddyLayout) {
        this.items = data;
        this.context = context;
        this.isBuddyLayout = isBuddyLayout;
    }

    @Override
    public BuddyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        if (isBuddyLayout) {
            inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.row_buddy, parent, false);
            return new BuddyListViewHolder(v);
        }
        inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_requests, parent, false);
        return new BuddyListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BuddyListViewHolder holder, final int pos) {
        // items is a raw List, so every element must be a Buddy or this cast throws.
        final Buddy buddy = (Buddy) items.get(pos);
        holder.name.setText(buddy.getUserName());
        holder.status.setText(buddy.getGroupName());

        // A group name equal to the literal text "null" hides the status line.
        holder.status.setVisibility(View.VISIBLE);
        if (buddy.getGroupName().equals("null"))
            holder.status.setVisibility(View.GONE);

        if (buddy.getImageUrl() != null && !buddy.getImageUrl().isEmpty()) {
            RequestCreator requestCreator = Picasso.get().load(buddy.getImageUrl());
            requestCreator.placeholder(R.drawable.placeholder_sqr);
            requestCreator.into(holder.image);
        } else {
            Picasso.get().load(R.drawable.placeholder_sqr).into(holder.image);
        }

        // Only the name opens the profile here, not the whole row.
        holder.name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, Profile_Home.class);
                intent.putExtra("id", buddy.getUserId());
                context.startActivity(intent);
            }
        });

        // Rows whose layout lacks either button stop here.
        if (holder.acceptButton == null || holder.declineButton == null)
            return;

        // Both buttons are wired on every row that has them, with no per-tab switch.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                respondToRequest(1, buddy.getUserId(), buddy.getRequestId(), holder);
            }
        });

        holder.declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                respondToRequest(2, buddy.getUserId(), buddy.getRequestId(), holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The action path uses requestId, not the user id. For example, value 1 with request 7 gives
     * "users/acceptfr/7". targetUserId goes only to the callback, for View Profile and Add Buddy.
     */
    private void respondToRequest(final int value, final int targetUserId, int requestId, final BuddyListViewHolder holder) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String action = "users/" + ((value == 1) ? "accept" : "reject") + "fr/" + requestId;

        Log.e("ProfileData","doInBackground: "+ action);
        new NetworkTask(context, action, null, new BuddyActionCallback(this, value, holder, targetUserId)).execute();
    }

    /**
     * Holds the adapter, the holder and the user id so that the result updates the row whose
     * button was tapped. Errors only close the dialog.
     */
    static class BuddyActionCallback implements NetworkTask.ResponseListener {
        final BuddyListAdapter adapter;
        final int action, userId;
        final BuddyListViewHolder holder;

        BuddyActionCallback(BuddyListAdapter adapter, int action, BuddyListViewHolder holder, int userId) {
            this.adapter = adapter;
            this.action = action;
            this.holder = holder;
            this.userId = userId;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (action == 1) {
                holder.acceptButton.setVisibility(View.GONE);
                holder.declineButton.setText("View Profile");
                holder.declineButton.setOnClickListener(new BuddyViewProfileListener(this));
            } else {
                holder.declineButton.setVisibility(View.GONE);
                holder.acceptButton.setText("Add Buddy");
                holder.acceptButton.setOnClickListener(new BuddyAddListener(this));
            }
            try {
                Toast.makeText(adapter.context, response.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.progressDialog.dismiss();
        }

        @Override
        public void onError(VolleyError error) {
            adapter.progressDialog.dismiss();
        }
    }

    static class BuddyViewProfileListener implements View.OnClickListener {
        final BuddyActionCallback callback;

        BuddyViewProfileListener(BuddyActionCallback callback) {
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
     * reads, so both must be set before that call.
     */
    static class BuddyAddListener implements View.OnClickListener {
        final BuddyActionCallback callback;

        BuddyAddListener(BuddyActionCallback callback) {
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
     * Calls path "/v1/user/buddy/add/" with query id=userId. "message" is read as a JSON array
     * here, and the accept button is hidden only when "status" is true.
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

    class BuddyListViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, status;
        Button acceptButton, declineButton;

        private BuddyListViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
            acceptButton = itemView.findViewById(R.id.button_accept);
            declineButton = itemView.findViewById(R.id.button_decline);
        }
    }
}
