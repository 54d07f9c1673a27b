/*
 * Shows a paged list of topics for a forum, a discussion, the user's watched topics or a forum's
 * reported topics, with search and a create-topic button. onCreateView stores the first request
 * path as the ViewModel label and calls loadTopics. Each response appends headings and Topic rows
 * to the list shared with TopicsAdapter and replaces the label with "nextUrl", and the
 * endless-scroll listener keeps loading until that value is missing. Search goes through
 * reloadTopics, which rebuilds the label and clears the list first. The first response also
 * decides whether the FAB appears and, through groupId and reportCount, whether the menu shows a
 * report badge.
 */
package com.sylarix.android.forums.topics;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.forums.fame.HallOfFame;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.ui.SwipeItemCallback;
import com.sylarix.android.utils.UrlBuilder;
import com.sylarix.android.utils.ListBinder;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicsFragment extends Fragment implements SwipeItemCallback.OnSwipeListener {

    /**
     * Empty except while a search is active; it is appended as the last path segment of forum and
     * search URLs.
     */
    public String searchQuery = "";
    private ProgressRelativeLayout progressLayout;
    private TopicsAdapter adapter;
    private ItemViewModel viewModel;
    private FloatingActionButton fab;
    /**
     * Taken from "forumDetail" in a response; until such a response arrives it stays 0, and
     * openCreateTopic then sends that 0 as the id.
     */
    private int forumId = 0;
    private int groupId = 0;
    private int reportCount = 0;
    /**
     * Comes from the host activity's "isReported" extra and selects the reported-topics path, the
     * "reportedTopics" array and the adapter's badge mode.
     */
    private Boolean reportedMode = false;

    /**
     * Opens Comment_Add to write a new topic (contenttype 12, action 4); for content types 3, 4, 6
     * and 7 a prefixed tag is added, so contenttype 4 with id 20 gives tag "M_20" and the id extra
     * becomes forumId, and otherwise the argument id is the target.
     */
    private void openCreateTopic() {
        Intent topicIntent = new Intent(getContext(), Comment_Add.class);
        topicIntent.putExtra("contenttype", 12);
        topicIntent.putExtra("action", 4);
        String tag = "";
        // An exception here, for example from missing arguments, is logged and leaves tag empty,
        // which takes the untagged branch.
        try {
            switch (getArguments().getInt("contenttype")) {
                case 3:
                    tag = "P_";
                    break;
                case 4:
                    tag = "M_";
                    break;
                case 6:
                    tag = "S_";
                    break;
                case 7:
                    tag = "C_";
                    break;
                default:
                    tag = "";
            }
        } catch (Exception ex) {
            Log.e("TAG", "createTopic: ", ex);
        }
        if (!tag.isEmpty()) {
            topicIntent.putExtra("tag", tag + getArguments().getInt("id", 948));
            topicIntent.putExtra("tagname", getActivity().getTitle());
            topicIntent.putExtra("id", forumId);
        } else
            topicIntent.putExtra("id", getArguments().getInt("id", 948));


        Log.e("TAG", "createTopic: Tag - " + tag + " - fid = " + forumId);
        startActivity(topicIntent);
    }

    /**
     * With isSearchQuery true the label is "topic/<id>/<query>", so id 12 and query "abc" give
     * "topic/12/abc"; false clears the query and gives "forums/12/".
     */
    private void reloadTopics(boolean isSearchQuery) {
        if (!isSearchQuery)
            searchQuery = "";
        String baseUrl;
        if (isSearchQuery)
            baseUrl = "topic/";
        else
            baseUrl = "forums/";
        viewModel.setLabel(baseUrl + getArguments().getInt("id", 984) + "/" + searchQuery);
        // Emptying the list makes the next response count as a first load: the FAB and groupId
        // checks run again and, with no "&after=" in the new label, headings are added again.
        viewModel.getItems().clear();

        progressLayout.showLoading();

        loadTopics();
    }

    private void loadTopics() {
        NetworkTask networkTask = new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {

                    // Only the first response of a non-reported list decides the FAB: for labels
                    // containing "users/" it appears only on discussion URLs, otherwise only when
                    // the forum object has locked false; a missing "locked" key counts as locked.
                    if (viewModel.getItems().isEmpty() && !reportedMode) {
                        if (viewModel.getLabel().contains("users/")) {
                            if (viewModel.getLabel().contains("discussion?"))
                                setupFab();
                        } else if (response.optJSONObject("forum") != null) {
                            if (!response.optJSONObject("forum").optBoolean("locked", true))
                                setupFab();
                        }

                        // groupId 9 is the value compared below and in onCreateOptionsMenu to
                        // enable the report badge.
                        if (response.optJSONObject("user") != null)
                            groupId = response.optJSONObject("user").optInt("groupId", 0);

                    }
                    // Headings, announcement blocks and reportCount are handled for a first page
                    // (no "&after=") and for discussions. Later pages get plain topic rows.
                    if (!viewModel.getLabel().contains("&after=") || viewModel.getLabel().contains("discussion")) {

                        JSONArray globalAnnouncements = response.optJSONArray("globalAnnouncements");
                        if (globalAnnouncements != null) {
                            // Heading rows use type 0 so the adapter inflates its title layout;
                            // each announcement follows its heading in response order.
                            viewModel.addItem(new Topic(0, "Global Announcement"));
                            for (int i = 0; i < globalAnnouncements.length(); i++) {

                                final JSONObject object = globalAnnouncements.getJSONObject(i);
                                viewModel.addItem(new Topic(object.optInt("topicId"),
                                        object.optString("lastThreadDate"),
                                        object.optString("startThreadUserName"),
                                        object.optString("subject"),
                                        object.optString("replyCount"),
                                        object.optString("viewCount"),
                                        object.optString("lastThreadUserName"),
                                        ListBinder.getThreadStatus(object)));
                            }
                        }

                        JSONArray forumAnnouncements = response.optJSONArray("forumAnnouncements");
                        if (forumAnnouncements != null) {
                            viewModel.addItem(new Topic(0, "Forums Announcement"));
                            for (int i = 0; i < forumAnnouncements.length(); i++) {

                                final JSONObject object = forumAnnouncements.getJSONObject(i);
                                viewModel.addItem(new Topic(object.optInt("topicId"),
                                        object.optString("lastThreadDate"),
                                        object.optString("startThreadUserName"),
                                        object.optString("subject"),
                                        object.optString("replyCount"),
                                        object.optString("viewCount"),
                                        object.optString("lastThreadUserName"),
                                        ListBinder.getThreadStatus(object)));
                            }
                        }
                        JSONArray forumTopics = response.optJSONArray("topics");
                        if (forumTopics != null && forumTopics.length() > 0) {
                            // Only the heading is added here; the rows come from the loop below,
                            // which reads the same "topics" array unless in reported mode.
                            viewModel.addItem(new Topic(0, "Forum Topics"));

                        }

                        reportCount = response.optInt("reportCount", 0);
                        // Rebuilding the options menu makes onCreateOptionsMenu run again with the
                        // new reportCount.
                        if (groupId == 9)
                            getActivity().invalidateOptionsMenu();
                    }
                    JSONArray topics;
                    if (reportedMode)
                        topics = response.optJSONArray("reportedTopics");
                    else
                        topics = response.optJSONArray("topics");

                    if (topics != null) {
                        for (int i = 0; i < topics.length(); i++) {

                            final JSONObject object = topics.getJSONObject(i);
                            viewModel.addItem(new Topic(
                                    object.optInt("topicId"),
                                    object.optString("lastThreadDate"),
                                    object.optString("startThreadUserName"),
                                    object.optString("subject"),
                                    object.optString("replyCount"),
                                    object.optString("viewCount"),
                                    reportedMode ? "" + object.optInt("reportCount") : object.optString("lastThreadUserName"),
                                    ListBinder.getThreadStatus(object)));
                        }

                        adapter.notifyDataSetChanged();
                        // Switches to content only from the loading state, so later pages do not
                        // reset a list that is already shown.
                        if (progressLayout.isLoading())
                            progressLayout.showContent();
                    } else if (viewModel.getItems().isEmpty()) {
                        progressLayout.showEmpty(null, "NO Topics found", "Nothing Found Here");
                    }

                    // A response without "nextUrl" leaves the label null, which stops onLoadMore
                    // from requesting more pages.
                    viewModel.setLabel(response.optString("nextUrl", null));

                    if (response.optJSONObject("forumDetail") != null)
                        forumId = response.optJSONObject("forumDetail").optInt("forumId");

                } catch (Exception e) {

                    // Any exception while parsing, such as an array entry that is not an object,
                    // shows an error state whose button opens the create-topic screen, and the FAB
                    // is hidden.
                    Log.e("Topics Exception", "onResponse: " + e.toString());
                    e.printStackTrace();
                    progressLayout.showError(R.drawable.error_404, "NO Topics found", "Nothing Found Here", "Create Topic", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCreateTopic();
                        }
                    });
                    fab.hide();
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        });
        networkTask.execute();
    }

    private void setupFab() {
        fab.show();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreateTopic();
            }
        });
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        Toast.makeText(getContext(), "Direction - " + direction + " position - " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.forums, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        if (null != searchView) {
            // The search view starts expanded and may take the full toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setIconified(false);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (searchItem != null)
                        searchItem.expandActionView();
                    // Submitting stores the query and reloads through the search URL; clearFocus
                    // takes focus away from the field.
                    searchQuery = query;
                    reloadTopics(true);
                    searchView.clearFocus();
                    return false;
                }
            });
        }
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing the search item clears the query and reloads the unfiltered forum
                // list; returning true lets the collapse happen.
                reloadTopics(false);
                return true;
            }
        });

        if (groupId == 9 && reportCount > 0) {
            menu.findItem(R.id.report).setVisible(true);
            RelativeLayout layout = menu.findItem(R.id.report).getActionView().findViewById(R.id.menuicon);
            ImageView icon = menu.findItem(R.id.report).getActionView().findViewById(R.id.image);
            TextView count = menu.findItem(R.id.report).getActionView().findViewById(R.id.txtCount);
            icon.setImageResource(R.drawable.ic_flag);
            // The badge text is capped: a reportCount of 4 shows "4", while 9 or 12 show "9+".
            count.setText(reportCount < 9 ? reportCount + "" : "9+");
            count.setVisibility(View.VISIBLE);
            // The custom action view receives the tap itself, so it gets its own listener; it
            // opens the same reported list as the report case in onOptionsItemSelected.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), com.sylarix.android.activity.List_Activity.class);
                    intent.putExtra("content", 12);
                    intent.putExtra("id", getArguments().getInt("id", 984));
                    intent.putExtra("isReported", true);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topics_list, container, false);
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);

        progressLayout = view.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();

        // This is read before the adapter is built because TopicsAdapter keeps the flag for its
        // whole lifetime.
        reportedMode = getActivity().getIntent().getBooleanExtra("isReported", false);
        // The title is set only when the host is a List_Activity; a failed cast is ignored.
        try {

            ((List_Activity) getActivity()).setActionBarTitle(reportedMode ? "Reported Topics" : "Topics");
        } catch (Exception e) {
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewForums);
        recyclerView.setNestedScrollingEnabled(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TopicsAdapter(viewModel.getItems(), reportedMode);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // A null label means the last response had no "nextUrl", so further scrolling
                // requests nothing.
                if (viewModel.getLabel() != null) {
                    loadTopics();
                }
            }
        });
        fab = getActivity().findViewById(R.id.fab);


        try {
            // A contenttype other than 1 (the default when absent) builds a discussion URL with
            // contenttype and contentid; otherwise id 12 gives "forums/12/" or
            // "forums/12/reportedtopics". Missing arguments throw, and the catch falls back to the
            // user's watched topics.
            if (getArguments().getInt("contenttype", 1) != 1) {
                UrlBuilder urlBuilder = new UrlBuilder();
                urlBuilder.setPath("discussion");
                urlBuilder.addParam("contenttype", getArguments().getInt("contenttype") + "");
                urlBuilder.addParam("contentid", getArguments().getInt("id", 984) + "");
                viewModel.setLabel(urlBuilder.build());
            } else
                viewModel.setLabel(reportedMode ? "forums/" + getArguments().getInt("id", 984) + "/reportedtopics" : "forums/" + getArguments().getInt("id", 984) + "/" + searchQuery);
        } catch (Exception e) {
            viewModel.setLabel("users/my/watchedtopics");
        }
        // The options menu, with its search field, appears only for labels without "users" and
        // outside reported mode.
        if (!viewModel.getLabel().contains("users"))
            setHasOptionsMenu(!reportedMode);
        else
            setHasOptionsMenu(false);
        loadTopics();

        if (reportedMode) {
            new SwipeItemCallback(0, ItemTouchHelper.LEFT, this);
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Hall of fame, forum editing (Comment_Add, action 5) and the reported list each map to an
        // intent; any other item starts nothing, and the method returns false in every case.
        super.onOptionsItemSelected(menuItem);
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.halloffame:
                intent = new Intent(getContext(), HallOfFame.class);
                intent.putExtra("id", getArguments().getInt("id", 984));
                intent.putExtra("name", getActivity().getIntent().getStringExtra("name"));
                break;
            case R.id.edit:
                intent = new Intent(getContext(), Comment_Add.class);
                intent.putExtra("contenttype", 10);
                intent.putExtra("id", getArguments().getInt("id", 984));
                intent.putExtra("content", getActivity().getIntent().getStringExtra("name"));
                intent.putExtra("action", 5);
                break;
            case R.id.report:
                intent = new Intent(getContext(), com.sylarix.android.activity.List_Activity.class);
                intent.putExtra("content", 12);
                intent.putExtra("id", getArguments().getInt("id", 984));
                intent.putExtra("isReported", true);

                break;
            default:
                intent = null;
        }
        if (intent != null)
            startActivity(intent);
        return false;
    }
}
