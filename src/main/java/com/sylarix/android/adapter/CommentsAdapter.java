/*
 * Binds the comments list of a Comments_View activity to rows showing the author's name and
 * picture, a relative time, formatted text, like, dislike and reply counts, and a menu. The
 * adapter shares that list object with the activity. A successful delete through
 * DeleteCommentCallback removes the entry from that list and notifies this adapter. Like and
 * dislike taps only flip flags on the MovieSummary and restyle the views locally. Edit, reply,
 * report and profile taps start other activities, while delete sends a POST through NetworkTask,
 * and contentType, fixed at construction, decides whether rows offer replies.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiHost;
import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.Comments_View;
import com.sylarix.android.models.MovieSummary;
import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.utils.ImageUtils;
import com.sylarix.android.utils.ReportLauncher;
import com.sylarix.android.utils.TextFormatter;
import com.sylarix.android.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {


    /**
     * Same list object as the activity's comments field, so a removal here is a removal there.
     * DeleteCommentCallback reads this field and context directly.
     */
    List<MovieSummary> comments;
    Context context;
    /**
     * The value 9 hides the reply control on every row; any other value shows the reply count and
     * makes it tappable.
     */
    private int contentType;

    class CommentViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView likeView;
        TextView dislikeView;
        TextView replyView;
        TextView nameView;
        TextView timeView;
        TextView commentView;

        ImageView moreView;


        CommentViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            likeView = view.findViewById(R.id.like);
            dislikeView = view.findViewById(R.id.dlike);
            replyView = view.findViewById(R.id.reply);
            nameView = view.findViewById(R.id.name);
            timeView = view.findViewById(R.id.time);
            commentView = view.findViewById(R.id.comment);
            moreView = view.findViewById(R.id.more);
        }
    }


    public CommentsAdapter(Context context, int contentType) {
        // Requires the given Context to be a Comments_View; any other Context throws
        // ClassCastException here.
        comments = ((Comments_View) context).comments;
        this.context = context;
        this.contentType = contentType;
    }


    private void showPopupMenu(final int position, final View v) {
        final MovieSummary comment = comments.get(position);
        final PopupMenu popup = new PopupMenu(context, v);

        Log.e("TAG", "showFilterPopup: " + SessionPrefs.getUserId(context));
        Log.e("TAG", "showFilterPopup: " + comment.getVotes());

        // Edit and Delete appear only when getVotes equals the signed-in user id from
        // SessionPrefs, while Report is added for every comment. The ids 1, 2 and 3 are the ones
        // the switch below matches.
        if (comment.getVotes() == SessionPrefs.getUserId(context)) {
            popup.getMenu().add(Menu.NONE, 1, Menu.NONE, "Edit");
            popup.getMenu().add(Menu.NONE, 2, Menu.NONE, "Delete");
        }

        popup.getMenu().add(Menu.NONE, 3, Menu.NONE, "Report");

        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            switch (id) {
                case 2:
                    //Delete
                    Uri.Builder builder = new Uri.Builder();
                    // The request goes over HTTPS to the ApiHost host with getRuntime as the id
                    // query parameter. For example, a getRuntime of 42 gives the query id=42.
                    builder.scheme("https")
                            .authority(ApiHost.getHost())
                            .path("/v1/comments/delete")
                            .appendQueryParameter("id", "" + comment.getRuntime());
                    String url = builder.build().toString();
                    // The callback takes the comment at this position right away. On success, the
                    // row removed is found by that object rather than by the index.
                    NetworkTask task = new NetworkTask(context, url, Request.Method.POST, new DeleteCommentCallback(this, position));
                    task.execute();
                    return true;

                case 1:
                    //Edit
                    Intent intent = new Intent(context, Comment_Add.class);
                    // Edit reuses Comment_Add with contenttype 9 and action 5, passing the
                    // comment's getRuntime id and its current text from getPosterUrl.
                    intent.putExtra("contenttype", 9);
                    intent.putExtra("action", 5);
                    intent.putExtra("id", comment.getRuntime());
                    intent.putExtra("content", comment.getPosterUrl());
                    context.startActivity(intent);
                    return true;

                case 3:
                    //Report
                    ReportLauncher.openReportActivity(context, 9, comment.getRuntime());
                    return true;

                default:
                    Toast.makeText(context, "Implement " + item.getTitle(), Toast.LENGTH_SHORT).show();
                    return false;
            }

        });

        popup.show();
    }


    private void openProfile(int id) {
        Intent intent = new Intent(context, Profile_Home.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {
        final MovieSummary comment = comments.get(position);

        holder.nameView.setText(comment.getName());
        // Both the name and the picture open the profile whose id is getVotes.
        holder.nameView.setOnClickListener(view -> openProfile(comment.getVotes()));
        holder.imageView.setOnClickListener(view -> openProfile(comment.getVotes()));

        // The avatar URL comes from getReleaseDate and is passed through
        // ImageUtils.applyImageQuality. placeholder_sqr shows until the image loads.
        RequestCreator requestCreator = Picasso.get().load(ImageUtils.applyImageQuality(context, comment.getReleaseDate()));
        requestCreator.placeholder(R.drawable.placeholder_sqr);
        requestCreator.into(holder.imageView);

        holder.timeView.setText(TimeUtils.getTimeAgo(context, comment.getSynopsis()));

        holder.commentView.setText(TextFormatter.format(context,
                comment.getPosterUrl(), holder.commentView));

        // Counts are shown as plain text, dislike from getId and like from getYear. The taps below
        // never change these numbers.
        holder.dislikeView.setText(comment.getId() + "");
        holder.likeView.setText(comment.getYear() + "");

        // The accent goes on like when isWatched, otherwise on dislike when isLiked, so with
        // both set only like is highlighted. Below API 23 only the Context overload of
        // setTextAppearance exists.
        TextViewCompat.setTextAppearance(holder.likeView, R.style.DynamicGray); // a recycled row's accent goes
        // Both counts are reset to gray before the state check, so each bind sets the accent only
        // from this comment's flags.
        TextViewCompat.setTextAppearance(holder.dislikeView, R.style.DynamicGray);
        if (comment.isWatched()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                holder.likeView.setTextAppearance(context, R.style.DynamicAccent);
            } else {
                holder.likeView.setTextAppearance(R.style.DynamicAccent);
            }
        } else if (comment.isLiked()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                holder.dislikeView.setTextAppearance(context, R.style.DynamicAccent);
            } else {
                holder.dislikeView.setTextAppearance(R.style.DynamicAccent);
            }
        }


        holder.likeView.setOnClickListener(view -> {
            // The style is picked from the flag before it flips: a watched comment turns gray and
            // an unwatched one turns accent. isWatched is then inverted, so two taps return the
            // view to where it started.
            if (comment.isWatched()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    holder.likeView.setTextAppearance(context, R.style.DynamicGray);
                } else {
                    holder.likeView.setTextAppearance(R.style.DynamicGray);
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    holder.likeView.setTextAppearance(context, R.style.DynamicAccent);
                } else {
                    holder.likeView.setTextAppearance(R.style.DynamicAccent);
                }
            }
            comment.setWatched(!comment.isWatched());
        });


        holder.dislikeView.setOnClickListener(view -> {
            Context themedContext;

            // The theme is chosen from isLiked before it flips: liked gives gray and not liked
            // gives accent. It only affects how ic_dislike resolves its theme attributes when it
            // is loaded.
            themedContext = comment.isLiked() ? new ContextThemeWrapper(CommentsAdapter.this.context, R.style.DynamicGray) : new ContextThemeWrapper(CommentsAdapter.this.context, R.style.DynamicAccent);

            comment.setLiked(!comment.isLiked());
            // Only the left compound drawable is replaced; the dislike count text and its text
            // appearance stay as bound.
            holder.dislikeView.setCompoundDrawablesWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(CommentsAdapter.this.context.getResources(), R.drawable.ic_dislike, themedContext.getTheme()),
                    null, null, null);
        });


        if (contentType != 9) {
            holder.replyView.setText(comment.getRating() + "");
            holder.replyView.setOnClickListener(view -> {
                Intent intent;
                // When the count shown on the reply view, getRating, is above 0, the tap opens
                // those replies in Comments_View with content 9. At 0 it opens Comment_Add with
                // contenttype 9 and action 4 instead.
                if (comment.getRating() > 0) {
                    intent = new Intent(context, Comments_View.class);
                    intent.putExtra("content", 9);
                    intent.putExtra("id", comment.getRuntime());
                } else {
                    intent = new Intent(context, Comment_Add.class);
                    intent.putExtra("id", comment.getRuntime());
                    intent.putExtra("contenttype", 9);
                    intent.putExtra("action", 4);
                }
                context.startActivity(intent);
            });
        } else {
            // contentType is the same for every row of this adapter, so no branch has to restore
            // the reply view's visibility.
            holder.replyView.setVisibility(View.GONE);
        }

        // Set on every bind, so the menu button shows on all rows.
        holder.moreView.setVisibility(View.VISIBLE);
        // The popup, and through it the delete callback, uses the row's position when it is tapped.
        holder.moreView.setOnClickListener(v -> showPopupMenu(holder.getAdapterPosition(), v));
    }


    @Override
    public int getItemCount() {
        // Reads the shared list, so the count reflects removals made by DeleteCommentCallback.
        return comments.size();
    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comments, parent, false);
        return new CommentViewHolder(view);
    }

}
