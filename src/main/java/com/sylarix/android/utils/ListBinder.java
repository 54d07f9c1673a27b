/*
 * Turns JSON arrays from network responses into list views and small widgets. Most show methods
 * read each object with the opt getters into a model item, attach an adapter and a layout manager
 * to the given RecyclerView, and sometimes add a touch listener that opens another screen for the
 * tapped item. Several of them, when the array is empty, reveal a placeholder layout found by id
 * in the activity's window instead of binding anything. Static helpers map ratings and thread data
 * to icons or codes and send like actions as service intents. The instance part keeps parallel
 * name and id lists for two spinners; bindForumPicker wires them so that choosing a category
 * fetches its sub-forums and refills the forum spinner.
 */
package com.sylarix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.VolleyError;
import app.model.CelebItem;
import app.model.MediaItem;
import com.sylarix.movies.model.MovieItem;
import common.data.app.models.RankedShow;
import core.data.api.model.VideoItem;
import app.network.NetworkTask;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sylarix.android.R;
import com.sylarix.android.activity.Gallery_View;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.activity.Videos_View;
import com.sylarix.android.adapter.CelebrityAdapter;
import com.sylarix.android.adapter.GalleryAdapter;
import com.sylarix.android.adapter.MovieListAdapter;
import com.sylarix.android.adapter.NewsAdapter;
import com.sylarix.android.adapter.PopularTvAdapter;
import com.sylarix.android.adapter.ShowsAdapter;
import com.sylarix.android.adapter.SliderAdapter;
import com.sylarix.android.adapter.VideoAdapter;
import com.sylarix.android.forums.ForumItem;
import com.sylarix.android.forums.ForumListAdapter;
import com.sylarix.android.forums.topics.Topic;
import com.sylarix.android.forums.topics.TopicsAdapter;
import com.sylarix.android.models.ListItem;
import com.sylarix.android.models.Person;
import com.sylarix.android.models.PopularTvItem;
import com.sylarix.android.models.SliderItem;
import com.sylarix.android.services.LikeHandler;
import com.sylarix.android.ui.GravitySnapHelper;
import com.sylarix.android.ui.GridSpacingDecoration;
import com.sylarix.android.ui.PageIndicatorDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListBinder {
    /**
     * Shared log tag for the static methods below; populateDropLists logs under its own tag.
     */
    private static final String TAG = "TAG";

    /**
     * Used only by the instance methods for adapters, toasts and intents; the static methods take
     * their own Context.
     */
    Context context;

    /**
     * Parallel with categoryIds: populateDropLists appends a name and its id in the same step, so
     * index i of each list describes the same category.
     */
    public List<String> categoryNames = new ArrayList<>();
    /**
     * Parallel with forumIds in the same way, and cleared together with it before each refill, so
     * a spinner position can index both lists.
     */
    public List<String> forumNames = new ArrayList<>();
    public List<Integer> categoryIds = new ArrayList<>();
    public List<Integer> forumIds = new ArrayList<>();

    /**
     * Assigned in bindForumPicker; populateDropLists sets adapters on these, so it only works once
     * they are bound.
     */
    public Spinner categorySpinner;
    public Spinner forumSpinner;

    public ListBinder(Context c) {
        this.context = c;
    }

    /**
     * Chooses by sign alone: 5 gives the up icon, -2 the down icon, 0 the neutral icon.
     */
    public static int getRatingIcon(int rating) {
        return  rating > 0
                ? R.drawable.ic_rating_up
                : rating < 0
                ? R.drawable.ic_rating_down
                : R.drawable.ic_rating_neutral;
    }

    /**
     * Starts from neutral and changes it only for a nonzero difference. Example: current 3 and
     * previous 5 give change -2 and the down icon; 4 and 4 give change 0 and keep neutral; 0 and 0
     * take the first branch and are also neutral.
     */
    public static int getRatingIconForChange(int current, int previous) {
        int result = R.drawable.ic_rating_neutral;

        if (current == previous && previous == 0) {
            result = R.drawable.ic_rating_neutral;
        } else {
            int change = current - previous;
            if (change > 0) {
                result = R.drawable.ic_rating_up;
            } else if (change < 0) {
                result = R.drawable.ic_rating_down;
            }
        }

        return result;
    }

    /**
     * Checks run in a fixed order and the first match wins, so a locked thread with a poll still
     * returns 1. Missing keys read as false or 0 through the opt getters, so an empty object falls
     * through to 100. Example: unlocked, priority 1, no poll, 200 replies returns 5.
     */
    public static int getThreadStatus(JSONObject object) {
        if (object.optBoolean("locked", false)) {
            return 1;
        } else if (object.optInt("priority") == 2 || object.optInt("priority") == 3) {
            return 2;
        } else if (object.optInt("poll_ID") > 0) {
            return 3;
        } else if (object.optInt("no_of_replies") > 150 || object.optInt("no_of_views") > 20000) {
            return 5;
        } else {
            return 100;
        }
    }

    /**
     * The type picks which key pair becomes the id and name: 3 reads personId/displayName, 7 reads
     * channelId/channelName, 4 or 6 reads titleId/titleName. Any other type adds nothing, so the
     * result is empty, as it is for a null list. The type is also stored in each Person.
     */
    public static Collection<Person> parseTags(JSONArray list, int type) {
        Collection<Person> tags = new ArrayList<>();
        Log.e(TAG, "showTags: " + list);
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.optJSONObject(i);
                if(type == 3)
                tags.add(new Person(object.optInt("personId"), object.optString("displayName"), type));
                if(type == 7)
                    tags.add(new Person(object.optInt("channelId"), object.optString("channelName"), type));
                if(type == 6 || type == 4)
                tags.add(new Person(object.optInt("titleId"), object.optString("titleName"),type));

            }
        }
        return tags;
    }

    /**
     * Fixed action 1 and value 1; likeContentWithValue lets the caller choose the value.
     */
    public static void likeContent(Context context, int type, int id) {
        sendLikeService(context, 1, type, id, 1);
    }

    public static void likeContentWithValue(Context context, int type, int id, int value) {
        sendLikeService(context, 1, type, id, value);
    }

    /**
     * Packs the four arguments into intent extras under the keys value, content, id and action,
     * and starts LikeHandler as a service with them.
     */
    public static void sendLikeService(Context c, int action, int type, int id, int value) {
        Intent intent = new Intent(c, LikeHandler.class);
        intent.putExtra("value", value);
        intent.putExtra("content", type);
        intent.putExtra("id", id);
        intent.putExtra("action", action);
        c.startService(intent);
    }

    /**
     * Removing the existing views first makes a repeated call replace the chips instead of
     * appending to them. One LayoutParams object is shared by all chips, with the same bottom
     * margin of 8 set each round.
     */
    public static void showTags(Context c, ChipGroup tags, List<Person> list){
        tags.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Log.e("Chip-TAG", "showTags: We are in showTags "+tags +"\n and list size is "+ list.size() );
        for(Person person: list){
            // Material Chip is a CheckBox subclass, so it can be held as one and styled here with
            // R.style.IFChips.
            CheckBox checkBox = new Chip(c,null,R.style.IFChips);
            params.setMargins(0,0,0,8);
            checkBox.setLayoutParams(params);
            checkBox.setText(person.getName());
            // Each tap opens Tab_Details for that person, passing the name, the id, and the
            // person's order as the content extra.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(c, Tab_Details.class);

                    intent.putExtra("name", person.getName());
                    intent.putExtra("id", person.getId());
                    intent.putExtra("content", person.getOrder());
                    c.startActivity(intent);
                }
            });

            Log.e("Chip-TAG", "showTags: We ADDED " + person.getName());
            tags.addView(checkBox);
        }
    }

    /**
     * The list is sent as one Serializable extra together with the start position, so the gallery
     * screen opens at the tapped item. The only caller passes an ArrayList, which satisfies the
     * cast.
     */
    private static void openGallery(Context context, List<MediaItem> galleryItems, int position) {
        Intent intent = new Intent(context, Gallery_View.class);
        intent.putExtra("list", (Serializable) galleryItems);
        intent.putExtra("celeb", "Back");
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
    /**
     * Same as showCastGrid in its horizontal form.
     */
    public static void showCast(Context c, JSONArray list, RecyclerView recyclerView){
        showCastGrid(c,list,recyclerView,false);
    }

    /**
     * Mode picks the layout: 1 is a horizontal list, 2 a vertical list, 4 a two-column grid whose
     * first item spans both columns, and 3 or any other value a plain two-column grid. An empty
     * array only reveals the nonews placeholder; a null array takes the else branch, so the
     * adapter and layout are set but no items are added.
     */
    public static void showNews (Context c, JSONArray list, final RecyclerView recyclerView, final int mode) {
        final List<ListItem> newsList = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
        try {
            if (list != null && list.length() == 0) {
                // Requires the context to be an Activity; a failed cast is caught by the catch at
                // the end like any other exception.
                Activity instance = (Activity) c;
                // Searches from the window's root view, so the placeholder is found anywhere on
                // the screen, not only inside the RecyclerView's parent.
                LinearLayout layout = instance.getWindow().getDecorView().findViewById(android.R.id.content).getRootView().findViewById(R.id.nonews);
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
            } else {
                // The adapter is attached before any items exist; the loop then adds one item at a
                // time and reports each insert.
                adapter = new NewsAdapter(newsList, c, mode);
                recyclerView.setAdapter(adapter);
                if (mode == 1) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(layoutManager);

                    // With clipping off and 16 pixels of side padding, the first and last cards
                    // sit inset while scrolled items can still draw into the padding.
                    recyclerView.setClipToPadding(false);
                    recyclerView.setPadding(16,0,16,0);
                } else if (mode == 2) {
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(c, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                } else if (mode == 3) {
                    GridLayoutManager gl = new GridLayoutManager(c, 2);
                    recyclerView.setLayoutManager(gl);
                } else if (mode == 4) {
                    GridLayoutManager glm = new GridLayoutManager(c, 2);
                    glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == 0 ? 2 : 1;
                        }
                    });
                    recyclerView.setLayoutManager(glm);
                } else {
                    GridLayoutManager gl = new GridLayoutManager(c, 2);
                    recyclerView.setLayoutManager(gl);
                }
                recyclerView.setNestedScrollingEnabled(true);
                // The bound reads 0 for a null array, so the loop runs only when there is data.
                for (int i = 0; i < (list != null ? list.length() : 0); i++) {
                    // getJSONObject throws for an entry that is not an object; the catch then ends
                    // the loop, and items added before it stay shown.
                    JSONObject object = list.getJSONObject(i);
                    newsList.add(new ListItem(
                            object.optString("imageUrl"),
                            object.optString("headline"),
                            "" ,
                            object.optString("publishedWhen"),
                            object.optInt("articleId"),
                            object.optString("articleSectionName"),
                            object.optInt("articleAttributeId")));
                    // The new item is last, so its index is size minus one: after the first add
                    // that is 0.
                    adapter.notifyItemInserted(newsList.size() - 1);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "NewsList: " ,e);
        }
    }

    /**
     * isVertical true gives a three-column vertical staggered grid, false a horizontal list, and
     * the adapter receives the inverse flag. An empty array only reveals the nocast placeholder.
     */
    public static void showCastGrid(Context c, JSONArray list, RecyclerView recyclerView, Boolean isVertical) {
        List<CelebItem> releasesList = new ArrayList<>();
        if (list.length() == 0) {
            Activity instance = (Activity) c;
            LinearLayout layout = instance.getWindow().getDecorView().findViewById(android.R.id.content).getRootView()
                    .findViewById(R.id.nocast);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.optJSONObject(i);
                String role = "";
                try {
                    // When titleRoleName contains "Act", the personRoleName is shown as the role;
                    // otherwise titleRoleName itself is. Any exception here leaves the role empty.
                    role = object.optString("titleRoleName").contains("Act") ? object.optString("personRoleName") : object.optString("titleRoleName");
                } catch (Exception ignored){

                }
                releasesList.add(new CelebItem(object.optInt("personId"),
                        object.optString("displayName"),
                        object.optString("imageUrl"),
                        role));
            }
            if (releasesList.size() > 0) {
                RecyclerView.Adapter mAdapter = new CelebrityAdapter(releasesList,!isVertical);
                recyclerView.setAdapter(mAdapter);
                if(isVertical) {
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
                }else {
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                }
                // Turning off nested scrolling lets an outer scrolling container handle the scroll
                // for this list.
                recyclerView.setNestedScrollingEnabled(false);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Names the tapped row's R.id.image view "thumbnail" and animates it into Tab_Details as a
     * shared element. The cast means the context must be an Activity. Content 6 is sent with the
     * show's id, name and image URL.
     */
    public static void openTitleDetails( View v, Context c , RankedShow show){
        Intent intent = new Intent(c, Tab_Details.class);
        View sharedView = v.findViewById(R.id.image);
        String transitionName = "thumbnail";

        androidx.core.view.ViewCompat.setTransitionName(sharedView, transitionName);
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) c), sharedView, transitionName);
        intent.putExtra("content", 6);
        intent.putExtra("id", show.getId());
        intent.putExtra("name", show.getName());
        intent.putExtra("image", show.getImageUrl());
        c.startActivity(intent, options.toBundle());
    }

    /**
     * Each forum becomes a cell of a two-column vertical grid. An empty array leaves the view
     * untouched and shows no placeholder.
     */
    public static void showForums(Context c, JSONArray list, RecyclerView recyclerView) {
        List<ForumItem> forumsList = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            forumsList.add(new ForumItem(object.optInt("forumId"), object.optString("forumName")));
        }
        if (forumsList.size() > 0) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new ForumListAdapter(forumsList, c, true);
            recyclerView.setAdapter(mAdapter);
            // GridLayoutManager extends LinearLayoutManager, which is why it fits this variable
            // and accepts setOrientation.
            LinearLayoutManager mLayoutManager = new GridLayoutManager(c, 2);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);

            recyclerView.setNestedScrollingEnabled(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null array does nothing and an empty one only reveals the novideos placeholder. isGrid
     * true gives a two-column grid, false a horizontal list, and the adapter receives the inverse
     * flag. A tap opens Videos_View with the item's media id and content id.
     */
    public static void showVideos(Context c, final JSONArray list, RecyclerView recyclerView, Boolean isGrid) {
        final List<VideoItem> videos = new ArrayList<>();
        if (list != null) {
            if (list.length() == 0) {
                Activity instance = (Activity) c;
                LinearLayout layout = instance.getWindow().getDecorView().findViewById(android.R.id.content).getRootView().findViewById(R.id.novideos);
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
            } else {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = list.optJSONObject(i);
                    if (object.optString("contentId") != null) {
                        videos.add(new VideoItem(object.optInt("mediaId"),
                                object.optString("imageUrl"),
                                object.optString("mediaTitle"),
                                object.optString("mediaDesc"),
                                object.optString("categoryName"),
                                object.optString("lastProccessedDate"),
                                object.optString("contentId"),
                                true));
                    } else {
                        videos.add(new VideoItem(object.optInt("mediaId"),
                                object.optString("imageUrl"),
                                object.optString("mediaTitle"),
                                object.optString("mediaDesc"),
                                object.optString("categoryName"),
                                object.optString("lastProccessedDate"),
                                object.optString("contentId"),
                                false));
                    }
                }
                if (videos.size() > 0) {
                    RecyclerView.Adapter mAdapter = new VideoAdapter(videos, !isGrid, c);
                    recyclerView.setAdapter(mAdapter);

                    if(isGrid) {
                        recyclerView.setLayoutManager(new GridLayoutManager(c, 2));
                    }else {
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(mLayoutManager);
                    }

                    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(c, recyclerView, new RecyclerTouchListener.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(c, Videos_View.class);
                            // The tapped position indexes videos, which the listener captures, so
                            // it must stay in the order the adapter shows.
                            VideoItem videoItem = videos.get(position);
                            intent.putExtra("id", videoItem.getMediaId());
                            intent.putExtra("content", videoItem.getContentId());
                            c.startActivity(intent);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    }));
                    recyclerView.setNestedScrollingEnabled(false);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Type 1 fills the category lists and spinner; any other type fills the forum ones. Entries
     * are appended without clearing, so a caller refilling the forums clears them first. Any
     * exception, such as a null array, is logged and shown as a toast.
     */
    private void populateDropLists(JSONArray list, int type){
        try {
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.optJSONObject(i);
                if (type == 1) {
                    categoryNames.add(object.optString("categoryName"));
                    categoryIds.add(object.optInt("categoryId"));
                } else {
                    forumNames.add(object.optString("forumName"));
                    forumIds.add(object.optInt("forumId"));
                }

            }
            // A fresh ArrayAdapter over the whole name list is created each call and replaces the
            // spinner's previous adapter.
            ArrayAdapter<String> adapter;
            if (type == 1) {
                adapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item, categoryNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categorySpinner.setAdapter(adapter);
            } else {
                adapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item, forumNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                forumSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            Log.e("MediaHub/android", "setBaseDropList: ", e);
            Toast.makeText(context, "Problem Loading Forums", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each topic carries its status code from getThreadStatus, while the reply and view counts are
     * kept as strings. Topics go into a vertical list; an empty array leaves the view untouched.
     */
    public static void showTopics(Context c, JSONArray list, RecyclerView recyclerView) {
        List<Topic> topicList = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            topicList.add(new Topic(object.optInt("topicId"),
                    object.optString("lastThreadDate"),
                    object.optString("startThreadUserName"),
                    object.optString("subject"),
                    object.optString("replyCount"),
                    object.optString("viewCount"),
                    object.optString("lastThreadUserName"),
                    getThreadStatus(object)));
        }
        if (topicList.size() > 0) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new TopicsAdapter(topicList, false);
            recyclerView.setAdapter(mAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(c);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);

            recyclerView.setNestedScrollingEnabled(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty array only reveals the nogallery placeholder. Otherwise the images go into a
     * horizontal list, and a tap opens the gallery screen with the full list at the tapped index.
     */
    public static void showGallery(Context c, JSONArray gallery, RecyclerView recyclerView){
        final List<MediaItem> galleryItems = new ArrayList<>();
        if (gallery.length() == 0) {
            Activity instance = (Activity) c;
            LinearLayout layout = instance.getWindow().getDecorView().findViewById(android.R.id.content).getRootView().findViewById(R.id.nogallery);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < gallery.length(); i++) {
                JSONObject object = gallery.optJSONObject(i);
                galleryItems.add(new MediaItem(
                        object.optInt("mediaId"),
                        object.optString("largeImageUrl"),
                        object.optString("mediaTitle"),
                        object.optString("imageUrl"),
                        object.optString("shareUrl")));
            }
            if (!galleryItems.isEmpty()) {
                RecyclerView.Adapter mAdapter = new GalleryAdapter(galleryItems, true);
                recyclerView.setAdapter(mAdapter);

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);

                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(c, recyclerView, new RecyclerTouchListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openGallery(c, galleryItems, position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    public static void showMovies(Context c, JSONArray list ,RecyclerView recyclerView){
        List<MovieItem> movieItems = new ArrayList<>();
        if (list.length() == 0) {
            Activity instance = (Activity) c;
            LinearLayout layout = instance.getWindow().getDecorView().findViewById(android.R.id.content).getRootView().findViewById(R.id.nomovie);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.optJSONObject(i);
                // Only the id, name and image URL come from the JSON; the four other text fields
                // are passed as empty strings.
                movieItems.add(new MovieItem(
                                object.optInt("titleId"),
                                object.optString("titleName"),
                                "", "", "", "",
                                object.optString("imageUrl"))
                );
            }

            if (movieItems.size() > 0) {
                RecyclerView.Adapter mAdapter = new MovieListAdapter(movieItems, c, false, true);
                recyclerView.setAdapter(mAdapter);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(c);
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setNestedScrollingEnabled(false);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each channel becomes a card in a horizontal list, with items snapped to the start edge. An
     * empty array leaves the view untouched.
     */
    public static void showChannels(Context c, JSONArray channels, RecyclerView recyclerView) {
        List<PopularTvItem> tvList = new ArrayList<>();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject object = channels.optJSONObject(i);
            tvList.add(new PopularTvItem(
                    object.optInt("channelId"),
                    object.optString("channelName"),
                    object.optString("imageUrl"),
                    object.optString("shows")));
        }
        if (tvList.size() > 0) {
            // Any exception from attaching the snap helper is ignored, so the list is still bound
            // without snapping.
            try {
                GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
                snapHelper.attachToRecyclerView(recyclerView);
            }catch (Exception ignored){
            }
            RecyclerView.Adapter mAdapter = new PopularTvAdapter(tvList, c);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty array only reveals the noshow placeholder. Otherwise the shows go into a horizontal
     * list, and a tap opens their details, using the tapped row view for the image transition.
     */
    public static void showRankings(Context c, JSONArray rankings, RecyclerView recyclerView) {
        final List<RankedShow> showList = new ArrayList<>();
        if (rankings.length() == 0) {
            Activity instance = (Activity) c;
            LinearLayout layout = instance.getWindow().getDecorView().findViewById(android.R.id.content).getRootView().findViewById(R.id.noshow);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < rankings.length(); i++) {
                JSONObject object = rankings.optJSONObject(i);
                showList.add(new RankedShow(object.optInt("titleId"),
                        object.optString("titleName"),
                        object.optString("rank"),
                        object.optInt("change"),
                        object.optString("imageUrl")));
            }

            if (showList.size() > 0) {
                RecyclerView.Adapter<ShowsAdapter.ShowViewHolder> mAdapter = new ShowsAdapter(c, showList);
                recyclerView.setAdapter(mAdapter);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setNestedScrollingEnabled(false);

                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(c, recyclerView, new RecyclerTouchListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        RankedShow s = showList.get(position);
                        openTitleDetails(view, c, s);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The remote config flag banner_grid_mode picks the layout. In grid mode the first banner
     * spans both columns of a spaced two-column grid. Otherwise it is a horizontal pager that
     * snaps one banner per fling, advances by itself, and can carry a page indicator. Both flags
     * are also passed to the adapter.
     */
    public static void showBanners(Context c, JSONArray list, RecyclerView recyclerView) {
        if (list == null) {
            return;
        }
        final ArrayList<SliderItem> sliderList = new ArrayList<>();
        RecyclerView.Adapter mAdapter;
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        boolean gridMode = mFirebaseRemoteConfig.getBoolean("banner_grid_mode");
        LinearLayoutManager mLayoutManager = null;
        if (gridMode) {
            GridLayoutManager manager = new GridLayoutManager(c, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (position == 0) ? 2 : 1;
                }
            });
            recyclerView.setPadding(0, 0, 0, 5);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new GridSpacingDecoration(2, 3, true));
        } else {
            mLayoutManager = new LinearLayoutManager(c);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);

            try {
                androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
                snapHelper.attachToRecyclerView(recyclerView);
                recyclerView.setOnFlingListener(null);
                Handler handler = new Handler();
                final LinearLayoutManager sliderLayoutManager = mLayoutManager;
                // Auto-advances the slider every 2.5 seconds, wrapping back to the first item
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves one item past the first fully visible one and wraps at the end:
                        // with 5 items and index 4 visible, 5 wraps to 0. When no item is fully
                        // visible the find returns -1, so the next position is 0.
                        int nextPosition = sliderLayoutManager.findFirstCompletelyVisibleItemPosition() + 1;
                        if (nextPosition >= sliderLayoutManager.getItemCount()) {
                            nextPosition = 0;
                        }

                        recyclerView.smoothScrollToPosition(nextPosition);
                        // Stops once the screen's activity is destroyed, so it no longer holds the view.
                        if (!(c instanceof Activity) || !((Activity) c).isDestroyed()) {
                            // Rescheduling only while the activity is alive ends the loop after it
                            // is destroyed; for a non-Activity context it keeps running.
                            handler.postDelayed(this, 2500);
                        }
                    }
                }, 2500);
            } catch (Exception e) {
                Log.e(TAG, "SliderNews: ", e);
            }
            recyclerView.setNestedScrollingEnabled(false);
            boolean indicatorMode = mFirebaseRemoteConfig.getBoolean("banner_indicator");
            // With banner_indicator on, a page indicator decoration is drawn and the padding is
            // reset to zero.
            if (indicatorMode) {
                recyclerView.addItemDecoration(new PageIndicatorDecoration(c));
                recyclerView.setPadding(0, 0, 0, 0);
            }
        }
        mAdapter = new SliderAdapter(sliderList,
                mFirebaseRemoteConfig.getBoolean("banner_grid_mode"),
                mFirebaseRemoteConfig.getBoolean("banner_indicator"));
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            sliderList.add(new SliderItem(object.optInt("bannerId"),
                    object.optString("bannerTitle"),
                    object.optString("bannerDesc"),
                    object.optString("imageUrl"),
                    object.optInt("bannerType")));
        }
    }

    /**
     * Same as showVideos in its horizontal form.
     */
    public static void showVideoList(Context c, JSONArray list, RecyclerView recyclerView){
        showVideos(c, list, recyclerView, false);
    }

    /**
     * Binds the cat and forum spinners and, when the view has one, the submit button. The category
     * listener is registered before the categories are filled, because setting the category
     * adapter makes the spinner select its first entry and report it. That starts the first
     * sub-forum fetch without a tap.
     */
    public void bindForumPicker(View v, JSONArray categoryList) {
        categorySpinner = v.findViewById(R.id.cat);
        forumSpinner = v.findViewById(R.id.forum);

        if (v.findViewById(R.id.submit) != null) {
            v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No forum is chosen while the category has none or they are still loading.
                    if (forumSpinner.getSelectedItemPosition() < 0) return;
                    Intent intent = new Intent(context, List_Activity.class);
                    intent.putExtra("content", 12);
                    // The selected position indexes both parallel forum lists, so the id and name
                    // sent to List_Activity always belong to the same forum; content 12 goes with
                    // them.
                    intent.putExtra("id", forumIds.get(forumSpinner.getSelectedItemPosition()));
                    intent.putExtra("name", forumNames.get(forumSpinner.getSelectedItemPosition()));
                    context.startActivity(intent);
                }
            });
        }

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes categoryIds, which holds the same order as the category
                // names in the spinner.
                long targetId = categoryIds.get(position);
                // Category id 7, for example, requests the path "forumbycategory/7".
                NetworkTask request = new NetworkTask(context, "forumbycategory/" + targetId, new NetworkTask.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        // Both lists are cleared before the refill because populateDropLists
                        // appends; otherwise the previous category's forums would stay in front
                        // and shift every index.
                        forumIds.clear();
                        forumNames.clear();
                        // A response without subForums gives a null array, which populateDropLists
                        // catches and reports with its toast.
                        populateDropLists(resp.optJSONArray("subForums"), 2);
                    }

                    @Override
                    public void onError(VolleyError err) {
                        Toast.makeText(context, "Problem Loading Sub Forums", Toast.LENGTH_SHORT).show();
                    }
                });
                // The request runs in the background; the forum spinner changes only when one of
                // the callbacks runs.
                request.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Fills the category spinner last, after the listener above is in place.
        populateDropLists(categoryList, 1);
    }
}
