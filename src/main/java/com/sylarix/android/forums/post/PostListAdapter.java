/*
 * Binds a topic's post list, which can mix Post objects with native ad objects, to a RecyclerView.
 * getItemViewType picks one of five view types, onCreateViewHolder inflates a matching holder, and
 * onBindViewHolder fills it. Binding also wires taps that open the profile, quote, likes, reports
 * and reply screens. The overflow menu hands each post to PostMenuListener, which calls back into
 * trashPost for deletion. Poll rows rebuild a nested PollAdapter on each bind and share the
 * totalVotes field. Likes and votes change the in-memory Post or PollChoice before the network
 * call is sent.
 */
package com.sylarix.android.forums.post;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import app.network.ApiHost;
import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.Likes;
import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.utils.ListBinder;
import com.sylarix.android.utils.Login;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.utils.RecyclerTouchListener;
import com.sylarix.android.utils.TextFormatter;
import com.sylarix.android.utils.TimeUtils;
import com.sylarix.android.utils.UrlBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list because it holds both Post and UnifiedNativeAd entries; every cast below relies on
     * getItemViewType having identified the entry first.
     */
    private List posts;
    private int topicId;

    /**
     * Package-private so PostMenuListener can start activities from it; also used for every
     * Intent, Toast and dialog built here.
     */
    Context context;

    /**
     * Builds over the given list of the topic's posts.
     */
    public PostListAdapter(Context context, List posts, int topicId) {
        this.posts = posts;
        this.context = context;
        this.topicId = topicId;
    }

    /**
     * Takes the owning screen's own list, so context must be a Post_List or the cast throws
     * ClassCastException. Items the screen adds to that list appear after a notify call on this
     * adapter.
     */
    public PostListAdapter(Context context, int topicId) {
        posts = ((Post_List) context).posts;
        this.context = context;
        this.topicId = topicId;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (posts.get(position) instanceof com.google.android.gms.ads.formats.UnifiedNativeAd) {
            return 1000;
        } else if (((Post) posts.get(position)).getType().equals("quote"))
            return 4;
        else if (((Post) posts.get(position)).getType().equals("poll"))
            return 3;
        else if (((Post) posts.get(position)).getPostId() == 0)
            return 1;
        else
            return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Ads return early with the helper's holder; any type other than 1000, 1 or 3 (so 2 and 4)
        // gets the full post row.
        if (viewType == 1000) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adview_feeds, parent, false);
            return NativeAdHelper.createViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_title, parent, false);
            holder = new TitleViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_view, parent, false);
            holder = new PollViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_topic, parent, false);
            holder = new PostViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the list entry instead of asking the holder; both come from
        // getItemViewType for the same position, so they agree.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 1:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                Post titlePost = (Post) posts.get(position);
                titleViewHolder.title.setText(titlePost.getContent());
                break;
            case 3:
                PollViewHolder pollViewHolder = (PollViewHolder) holder;
                final Post pollPost = (Post) posts.get(position);
                pollViewHolder.title.setText(pollPost.getContent());
                try {
                    // For poll rows the poll JSON is read from userRole. Its "choices" array gives
                    // pollId, choiceId, votes, choice text and an optional isVoted flag that
                    // defaults to false.
                    JSONObject jsonObject = new JSONObject(pollPost.getUserRole());
                    JSONArray choices = jsonObject.optJSONArray("choices");

                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                    pollViewHolder.pollList.setLayoutManager(layoutManager);

                    final List<PollChoice> choicesList = new ArrayList<>();
                    // totalVotes is one field for the whole adapter, reset here and summed from
                    // this poll's choices, so binding another poll row overwrites it. Example:
                    // choices with 3 and 1 votes leave it at 4, and that int is passed to
                    // PollAdapter by value.
                    totalVotes = 0;

                    for (int i = 0; i < choices.length(); i++) {
                        JSONObject object = choices.getJSONObject(i);
                        totalVotes += object.optInt("votes");
                        choicesList.add(new PollChoice(object.optInt("pollId"),
                                object.optInt("choiceId"),
                                object.optInt("votes"),
                                object.optString("choice"),
                                object.optBoolean("isVoted", false)));
                    }

                    final PollAdapter pollAdapter = new PollAdapter(context, choicesList, totalVotes);
                    pollViewHolder.pollList.setAdapter(pollAdapter);
                    // Removing the holder's previous listener before adding a new one keeps a
                    // recycled row from stacking listeners. Stacked listeners would run the vote
                    // logic once per past bind on a single tap.
                    pollViewHolder.pollList.removeOnItemTouchListener(pollViewHolder.touchListener);
                    pollViewHolder.pollList.addOnItemTouchListener(pollViewHolder.touchListener = new RecyclerTouchListener(context,
                            pollViewHolder.pollList, new RecyclerTouchListener.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A tap on the voted choice withdraws the vote; otherwise the vote moves to the tapped choice
                            PollChoice selectedChoice = choicesList.get(position);
                            if (selectedChoice.isVoted()) {
                                selectedChoice.setVotes(selectedChoice.getVotes() - 1);
                                selectedChoice.setVoted(false);
                                totalVotes--;
                            } else {
                                // Example: A has 3 votes and is voted, B has 1; tapping B makes A
                                // 2 and unvoted, B 2 and voted, and raises totalVotes by one.
                                // castPollVote runs only for the newly chosen choice; withdrawing
                                // a vote changes only the local counts.
                                for (int i = 0; i < choicesList.size(); i++) {
                                    PollChoice choice = choicesList.get(i);
                                    if (i != position) {
                                        if (choice.isVoted())
                                            choice.setVotes(choice.getVotes() - 1);
                                        choice.setVoted(false);
                                    } else {
                                        choice.setVoted(true);
                                        castPollVote(choice.getPollId(), choice.choiceId);
                                        choice.setVotes(choice.getVotes() + 1);
                                    }
                                }
                                totalVotes++;
                            }
                            // Redraws the nested list so it reflects the PollChoice objects
                            // changed above, which were handed to the adapter as choicesList.
                            pollAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    }));
                    pollAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("TAG", "onBindViewHolder: ", e);
                }
                pollViewHolder.pollList.setMinimumHeight(500);
                break;
            case 1000:
                // Ad rows are bound entirely by NativeAdHelper from the raw list entry.
                NativeAdHelper.bindAdView(posts.get(position), holder);
                break;
            case 2:
            case 4:
                PostViewHolder postViewHolder = (PostViewHolder) holder;
                final Post post = (Post) posts.get(position);
                // type carries the avatar image address here; Picasso shows the round-user
                // placeholder while loading.
                if (!post.getType().isEmpty() && post.getType() != null) {
                    RequestCreator requestCreator = Picasso.get().load(post.getType());
                    requestCreator.placeholder(R.drawable.ic_round_user);
                    requestCreator.into(postViewHolder.avatar);
                }

                // userRole is shown before a bullet separator, followed by a relative time built
                // from the post's time string.
                postViewHolder.time.setText(post.getUserRole() + " \u2022 " +
                        TimeUtils.getTimeAgo(context, post.getTime()));
                postViewHolder.name.setText(post.getUserName());
                postViewHolder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Profile_Home.class);
                        intent.putExtra("id", post.getUserId());
                        intent.putExtra("name", post.getUserName());
                        context.startActivity(intent);
                    }
                });
                postViewHolder.content.setText(TextFormatter.formatText(context, post.getContent(), postViewHolder.content));
                // LinkMovementMethod makes links in the formatted content respond to taps.
                postViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());

                postViewHolder.likeCount.setText(post.getLikeCount() + " likes");
                postViewHolder.moreButton.setVisibility(View.VISIBLE);

                // Inside the lambda, this is the adapter rather than a listener object, so
                // PostMenuListener receives the adapter it needs for trashPost.
                postViewHolder.moreButton.setOnClickListener((v) -> {
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                    // Edit and delete are made visible only when the author name equals the
                    // signed-in user name, ignoring case.
                    if (post.getUserName().toLowerCase().equals(SessionPrefs.getUserName(context).toLowerCase())) {
                        popupMenu.getMenu().findItem(R.id.edit).setVisible(true);
                        popupMenu.getMenu().findItem(R.id.delete).setVisible(true);
                    }
                    popupMenu.setOnMenuItemClickListener(new PostMenuListener(this, post));
                    popupMenu.show();
                });

                Log.e("Q-TAG", "onBindViewHolder: " + post.getQuoteMessage());

                // Both branches set visibility, so a recycled holder never shows the previous
                // post's quote. Tapping the quote opens the quoted post by its id.
                if (post.getQuoteMessage() != null && !post.getQuoteMessage().isEmpty()) {
                    postViewHolder.quoteMessage.setText(TextFormatter
                            .formatText(context, post.getQuoteMessage(), postViewHolder.quoteMessage));
                    postViewHolder.quoteAuthor.setText(post.getQuoteAuthor());
                    postViewHolder.quoteLayout.setVisibility(View.VISIBLE);
                    postViewHolder.quoteLayout.setOnClickListener((v) -> {
                        Intent intent = new Intent(context, Post_Activity.class);
                        intent.putExtra("id", post.getQuotedPostId());
                        context.startActivity(intent);
                    });
                } else {
                    postViewHolder.quoteLayout.setVisibility(View.GONE);
                }

                // With no reports the text and listener are cleared, so a recycled row keeps no
                // old handler. Otherwise the count opens the reports screen for this post.
                if (post.getReportCount() > 0) {
                    postViewHolder.reportButton.setText(post.getReportCount() + " Members Reported");
                    postViewHolder.reportButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, com.sylarix.android.activity.Reports.class);
                            intent.putExtra("id", post.getPostId());
                            intent.putExtra("contenttype", 11);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    postViewHolder.reportButton.setText("");
                    postViewHolder.reportButton.setOnClickListener(null);
                }

                postViewHolder.likeButton.setCompoundDrawablesWithIntrinsicBounds(post.isLiked() ? R.drawable.ic_liked : R.drawable.ic_like, 0, 0, 0);
                postViewHolder.likeCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The likers screen opens only when there is at least one like; a count of
                        // zero shows a toast instead.
                        if (post.getLikeCount() > 0) {
                            Intent intent = new Intent(context, Likes.class);
                            intent.putExtra("id", post.getPostId());
                            intent.putExtra("content", 11);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "No Likes.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                postViewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without an access token the tap opens the login screen and nothing
                        // changes locally.
                        if (!SessionPrefs.hasAccessToken(context)) {
                            context.startActivity(new Intent(context, Login.class));
                        } else {
                            // The list entry is updated before the server call: liked flips and
                            // the count moves by one. The new state is then sent as 1 for like or
                            // 0 for unlike, and the row is redrawn. Example: liked with 5 likes
                            // becomes unliked with 4 and sends 0.
                            boolean isLiked = post.liked;
                            int likeCount = post.getLikeCount();
                            if (isLiked)
                                likeCount--;
                            else
                                likeCount++;
                            ((Post) posts.get(position)).setLikeCount(likeCount);
                            ((Post) posts.get(position)).setLiked(!post.isLiked());
                            ListBinder.likeContentWithValue(context, 11, post.getPostId(), isLiked ? 0 : 1);
                            notifyItemChanged(position);
                        }
                    }
                });

                postViewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 0 means a plain reply; startReply adds no quote id in that case.
                        startReply(0);
                    }
                });

                postViewHolder.quoteReplyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startReply(post.getPostId());
                    }
                });
                break;
        }
    }

    /**
     * touchListener keeps the listener added in the last bind so the next bind can remove it.
     */
    private class PollViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RecyclerView pollList;
        RecyclerTouchListener touchListener;

        public PollViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            pollList = view.findViewById(R.id.recyclerView);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public TitleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
        }
    }

    /**
     * Shared by all poll rows and their tap listeners; onBindViewHolder resets it for each poll it
     * binds.
     */
    private int totalVotes = 0;

    /**
     * Sends one vote as a POST over https to the pollvote path on ApiHost's host, with the poll id
     * as pid and the choice id as pcid. The outcome only produces a toast and a log line.
     */
    private void castPollVote(int pollId, int choiceId) {
        String url = new Uri.Builder()
                .scheme("https")
                .authority(ApiHost.getHost())
                .path("/v1/topic/pollvote")
                .appendQueryParameter("pid", pollId + "")
                .appendQueryParameter("pcid", choiceId + "")
                .build().toString();
        new NetworkTask(context, url, Request.Method.POST, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(context, "Voted", Toast.LENGTH_SHORT).show();
                Log.e("TAG", "onFinished: " + response);
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("TAG", "onFailure: ", error);
                Toast.makeText(context, "Problem While Casting Vote", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    class PostViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;

        TextView time;

        TextView name;

        TextView content;

        TextView likeCount;

        TextView likeButton;
        TextView replyButton;
        TextView quoteReplyButton;

        LinearLayout quoteLayout;

        TextView quoteAuthor;
        TextView quoteMessage;

        ImageView moreButton;
        TextView reportButton;

        PostViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.image);
            time = view.findViewById(R.id.time);
            name = view.findViewById(R.id.name);
            content = view.findViewById(R.id.content);
            likeCount = view.findViewById(R.id.likecount);
            likeButton = view.findViewById(R.id.like);
            replyButton = view.findViewById(R.id.reply);
            quoteReplyButton = view.findViewById(R.id.quoteReply);

            quoteLayout = view.findViewById(R.id.quote);
            quoteAuthor = view.findViewById(R.id.quote_author);
            quoteMessage = view.findViewById(R.id.quote_message);

            moreButton = view.findViewById(R.id.more);
            reportButton = view.findViewById(R.id.report);
        }
    }

    /**
     * Asks for confirmation in a bottom sheet with a single Yes button; the negative action is
     * hidden and tapping outside cancels. Yes shows a non-cancelable progress dialog and requests
     * post/trash/{postId} with the topic id as tid. Success dismisses both dialogs and shows the
     * server's message; failure dismisses only the progress dialog, leaving the sheet open for
     * another try. The posts list is not changed here.
     */
    final void trashPost(int postId) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setDismissWithAnimation(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_basic, null);
        TextView title = view.findViewById(R.id.title);
        title.setText("Trash Post");
        TextView subtitle = view.findViewById(R.id.subtitle);
        subtitle.setText("Are you sure you want to trash this post?");
        view.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Trashing... ");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        TextView positiveAction = view.findViewById(R.id.positiveAction);
        positiveAction.setText("Yes");
        view.findViewById(R.id.positiveAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                UrlBuilder urlBuilder = new UrlBuilder();
                urlBuilder.setPath("post/trash/" + postId);
                urlBuilder.addParam("tid", topicId);
                String url = urlBuilder.build();
                NetworkTask networkTask = new NetworkTask(context, url,
                        new NetworkTask.ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        progressDialog.dismiss();
                        Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                networkTask.execute();
            }
        });
        view.findViewById(R.id.negativeAction).setVisibility(View.GONE);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Opens the comment composer for this topic with action 3. qid is added only for a non-zero
     * quoteId, so 0 gives a reply without a quote.
     */
    private void startReply(int quoteId) {
        Intent intent = new Intent(context, Comment_Add.class);
        intent.putExtra("contenttype", 11);
        intent.putExtra("id", topicId);
        intent.putExtra("action", 3);
        if (quoteId != 0)
            intent.putExtra("qid", quoteId);
        context.startActivity(intent);
    }
}
