/*
 * Binds a slambook list for SlamFragment. A slam row shows the author and the question and, when
 * the slam is answered, the answer with its two relative times, and loads the author image through
 * Picasso. The item list is the fragment's ViewModel list itself, so the ads the fragment inserts
 * and the pages it appends show here after the matching notify call. profileId decides how
 * unanswered rows look, with 0 meaning the viewer's own slambook.
 */
package com.sylarix.android.profile.slambook;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.utils.TextFormatter;
import com.sylarix.android.utils.TimeUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Slam rows and items of class UnifiedNativeAd share one list. UnifiedNativeAd items get view type 0 and are created and
 * bound through NativeAdHelper.
 */
public class SlamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A raw list because it mixes Slam and UnifiedNativeAd objects; each position's view type is
     * chosen from its runtime class.
     */
    private List items;
    private Context context;
    private int profileId;

    SlamAdapter(List items, Context context, int profileId) {
        this.items = items;
        this.context = context;
        this.profileId = profileId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item that is not a UnifiedNativeAd is view type 1 and is cast to Slam when bound.
        return (items.get(position) instanceof UnifiedNativeAd) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 inflates a slam row, which matches getItemViewType, since that
        // returns only 0 or 1.
        if (viewType != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_slambook, parent, false);
            return new SlamViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_news, parent, false);
            return NativeAdHelper.createViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != 0) {
            // Because getItemViewType returns only 0 or 1, every non-ad position passes this
            // check.
            if (viewType == 1) {
                SlamViewHolder viewHolder = (SlamViewHolder) holder;
                Slam slam = (Slam) items.get(position);
                viewHolder.name.setText(slam.getName());
                // LinkMovementMethod lets clickable spans in the formatted question react to taps.
                viewHolder.question.setText(TextFormatter.format(context, slam.getQuestion(), viewHolder.question));
                viewHolder.question.setMovementMethod(LinkMovementMethod.getInstance());
                // An answered slam shows its answer and both the asked and replied times. An
                // unanswered one hides the answer and reply time only on the viewer's own slambook
                // (profileId 0). Other profiles leave those views empty, as a recycled row's are
                // cleared first.
                viewHolder.answer.setText("");
                viewHolder.time.setText("");
                viewHolder.replyTime.setText("");
                // An answer missing from the response arrives here as an empty string from
                // optString in SlamFragment, so it takes the unanswered branch.
                if (!slam.getAnswer().isEmpty()) {
                    viewHolder.answer.setVisibility(View.VISIBLE);
                    viewHolder.replyTime.setVisibility(View.VISIBLE);
                    viewHolder.answer.setText(TextFormatter.format(context, slam.getAnswer(), viewHolder.answer));
                    viewHolder.answer.setMovementMethod(LinkMovementMethod.getInstance());
                    // time is the asked time from createdWhen and replyTime the answer time from
                    // updatedWhen, both turned into relative text by TimeUtils.
                    viewHolder.time.setText(TimeUtils.getTimeAgo(context, slam.getCreatedWhen()));
                    viewHolder.replyTime.setText(TimeUtils.getTimeAgo(context, slam.getUpdatedWhen()));
                } else if (profileId == 0) {
                    viewHolder.answer.setVisibility(View.GONE);
                    viewHolder.replyTime.setVisibility(View.GONE);
                }
                // The placeholder shows while loading, and on failure the callback loads it again
                // as the final image, so a broken URL still leaves the square placeholder.
                RequestCreator request = Picasso.get().load(slam.getImageUrl());
                request.placeholder(R.drawable.placeholder_sqr);
                request.into(viewHolder.image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get().load(R.drawable.placeholder_sqr).into(((SlamViewHolder) holder).image);
                    }
                });
            }
        } else {
            // The item goes over as a plain Object; NativeAdHelper does the ad-specific binding.
            NativeAdHelper.bindAdView(items.get(position), holder);
        }
    }

    /**
     * Holds the row's views, looked up once so that binding does not search the hierarchy again.
     */
    class SlamViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, question, answer, time, replyTime;

        private SlamViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            question = itemView.findViewById(R.id.question);
            answer = itemView.findViewById(R.id.answer);
            time = itemView.findViewById(R.id.time);
            replyTime = itemView.findViewById(R.id.reply_time);
        }
    }
}
