/*
 * Binds the profile's testimonial list to a RecyclerView and gives each testimonial row a menu.
 * Edit and Delete appear only on the signed-in user's own testimonials, and Report appears on
 * every row. The list is held by reference and is the same list the fragment's view model owns, so
 * a delete here also removes the item there. View types 1 and 1000 tie getItemViewType,
 * onCreateViewHolder and onBindViewHolder together.
 */
package com.sylarix.android.profile.testimonial;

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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import app.network.ApiHost;
import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.utils.ReportLauncher;
import com.sylarix.android.utils.TextFormatter;
import com.sylarix.android.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.json.JSONObject;

/**
 * Rows are either ads or testimonials: an item that is a UnifiedNativeAd uses the ad layout, and every other
 * item is cast to Testimonial. The list may hold only these two kinds.
 */
public class TestimonialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw List, because it holds both testimonials and ads; TestimonialFragment passes
     * viewModel.getItems() itself.
     */
    private List items;
    private Context context;

    TestimonialAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
    }

    private class TestimonialViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar, moreButton;
        TextView nameText, testimonialText, timeText;

        private TestimonialViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.image);
            moreButton = v.findViewById(R.id.more);
            nameText = v.findViewById(R.id.name);
            timeText = v.findViewById(R.id.time);
            testimonialText = v.findViewById(R.id.testimonial);
        }
    }

    /**
     * Compares the testimonial's author with the session user id; menu ids 1, 2 and 3 are the keys
     * the click switch below acts on.
     */
    private void showPopupMenu(final Testimonial testimonial, View view)
    {
        PopupMenu popupMenu = new PopupMenu(context, view);
        if (testimonial.getUserId() == SessionPrefs.getUserId(context))
            popupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, "Edit");
        if (testimonial.getUserId() == SessionPrefs.getUserId(context))
            popupMenu.getMenu().add(Menu.NONE, 2, Menu.NONE, "Delete");
        popupMenu.getMenu().add(Menu.NONE, 3, Menu.NONE, "Report");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1: // edit
                        // Opens Comment_Add with content type 15, action 5 and the current text;
                        // the report screen below gets the same content type 15.
                        Intent editIntent = new Intent(context, Comment_Add.class);
                        editIntent.putExtra("id", testimonial.getTestimonialId());
                        editIntent.putExtra("contenttype", 15);
                        editIntent.putExtra("action", 5);
                        editIntent.putExtra("content", testimonial.getDescription());
                        context.startActivity(editIntent);
                        return true;
                    case 2: // delete
                        final String deleteUrl = new Uri.Builder()
                                .scheme("https")
                                .authority(ApiHost.getHost())
                                .path("/v1/users/testimonial/delete")
                                .appendQueryParameter("id", "" + testimonial.getTestimonialId())
                                .build().toString();

                        NetworkTask deleteTask = new NetworkTask(context, deleteUrl, Request.Method.DELETE, new NetworkTask.ResponseListener() {
                            @Override
                            public void onError(VolleyError error) {
                                Log.e("TAG", "onFailure: ", error);
                                Toast.makeText(context, "Failure", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                                // Removes by object from the shared list, then rebinds every row,
                                // since positions after it, ad rows included, have shifted.
                                items.remove(testimonial);
                                notifyDataSetChanged();
                            }
                        });
                        deleteTask.execute();
                        return true;
                    case 3: // report
                        ReportLauncher.openReportActivity(context, 15, testimonial.getTestimonialId());
                        return true;
                    // Only an item id outside 1 to 3 reaches this, and this menu adds none.
                    default:
                        Toast.makeText(context, "Implement " + item.getTitle(), Toast.LENGTH_SHORT).show();
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1000 marks a native ad row, 1 a testimonial row
        if (items.get(position) instanceof UnifiedNativeAd) {
            // These numbers must match the checks in onCreateViewHolder and onBindViewHolder.
            return 1000;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1000) {
            // Ad rows are built and bound by NativeAdHelper from the adview_news layout.
            return NativeAdHelper.createViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adview_news, parent, false));
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_testimonial, parent, false);
            return new TestimonialViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1 :
                // Throws ClassCastException if an item that is neither a UnifiedNativeAd nor a Testimonial
                // reaches the list.
                final Testimonial testimonial = (Testimonial) items.get(position);
                TestimonialViewHolder testimonialHolder = (TestimonialViewHolder) holder;

                testimonialHolder.nameText.setText(testimonial.getUserName());
                // Shows the date relative to now, computed from the formatted date string.
                testimonialHolder.timeText.setText(TimeUtils.getTimeAgo(context, testimonial.getFormattedDate()));

                RequestCreator creator = Picasso.get()
                        .load(testimonial.getImageUrl());
                creator.placeholder(R.drawable.placeholder_sqr);
                creator.into(testimonialHolder.avatar);

                testimonialHolder.testimonialText.setText(TextFormatter.format(context, testimonial.getDescription(), testimonialHolder.testimonialText));
                // Makes links in the formatted description respond to taps.
                testimonialHolder.testimonialText.setMovementMethod(LinkMovementMethod.getInstance());

                testimonialHolder.moreButton.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind, so a recycled holder always opens the
                // menu for the testimonial it now shows.
                testimonialHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenu(testimonial, v);
                    }
                });
                break;

            case 1000 :
                NativeAdHelper.bindAdView(items.get(position), holder);
                break;
        }
    }
}
