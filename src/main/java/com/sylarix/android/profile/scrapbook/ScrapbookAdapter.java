/*
 * Shows a mixed list of scrapbook entries and native ads, and picks each row's type from the
 * element's class. Scrapbook rows show the author, time, formatted text and reply count. They open
 * the author's profile, a reply screen, or a popup menu with edit, delete and report actions. The
 * list comes from the fragment as a raw List, so ads and entries share positions. profileId 0
 * stands for the viewer's own scrapbook, and in that case every entry can be deleted from the
 * menu.
 */
package com.sylarix.android.profile.scrapbook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiHost;
import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.utils.ReportLauncher;
import com.sylarix.android.utils.TextFormatter;
import com.sylarix.android.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.json.JSONObject;

public class ScrapbookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //--------------------------------------------------------------------------------------------
    //  Data Variables section
    //--------------------------------------------------------------------------------------------

    private List items;
    private Context context;
    /**
     * Profile whose scrapbook is shown, or 0 for the signed-in user's own, as the fragment reads
     * it from the launching intent.
     */
    private int profileId;

    //--------------------------------------------------------------------------------------------
    //  Constructor
    //--------------------------------------------------------------------------------------------

    ScrapbookAdapter(List items, Context context, int profileId) {
        this.items = items;
        this.context = context;
        this.profileId = profileId;
    }

    //--------------------------------------------------------------------------------------------
    //  Section for Popup menus
    //--------------------------------------------------------------------------------------------

    private void showPopupMenu(final ScrapbookItem item, View view)
    {
        // Builds the menu on each tap from the entry's author and the session user. The author
        // gets Edit and Delete, anyone on a profileId 0 scrapbook gets Delete for every entry, and
        // everyone gets Report.
        PopupMenu popup = new PopupMenu(context, view);

        Log.e("TAG", "showFilterPopup: "+ SessionPrefs.getUserId(context));
        Log.e("TAG", "showFilterPopup: "+item.getCreatedBy());
        // The menu ids added here (1, 2 and 3) are the ones the click switch below dispatches on.
        if (item.getCreatedBy() == SessionPrefs.getUserId(context)) {
            popup.getMenu().add(Menu.NONE,1,Menu.NONE,"Edit");
        }
        // Example: on your own scrapbook (profileId 0), an entry written by another user gets
        // Delete and Report but not Edit.
        if (item.getCreatedBy() == SessionPrefs.getUserId(context) || profileId == 0) {
            popup.getMenu().add(Menu.NONE,2,Menu.NONE,"Delete");
        }
        popup.getMenu().add(Menu.NONE,3,Menu.NONE,"Report");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId())
                {
                    case 1: // Edit
                        // Edit opens Comment_Add with action 5 and passes the entry's id and its
                        // current description.
                        Intent intent = new Intent(context, Comment_Add.class);
                        intent.putExtra("contenttype", 14);
                        intent.putExtra("action", 5);
                        intent.putExtra("id", item.getScrapbookId());
                        intent.putExtra("content",item.getDescription());
                        context.startActivity(intent);
                        return true;
                    case 2: // Delete
                        // The delete URL is built on the ApiHost host with the entry id as a query
                        // parameter, e.g. id 42 gives .../v1/users/scrapbook/delete?id=42.
                        String url = new Uri.Builder()
                                .scheme("https").authority(ApiHost.getHost())
                                .path("/v1/users/scrapbook/delete")
                                .appendQueryParameter("id", ""+item.getScrapbookId())
                                .build()
                                .toString();

                        // Sent as a POST. A toast reports the outcome, and the list itself is not
                        // changed here.
                        new NetworkTask(
                                context,
                                url, // the request URL
                                Request.Method.POST,
                                new NetworkTask.ResponseListener() {
                                    @Override
                                    public void onError(VolleyError error) {
                                        Log.e("TAG", "onFailure: ",error );
                                        Toast.makeText(context, "Failure", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                                    }
                                }
                        ).execute();
                        return true;
                    case 3: // Report
                        // Report uses the same content type 14 as Edit and reply, together with
                        // the entry id.
                        ReportLauncher.openReportActivity(context,14,item.getScrapbookId());
                        return true;

                    default:
                        // Reached only for ids other than 1 to 3, which this menu does not add. It
                        // falls through to return false, so the click counts as unhandled.
                        Toast.makeText(context, "Implement " + menuItem.getTitle(), Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    //--------------------------------------------------------------------------------------------
    //  Section for Loading ScrapbookItem data into the Viewholder
    //--------------------------------------------------------------------------------------------

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The row kind comes from getItemViewType: 0 for a native ad, 1 for a scrapbook entry.
        int viewType = getItemViewType(position);

        switch (viewType)
        {
            case 0:
                // Ad rows are bound by NativeAdHelper with the raw list element.
                NativeAdHelper.bindAdView(items.get(position), holder);
                break;
            case 1:
                // Any element that is not a native ad is treated as a ScrapbookItem, so the list
                // must hold only those two kinds.
                final ScrapbookItem item = (ScrapbookItem) items.get(position);
                ScrapbookViewHolder viewHolder = (ScrapbookViewHolder) holder;

                viewHolder.nameView.setText(item.getUserName());
                // Tapping the author name opens that user's profile, using the entry's createdBy
                // id.
                viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Profile_Home.class);
                        intent.putExtra("id", item.getCreatedBy());
                        context.startActivity(intent);
                    }
                });

                viewHolder.timeView.setText(TimeUtils.getTimeAgo(context, item.getCreatedWhen()));

                // The placeholder shows while Picasso loads the author image into the recycled
                // view.
                RequestCreator request = Picasso.get().load(item.getImageUrl());
                request.placeholder(R.drawable.placeholder_sqr);
                request.into(viewHolder.imageView);

                // TextFormatter builds the styled text, and LinkMovementMethod makes any link
                // spans in it respond to taps.
                viewHolder.scrapView.setText(TextFormatter.formatText(context,item.getDescription(),viewHolder.scrapView));
                viewHolder.scrapView.setMovementMethod(LinkMovementMethod.getInstance());

                // Shows the reply count, e.g. 3 becomes "3 Replies".
                viewHolder.likeCountView.setText(item.getReplyCount() + " Replies");

                viewHolder.replyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reply opens Comment_Add with action 3, where Edit uses 5, for the same
                        // content type and entry id.
                        Intent intent = new Intent(context, Comment_Add.class);
                        intent.putExtra("contenttype", 14);
                        intent.putExtra("action", 3);
                        intent.putExtra("id", item.getScrapbookId());
                        context.startActivity(intent);
                    }
                });
                // Visibility and a listener that captures this row's item are set on every bind.
                viewHolder.moreButton.setVisibility(View.VISIBLE);
                viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupMenu(item,view);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Ads are recognised by type, so any other element, null included, gets scrapbook type 1.
        if (items.get(position) instanceof UnifiedNativeAd)
            return 0;
        else
            return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Any view type other than 0 inflates a scrapbook row.
        switch (viewType)
        {
            case 0:
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adview_news, viewGroup, false);
                // The ad holder comes from NativeAdHelper and is paired with bindAdView in
                // onBindViewHolder.
                return NativeAdHelper.createViewHolder(v);
            default:
                View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_scrapbook, viewGroup, false);
                return new ScrapbookViewHolder(rowView);
        }

    }

    //--------------------------------------------------------------------------------------------
    //  ScrapbookViewHolder Section
    //--------------------------------------------------------------------------------------------

    class ScrapbookViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView moreButton;

        TextView nameView;
        TextView timeView;
        TextView scrapView;
        TextView likeCountView;
        TextView replyView;

        /**
         * Finds the views once per holder. Each id must exist in row_scrapbook.
         */
        ScrapbookViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.image);
            moreButton = v.findViewById(R.id.more);

            nameView = v.findViewById(R.id.name);
            timeView = v.findViewById(R.id.time);
            scrapView = v.findViewById(R.id.scrap);
            likeCountView = v.findViewById(R.id.likecount);
            replyView = v.findViewById(R.id.reply);

        }
    }
}
