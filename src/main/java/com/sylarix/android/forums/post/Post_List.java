/*
 * Shows a forum topic as a paged, endlessly scrolling list of posts and offers its moderation
 * actions. onCreate reads the topic id and the reported flag, builds the first page URL and calls
 * loadTopic. Each reply stores the next-page URL in endpoint, which the scroll listener uses to
 * fetch more. The first reply of a listing also sets permissions, the reply button and the page
 * counter. The options menu and the bottom sheets read topicDetail, canEdit, isModerator and
 * isWatched from the latest reply, and each network action shows the shared progressDialog that
 * its callbacks dismiss.
 */
package com.sylarix.android.forums.post;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiHost;
import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.android.volley.VolleyError;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessScrollListener;
import com.sylarix.android.utils.ListBinder;
import com.sylarix.android.utils.Login;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.utils.UrlBuilder;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Post_List extends BaseActivity{

    /**
     * URL of the next page to fetch. loadTopic replaces it with the reply's nextUrl, so it becomes
     * null when the reply has no such key.
     */
    String endpoint;
    ProgressRelativeLayout progressLayout;
    RecyclerView recyclerView;
    PostListAdapter adapter;
    /**
     * Looked up only in the first non-reported reply of a listing; showPagePicker uses it and is
     * reachable only from this view's click handler.
     */
    TextView pagerView;
    String lastAuthorName;
    FloatingActionButton replyFab;
    /**
     * Holds the most recent dialog from showProgress. The network callbacks here and in the merge
     * classes dismiss whatever this field holds, so a second showProgress before the first reply
     * replaces the reference.
     */
    ProgressDialog progressDialog;
    /**
     * The topicDetail object of the latest reply, null until the first load succeeds. setLocked,
     * openEditTopic and the Merge case read it directly, so they need a completed load.
     */
    private JSONObject topicDetail;
    /**
     * Rows in display order: a header row at index 0, an optional poll row at 1, then Post objects
     * mixed with UnifiedNativeAd objects. The adapter is notified after each change.
     */
    public ArrayList posts = new ArrayList();

    /**
     * Position for the next native ad. It starts at 2 and grows by 5 per ad, so ads land at 2, 7,
     * 12 and so on; goToPage resets it.
     */
    int adInsertIndex = 2;
    /**
     * topicId is set from the intent in onCreate; pageNumber is the page shown in the pager label
     * and is changed by goToPage.
     */
    int topicId = 0, pageNumber = 1;

    /**
     * Created in the field initializer with this activity as its context, and also passed to the
     * EndlessScrollListener.
     */
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * These flags are set from the first reply of a listing, and the options menu reads canEdit
     * and isWatched each time it is rebuilt.
     */
    private Boolean canEdit = false;
    private Boolean isModerator = false;
    private Boolean isWatched = false;
    /**
     * Selects the reportedposts endpoint and makes loadTopic skip the reply button, the counters
     * and the pager setup.
     */
    private Boolean isReported = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forums_topic);

        progressLayout = findViewById(R.id.progressRelativeLayout);
        // While this loading state lasts, onCreateOptionsMenu builds no menu; addPosts switches it
        // to content.
        progressLayout.showLoading();

        // Without an id extra the topic id falls back to 984; openEditTopic reads the same extra
        // with the same fallback.
        topicId = getIntent().getIntExtra("id", 984);
        isReported = getIntent().getBooleanExtra("isReported", false);

        setupToolbarTitle(isReported ? "Reported Posts" : "Posts");

        // buildPageUrl reads topicId and isReported, so both must be set before this line.
        endpoint = buildPageUrl(pageNumber);
        loadTopic();

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new PostListAdapter(this, topicId);
        recyclerView.setAdapter(adapter);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        replyFab = findViewById(R.id.fab);


        ((NestedScrollView) findViewById(R.id.nestedScrollView)).setOnScrollChangeListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // loadTopic stores optString("nextUrl", null), so endpoint is null when the key is
                // absent; the other two checks also reject the text null and an empty value, and
                // in all three cases scrolling loads nothing more.
                if (endpoint != null && !endpoint.equals("null") && !endpoint.isEmpty()) {
                    loadTopic();
                }
            }


            @Override
            public void loadPrevious(int page, int totalItemsCount) { }
        });

    }

    /**
     * Inserts a native ad at adInsertIndex and shifts the later rows down. With ten rows and
     * adInsertIndex 2, the ad goes to index 2, rows 2 to 10 are reported changed, and the next ad
     * aims for index 7. If the index is past the end of posts, as on a short page, the ad is
     * dropped and adInsertIndex stays.
     */
    private void addAd(UnifiedNativeAd nativeAd) {
        List listAds = new ArrayList();
        listAds.add(nativeAd);

        if (listAds.size() <= 0) return; // Show Nothing if no ads!

        for (Object ad : listAds) {
            int positionStart = adInsertIndex;
            // An index equal to posts.size() still passes, and the ad is appended at the end.
            if (positionStart > posts.size()) return;
            posts.add(adInsertIndex, ad);
            int itemCount = posts.size() - positionStart;
            adapter.notifyItemRangeChanged(positionStart, itemCount);
            adInsertIndex += 5;
        }
    }

    /**
     * Replaces the list with page pageNo. Clearing posts before loadTopic makes its first-reply
     * branch run again, which rebuilds the header and poll rows and re-reads permissions and the
     * page label. adInsertIndex goes back to 2 so ads start again near the top.
     */
    public void goToPage(int pageNo) {
        pageNumber = pageNo;
        adInsertIndex = 2;
        endpoint = buildPageUrl(pageNo);
        recyclerView.scrollToPosition(0);
        posts.clear();
        adapter.notifyDataSetChanged();
        loadTopic();
        progressLayout.showLoading();
    }

    /**
     * Sends the topic's settings with only locked chosen by the caller, copying priority and
     * subject from topicDetail. The mature flag is read under hasMaturedContent and sent as
     * hasMatureContent. A JSON error while building the body is ignored and the request is still
     * sent.
     */
    private void setLocked(Boolean lock) {
        showProgress(lock ? "Locking" : "Unlocking");
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("id", topicId);
            jObj.put("locked", lock);
            jObj.put("priority", topicDetail.optInt("priority"));
            jObj.put("subject", topicDetail.optString("subject"));
            jObj.put("hasMatureContent", topicDetail.optBoolean("hasMaturedContent"));
        } catch (Exception e) { }

        NetworkTask request = new NetworkTask(this, "topics/update/" + topicId, jObj, new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                progressDialog.dismiss();

            }

            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                onLockChanged();
            }
        });

        request.execute();
    }

    private void onLockChanged() {
    }



    /**
     * Offers pages 1 to lastPage. On Done the pager label is set to the chosen page before
     * goToPage reloads from it.
     */
    private void showPagePicker(int lastPage) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setDismissWithAnimation(true);

        View v = this.getLayoutInflater().inflate(R.layout.dialog_pagepicker, null);
        NumberPicker pagePicker = v.findViewById(R.id.numberPicker);
        pagePicker.setMinValue(1);
        pagePicker.setMaxValue(lastPage);
        v.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pagerView.setText(getResources().getString(R.string.page, pagePicker.getValue()));
                goToPage(pagePicker.getValue());
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * For topic 42 and page 3 this gives the host from ApiHost over https, the path /v1/topics/42/
     * and the query pn=3. In reported mode the path is /v1/topics/42/reportedposts instead.
     */
    private String buildPageUrl(int pageNo) {
        return new Uri.Builder()
                .scheme("https")
                .authority(ApiHost.getHost())
                .path("/v1/topics/" + topicId + "/" + (isReported ? "reportedposts" : ""))
                .appendQueryParameter("pn", String.valueOf(pageNo))
                .build()
                .toString();
    }

    /**
     * Builds one bottom sheet for the action named by title. The switch matches only the exact
     * strings Trash, Close, Move and Merge, so menu items that pass their titles must use these
     * words; any other title shows a sheet with just the heading. In every case the sheet closes
     * only when its request succeeds.
     */
    private void showModerationDialog(String title) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setDismissWithAnimation(true);

        View v = getLayoutInflater().inflate(R.layout.dialog_basic, null);
        ((TextView) v.findViewById(R.id.title)).setText(title + " Topic");

        switch (title) {
            case "Trash":
                v.findViewById(R.id.negativeAction).setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.positiveAction)).setText("Delete");
                v.findViewById(R.id.positiveAction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgress("Trashing... ");
                        NetworkTask request = new NetworkTask(Post_List.this, "topic/trash/" + topicId, new NetworkTask.ResponseListener() {
                            @Override
                            public void onError(VolleyError error) {
                                Toast.makeText(Post_List.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                progressDialog.dismiss();
                                Toast.makeText(Post_List.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });
                        request.execute();

                    }
                });
                break;

            case "Close":
                EditText messageInput = v.findViewById(R.id.message);
                // Show Text Field
                messageInput.setText("The topic has been flagged for non-compliance with our Forum Rules/Code of Conduct and has been temporarily closed for further review. For further concerns, please feel free to approach any member of the Development Team of this forum!\nRegards,\nS-B Development Team");
                messageInput.setVisibility(View.VISIBLE);

                //Show checkBox
                CheckBox createPostBox = v.findViewById(R.id.checkBoxOne);
                createPostBox.setText("Create Topic Close Post");
                createPostBox.setVisibility(View.VISIBLE);

                CheckBox anonymousBox = v.findViewById(R.id.checkboxTwo);
                anonymousBox.setText("Close Topic Anonymously");
                anonymousBox.setVisibility(View.VISIBLE);


                ((TextView) v.findViewById(R.id.positiveAction)).setText("Close");
                v.findViewById(R.id.positiveAction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgress("Closing Topic...");
                        // ClosePost carries the edited message, Tclose the state of the
                        // create-post box and IsAnonymous the state of the anonymous box.
                        JSONObject jObj = new JSONObject();
                        try {
                            jObj.put("ClosePost", messageInput.getText().toString());
                            jObj.put("Tclose", createPostBox.isChecked());
                            jObj.put("IsAnonymous", anonymousBox.isChecked());

                            NetworkTask request = new NetworkTask(Post_List.this, "topics/close/" + topicId, jObj, new NetworkTask.ResponseListener() {
                                @Override
                                public void onError(VolleyError error) {
                                    Toast.makeText(Post_List.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onSuccess(JSONObject response) {
                                    progressDialog.dismiss();
                                    Toast.makeText(Post_List.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            });

                            request.execute();


                        } catch (Exception e) {
                            // No callback will run after a failure here, so the progress dialog
                            // must be dismissed on this path.
                            progressDialog.dismiss();
                            Toast.makeText(Post_List.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                v.findViewById(R.id.negativeAction).setVisibility(View.GONE);
                break;
            case "Move":
                v.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                v.findViewById(R.id.cat).setVisibility(View.VISIBLE);
                v.findViewById(R.id.forum).setVisibility(View.VISIBLE);
                v.findViewById(R.id.negativeAction).setVisibility(View.GONE);

                ((TextView) v.findViewById(R.id.positiveAction)).setText("Move");
                // Move stays disabled until the category reply arrives and ListBinder has filled
                // its forum spinner.
                v.findViewById(R.id.positiveAction).setEnabled(false);
                NetworkTask request = new NetworkTask(this, "forums/categories", new NetworkTask.ResponseListener() {
                    // If the category request fails nothing changes: the progress view stays
                    // visible and Move stays disabled.
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        v.findViewById(R.id.progress).setVisibility(View.GONE);
                        final ListBinder forumBinder = new ListBinder(Post_List.this);
                        v.findViewById(R.id.layout_container).setVisibility(View.VISIBLE);

                        forumBinder.bindForumPicker(v, response.optJSONArray("forumCategories"));
                        v.findViewById(R.id.positiveAction).setEnabled(true);
                        v.findViewById(R.id.positiveAction).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgress("Moving...");
                                // bindForumPicker fills forumIds and forumSpinner together, so the
                                // spinner position selects the matching forum id.
                                int selectedId = forumBinder.forumIds.get(forumBinder.forumSpinner.getSelectedItemPosition());
                                Toast.makeText(Post_List.this, "fid - "+selectedId, Toast.LENGTH_SHORT).show();
                                UrlBuilder urlBuilder = new UrlBuilder();
                                urlBuilder.setPath("topics/move/" + topicId);
                                urlBuilder.addParam("fid", String.valueOf(selectedId));
                                NetworkTask.ResponseListener responseListener = new NetworkTask.ResponseListener() {
                                    @Override
                                    public void onError(VolleyError error) {
                                        Toast.makeText(Post_List.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();

                                    }

                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        progressDialog.dismiss();
                                        Toast.makeText(Post_List.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    }
                                };
                                NetworkTask request = new NetworkTask(Post_List.this, urlBuilder.build(), responseListener);
                                request.execute();
                            }
                        });
                    }
                });
                request.execute();
                break;

            case "Merge":
                final List topicTitle = new ArrayList();
                // topicIds holds the ids of the merge targets. The int field topicId is read later
                // through MergeClickListener.
                final ArrayList topicIds = new ArrayList();
                v.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.positiveAction)).setText("Merge");
                v.findViewById(R.id.negativeAction).setVisibility(View.GONE);
                v.findViewById(R.id.positiveAction).setEnabled(false);
                // Targets are listed by the forumId in topicDetail, so this needs a loaded topic.
                // MergeTargetsCallback fills topicTitle and topicIds, and the merge itself then
                // goes through MergeClickListener and MergeResultCallback.
                NetworkTask req = new NetworkTask(this, "topics/getmerge/" + topicDetail.optInt("forumId"), new MergeTargetsCallback(this, v, topicTitle, topicIds,dialog));
                req.execute();
                break;
        }
        // The sheet is shown at once; for Move and Merge its controls appear later, when their
        // list requests return.
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Opens Comment_Add for the topic itself. It passes the current subject, forum, priority, lock
     * and mature flags from topicDetail and whether the user moderates, so it needs a loaded
     * topicDetail.
     */
    private void openEditTopic() {
        Intent intent = new Intent(this, Comment_Add.class);
        intent.putExtra("contenttype", 12);
        intent.putExtra("action", 5);
        intent.putExtra("id", getIntent().getIntExtra("id", 984));
        intent.putExtra("forumid", topicDetail.optInt("forumId"));
        intent.putExtra("content", topicDetail.optString("subject"));
        intent.putExtra("isMod",isModerator);
        intent.putExtra("priority",topicDetail.optInt("priority", 0));
        intent.putExtra("isLocked", topicDetail.optBoolean("topicLocked"));
        intent.putExtra("hasMatureContent", topicDetail.optBoolean("hasMaturedContent"));
        startActivity(intent);
    }

    /**
     * Opens Comment_Add to add a post to this topic; unlike openEditTopic, the id falls back to 0
     * when the extra is absent.
     */
    private void openAddPost() {
        Intent n = new Intent(this, Comment_Add.class);
        n.putExtra("contenttype", 11);
        n.putExtra("id", getIntent().getIntExtra("id", 0));
        n.putExtra("action", 4);
        startActivity(n);
    }

    /**
     * Fetches the page at endpoint and appends it. The reply's nextUrl becomes the next endpoint
     * first. A reply that arrives while posts is empty sets up the listing. Then come the header
     * row, an optional poll row, the page's posts and an ad request, and finally the menu is
     * rebuilt.
     */
    private void loadTopic() {
        NetworkTask request = new NetworkTask(getApplicationContext(), endpoint, new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Log.e("SampleBoard/android", "onFailure: "+posts.isEmpty());
                // Only an empty list is replaced by the error view; when a later page fails, the
                // loaded posts stay and the failure is only logged.
                if (posts.isEmpty()) VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                endpoint = response.optString("nextUrl", null);
                // posts is empty only for the first reply after onCreate or goToPage, so this
                // block runs once per listing.
                if (posts.size() == 0) {
                    // The user who started the topic gets edit rights even without moderator
                    // permission.
                    if (response.optJSONObject("topicDetail").optInt("startAuthorId", 0) == SessionPrefs.getUserId(Post_List.this)) {
                        canEdit = true;
                    }
                    // Reported-post listings skip this part, so in that mode isModerator and
                    // isWatched keep their false defaults and pagerView is never set.
                    if(!isReported){
                        if (response.optJSONObject("forumPermission").optBoolean("moderate", false)) {
                            canEdit = true;
                            isModerator = true;
                        }

                        isWatched = response.optBoolean("isWatched", false);
                        Log.e("SAMPLEBOARD", "onFinished: "+response.optJSONObject("forumPermission"));

                        // An unlocked topic gets the reply button. A locked one shows the button
                        // only to moderators, as an unlock action that asks for confirmation and
                        // then calls setLocked(false). Other users see no button.
                        if (!response.optJSONObject("topicDetail").optBoolean("topicLocked", false)) {
                            replyFab.show();
                            replyFab.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAddPost();
                                }
                            });
                        } else if (isModerator){
                            replyFab.setImageResource(R.drawable.ic_unlock);
                            findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new com.google.android.material.dialog.MaterialAlertDialogBuilder(Post_List.this).setTitle("Unlock Topic!!!").setMessage("Are you sure, you want to unlock this topic as this will allow the users to post and edit post in this topic").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            setLocked(false);
                                        }
                                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                                }
                            });
                            replyFab.show();
                        } else {
                            replyFab.hide();
                        }
                        final int replyCount = response.optJSONObject("topicDetail").optInt("replyCount");
                        ((TextView) findViewById(R.id.replies)).setText(getResources().getString(R.string.replies, response.optJSONObject("topicDetail").optString("replyCount")));
                        ((TextView) findViewById(R.id.views)).setText(getResources().getString(R.string.views, response.optJSONObject("topicDetail").optString("viewCount")));
                        pagerView = findViewById(R.id.pager);
                        pagerView.setText(getResources().getString(R.string.page, pageNumber));


                        int listSize = response.optInt("pageSize");
                        // The pager label opens the picker only when the replies exceed one page;
                        // otherwise it gets no click listener.
                        if (replyCount > listSize) {
                            // Page count is replyCount / pageSize, plus one for any remainder.
                            // With 45 replies and 20 per page the last page is 3, and with 41
                            // replies it is 3 as well.
                            boolean extra = replyCount % listSize > 0;
                            final int lastPage = (replyCount / listSize + (extra ? 1 : 0));

                            pagerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPagePicker(lastPage);
                                }
                            });
                        }
                    }
                }

                // topicDetail and lastAuthorName are refreshed on every page, not only the first.
                topicDetail = response.optJSONObject("topicDetail");
                lastAuthorName = response.optJSONObject("topicDetail").optString("lastThreadUserName");

                // Row 0 is a header Post that carries only the topic subject.
                if (posts.isEmpty()){
                    posts.add(new Post(
                            0, 0, 0, "", "", "",
                            0, response.optJSONObject("topicDetail").optString("subject"), "" , false
                    ));
                }

                // Only the first page of a listing (the header alone so far) gets the poll row.
                if (posts.size() == 1 && response.optJSONObject("topicDetail").optInt("pollId", 0) > 0) {
                    // The poll row carries the poll id, the pollChoices array wrapped in an object
                    // under choices, the question, the tag poll and the liked flag from the reply.
                    posts.add(new Post(
                            response.optJSONObject("pollDetail").optInt("pollId"), 0, 0, "",
                            "{ \"choices\":" + response.optJSONArray("pollChoices").toString() + " }",
                            "", 0, response.optJSONObject("pollDetail").optString("question"), "poll", response.optBoolean("isLiked", false)
                    ));
                }

                addPosts(response.optJSONArray("topicPosts"));
                // Ads are requested on every page load, and each ad that loads goes through addAd
                // to the next slot.
                NativeAdHelper.loadInlineAds(Post_List.this, new NativeAdHelper.InlineAdListener() {
                    @Override
                    public void onAdLoaded(UnifiedNativeAd nativeAd) {
                        addAd(nativeAd);
                    }

                    @Override
                    public void onAdFailed(int errorCode) {

                    }
                });
                Log.e("SAMPLEBOARD", "onFinished: " + topicDetail);

                invalidateOptionsMenu();

            }
        });
        request.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is built while progressLayout.isLoading() is true. Each successful load calls
        // invalidateOptionsMenu, which rebuilds the menu with the fetched canEdit and isWatched.
        if (progressLayout.isLoading()) return false;
        getMenuInflater().inflate(R.menu.topics, menu);

        if (canEdit) {
            menu.findItem(R.id.edit).setVisible(true);
        }
        menu.findItem(R.id.watch).setIcon(isWatched ? R.drawable.ic_eye_off : R.drawable.ic_eye);

        // Reported mode stretches the list to fill its parent with zero margins; normal mode shows
        // the view with id bar instead.
        if(isReported){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            recyclerView.setLayoutParams(params);
        } else {
            findViewById(R.id.bar).setVisibility(View.VISIBLE);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every path ends by returning false. Edit, trash, merge and close open their sheets or
     * screens, and an unmatched item falls through to the final return after the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.watch:
                // Watching needs a signed-in user; without an access token the login screen opens
                // and nothing is sent.
                if (!SessionPrefs.hasAccessToken(this)){
                    Intent n = new Intent(this, Login.class);
                    startActivity(n);
                    return false;
                } else {
                    // likeContentWithValue gets 1 to watch or 0 to unwatch. isWatched flips right
                    // after the call without reading any result, and the menu is rebuilt so the
                    // icon follows.
                    ListBinder.likeContentWithValue(getApplicationContext(), 12, topicId, isWatched ? 0 : 1);
                    isWatched = !isWatched;
                    invalidateOptionsMenu();
                }
                break;
            case R.id.edit:
                // Moderators get a sheet offering edit, trash, close, move and merge, plus lock
                // for a loaded, unlocked topic; other users go straight to the edit screen.
                if(isModerator) {
                    BottomSheetDialog dialog = new BottomSheetDialog(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setDismissWithAnimation(true);

                    View v = this.getLayoutInflater().inflate(R.layout.dialog_topic, null);

                    v.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            openEditTopic();
                        }
                    });
                    v.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            showModerationDialog("Trash");
                        }
                    });
                    v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            showModerationDialog("Close");
                        }
                    });
                    v.findViewById(R.id.move).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            showModerationDialog("Move");
                        }
                    });
                    v.findViewById(R.id.merge).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            showModerationDialog("Merge");
                        }
                    });

                    if(topicDetail != null && !topicDetail.optBoolean("topicLocked", false)) {
                        v.findViewById(R.id.lock).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.lock).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Lock calls setLocked(true) at once; Edit & Lock only opens the
                                // edit screen through openEditTopic.
                                new com.google.android.material.dialog.MaterialAlertDialogBuilder(Post_List.this).setTitle("Lock Topic!!").setMessage("Locking this topic will not allow the users to reply or edit their old posts.").setPositiveButton("Lock", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        setLocked(true);
                                        dialogInterface.dismiss();
                                    }
                                }).setNeutralButton("Edit & Lock", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        openEditTopic();
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                            }
                        });
                    }

                    dialog.setContentView(v);
                    dialog.show();
                } else {
                    openEditTopic();
                }
                break;
                // These items pass their menu titles, which must read Trash, Merge or Close for
                // showModerationDialog to build their actions.
                case R.id.trash:
                    showModerationDialog(item.getTitle().toString());
                break;
                case R.id.merge:
                    showModerationDialog(item.getTitle().toString());
                    break;
                case R.id.close:
                    showModerationDialog(item.getTitle().toString());
                    break;
                case R.id.info:
                    // Info needs a loaded topic; before the first reply this item does nothing.
                    if(topicDetail != null ){
                        BottomSheetDialog dialog = new BottomSheetDialog(this);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setDismissWithAnimation(true);

                        View vi = getLayoutInflater().inflate(R.layout.dialog_topic_details, null);
                        ((TextView) vi.findViewById(R.id.bs_title)).setText(topicDetail.optString("subject"));
                        ((TextView) vi.findViewById(R.id.bs_subtitle)).setText(topicDetail.optString("forumName"));
                        // Tapping the forum name opens List_Activity for the topic's forum, by its
                        // forumId and name.
                        vi.findViewById(R.id.bs_subtitle).setOnClickListener(v -> {
                            Intent intent = new Intent(this, List_Activity.class);
                            intent.putExtra("content", 12);
                            intent.putExtra("id", topicDetail.optInt("forumId"));
                            intent.putExtra("name", topicDetail.optString("forumName"));
                            startActivity(intent);
                        });
                        ((TextView) vi.findViewById(R.id.bs_firstpost)).setText(topicDetail.optString("startThreadUserName"));
                        ((TextView) vi.findViewById(R.id.bs_lastpost)).setText(topicDetail.optString("lastThreadUserName"));
                        ((TextView) vi.findViewById(R.id.bs_status)).setText(topicDetail.optBoolean("topicLocked", false) ? "Locked" : "Active");
                        dialog.setContentView(vi);
                        dialog.show();

                    }
                    return false;

        }

        return false;
    }

    /**
     * Appends one Post per entry and notifies the adapter after each insert. Entries with a
     * non-empty quotedMessage use the longer constructor, which also carries lastThreadQuoteId,
     * the quoted author and the quoted text. The first post added switches progressLayout from
     * loading to content; an empty array leaves the loading view up.
     */
    public void addPosts(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            JSONObject object = response.optJSONObject(i);
            if (object.optString("quotedMessage").isEmpty()) {
                posts.add(new Post(
                        object.optInt("threadId"), object.optInt("userId"), object.optInt("reportCount"),
                        object.optString("userName"), object.optString("group_name"), object.optString("messageDate"),
                        object.optInt("likeCount"), object.optString("message"), object.optString("imageUrl"), object.optBoolean("isLiked", false)
                ));
            } else {
                posts.add(new Post(
                        object.optInt("threadId"), object.optInt("userId"), object.optInt("lastThreadQuoteId"), object.optInt("reportCount"),
                        object.optString("userName"), object.optString("group_name"), object.optString("messageDate"),
                        object.optInt("likeCount"), object.optString("message"), object.optString("imageUrl"), object.optString("quotedAuthor"), object.optString("quotedMessage"), object.optBoolean("isLiked", false)
                ));
            }
            adapter.notifyItemInserted(posts.size() - 1);
            if(progressLayout.isLoading()) progressLayout.showContent();
        }
    }

    /**
     * Creates a new non-cancelable dialog on each call and keeps it in progressDialog, so it
     * closes only when a callback dismisses that field.
     */
    public void showProgress(String Message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(Message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

}
