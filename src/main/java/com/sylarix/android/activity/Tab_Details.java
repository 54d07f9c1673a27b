/*
 * Shows a detail screen for one item chosen by the intent's "content" and "id" extras. onCreate
 * picks an endpoint from the content type and fetches it with NetworkTask. On success,
 * populateContent fills the header, decides which fragments become ViewPager2 pages from the
 * content type and from which JSON arrays are non-empty, and records each page's tag and position
 * in tabs. selectTab, onBackPressed and the tab listener share viewPager and appBarLayout to move
 * between pages and to collapse or expand the header. The options menu is inflated only after
 * progressLayout shows content, which populateContent triggers through invalidateOptionsMenu. For
 * shows that are not archived, a rating bar lets a logged-in user post a rating.
 */
package com.sylarix.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.network.NetworkTask;
import app.network.SessionPrefs;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import com.getkeepsafe.taptargetview.TapTargetView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.forums.topics.TopicsFragment;
import com.sylarix.android.fragments.CategoryGalleryFragment;
import com.sylarix.android.fragments.CelebListFragment;
import com.sylarix.android.fragments.CelebMoviesFragment;
import com.sylarix.android.fragments.NewsListFragment;
import com.sylarix.android.fragments.OverviewFragment;
import com.sylarix.android.fragments.ReviewsFragment;
import com.sylarix.android.fragments.StoryFragment;
import com.sylarix.android.fragments.TvShowFragment;
import com.sylarix.android.fragments.VideoGridFragment;
import com.sylarix.android.profile.buddy.BuddyListFragment;
import com.sylarix.android.utils.AnalyticsLogger;
import com.sylarix.android.utils.AppPreferences;
import com.sylarix.android.utils.FragmentAdapter;
import com.sylarix.android.utils.ImageUtils;
import com.sylarix.android.utils.ListBinder;
import com.sylarix.android.utils.Login;
import com.sylarix.android.utils.ReportLauncher;
import com.sylarix.android.utils.ShareHelper;
import com.sylarix.android.utils.TextFormatter;
import com.squareup.picasso.Picasso;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_Details extends BaseActivity

{
    /**
     * Read from the "content" extra with 3 as the default, and used to choose the endpoint, the
     * header layout and the tab set. Values 3, 4, 6 and 7 are handled; any other value takes the
     * "persons/" path and the celeb branch of populateContent.
     */
    int contentType;
    String description;
    /**
     * Rating already stored for this show, read from chaskaMeterLogDetails.cmRating, and only for
     * type 6. A value above zero locks the rating bar against further user changes.
     */
    float chaskaRating;
    /**
     * Set only for type 4 when isMovieReleased is true; otherwise it stays null.
     */
    public JSONObject userReview = null;
    /**
     * Drives the heart icon in the menu and is flipped by the heart item; it is never set from the
     * response for type 7.
     */
    Boolean isFan = false;
    ViewPager2 viewPager;
    ProgressRelativeLayout progressLayout;
    TabLayout tabLayout;

    ImageView headerImage;
    /**
     * imageUrl holds the last URL passed to loadBanner and is used for the share poster; shareUrl
     * comes from the response.
     */
    String imageUrl, shareUrl;
    AppBarLayout appBarLayout;

    /**
     * One entry per adapter page, added right after each addFragment with position tabs.size(), so
     * list index equals pager position. The mediator reads a page's title from here and selectTab
     * finds pages by tag.
     */
    ArrayList<TabEntry> tabs = new ArrayList<TabEntry>();


    /**
     * Shows the meter block with the rank, an icon comparing rank with lastWeekRank, and the
     * points, then wires the RatingBar. It is called only from populateContent for non-archived
     * shows, after chaskaRating has been set.
     */
    private void setupChaskaMeter(int rank, int lastWeekRank, int points) {
        findViewById(R.id.chaskameter).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.cm_rank)).setText(rank + "");

        ((TextView) findViewById(R.id.cm_rank)).setCompoundDrawablesWithIntrinsicBounds(0, 0, ListBinder.getRatingIconForChange(rank, lastWeekRank), 0);
        ((TextView) findViewById(R.id.cm_rank)).setCompoundDrawablePadding(16);

        ((TextView) findViewById(R.id.cm_point)).setText(points + "");
        RatingBar rate = findViewById(R.id.rate);
        rate.setRating(chaskaRating);
        rate.setOnRatingBarChangeListener((rb, rating, fromUser) -> {

            // A user change made when a rating already exists is undone by resetting the bar to
            // the stored value. Calling rb.setRating re-enters this listener with fromUser false,
            // so the reset posts nothing and shows no dialog.
            if (chaskaRating > 0 && fromUser)
            {
                rb.setRating(chaskaRating);
                new MaterialAlertDialogBuilder(this)
                        .setTitle("Already Rated")
                        .setMessage("You can rate only once per day for this show")
                        .setPositiveButton("Got It", (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
            }
            else
            {
                // With a token, only user changes are posted. Without one, a user change clears
                // the bar and opens Login. The clearing call comes back with fromUser false and
                // matches neither branch.
                if (SessionPrefs.hasAccessToken(this))
                {
                    if (fromUser)
                    {
                        JSONObject postData = new JSONObject();
                        try
                        {
                            // The id here defaults to 0, while the fetch in onCreate defaults to
                            // 250.
                            postData.put("titleid", getIntent().getIntExtra("id", 0));
                            postData.put("rating", rating);
                            // The posted rating is the bar's new value, and the same value is
                            // handed to TabDetailsCallback.
                            new NetworkTask(this, "chaskameter/post", postData, new TabDetailsCallback(this,rating)).execute();
                        } catch (JSONException e)
                        {
                            // If building the JSON fails, nothing is sent and both the bar and the
                            // stored rating go back to 0.
                            rb.setRating(0);
                            chaskaRating = 0;
                        }
                    }
                }
                else if (fromUser)
                {
                    rb.setRating(0);
                    startActivity(new Intent(this, Login.class));
                }
            }
        });
    }

    /**
     * Runs on a successful fetch. The branches below set description, shareUrl, isFan and
     * imageURL, which later steps read. Pages are added in a fixed order. For example, a released
     * movie with only casts and videos gets overview 0, desc 1, casts 2, reviews 3, fanclub 4,
     * forums 5 and videos 6. tabs must be complete before the mediator attaches and before
     * selectTab runs.
     */
    private void populateContent(JSONObject response) {
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getLifecycle());
        Bundle data = new Bundle();
        TextView rank = findViewById(R.id.rank);
        Fragment content = new OverviewFragment();
        TextView detail = findViewById(R.id.detail);
        ImageView change = findViewById(R.id.change_image);
        String imageURL;

        //Basic Information
        if (contentType == 4)    //movie
        {
            isFan = response.optJSONObject("title").optBoolean("isFan");
            // The detail line is built by appending duration, genre, language and year in that
            // order, starting from an empty string.
            detail.setText(TextFormatter.appendPart(
                    TextFormatter.appendPart(
                            TextFormatter.appendPart(
                                    TextFormatter.appendPart("", response.optJSONObject("title").optString("duration")),

                                    response.optJSONObject("title").optString("genre")),

                            response.optJSONObject("title").optString("language")),

                    response.optJSONObject("title").optString("year")));

            imageURL = response.optJSONObject("title").optString("imageUrl");
            data.putInt("content", 4);
            description = response.optJSONObject("title").optString("titleShortDesc");


            // Only released movies get the rank from ifMeter, the star icon, and a click that
            // jumps to the reviews page. The reviews page is added under the same condition, so
            // selectTab can find it.
            if(response.optBoolean("isMovieReleased",false))
            {
                // This copies the "img" extra, which is separate from the "image" extra read in
                // onCreate.
                data.putString("img", getIntent().getStringExtra("img"));
                userReview=response.optJSONObject("userReview");
                rank.setText(response.optInt("ifMeter", 0) + "");
                change.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_round));
                change.setOnClickListener(view -> {
                    selectTab("reviews");
                });
            }

            shareUrl = response.optJSONObject("title").optString("shareUrl");
        }

        else if (contentType == 6)    //TITLE
        {
            isFan = response.optJSONObject("title").optBoolean("isFan");
            // The text is set and then hidden, so shows have no detail line.
            detail.setText("Show");
            detail.setVisibility(View.GONE);
            imageURL = response.optJSONObject("title").optString("imageUrl");
            data.putInt("content", 6);
            description = response.optJSONObject("title").optString("titleShortDesc");
            shareUrl = response.optJSONObject("title").optString("shareUrl");
        }

        else if (contentType == 7) {

            // Channels set no rank, change icon or isFan.
            imageURL = response.optJSONObject("channel").optString("imageUrl");
            data.putInt("content", 7);
            description = response.optJSONObject("channel").optString("channelDesc");
            shareUrl = response.optJSONObject("channel").optString("shareUrl");
        }

        else { //celebs

            isFan = response.optJSONObject("person").optBoolean("isFan");
            String name = response.optJSONObject("person").optString("fullName");
            // The rank is shown as the raw rankCurrentWeek string. The icon compares current with
            // last week, with both defaulting to 0. The toolbar is rebuilt with the person's name
            // and appBarLayout is replaced.
            rank.setText(response.optJSONObject("person").optString("rankCurrentWeek"));
            change.setImageDrawable(ContextCompat.getDrawable(this, ListBinder.getRatingIconForChange(response.optJSONObject("person").optInt("rankCurrentWeek", 0), response.optJSONObject("person").optInt("rankLastWeek", 0))));
            change.setVisibility(View.VISIBLE);
            appBarLayout=setupToolbarTitle(name);

            imageURL = response.optJSONObject("person").optString("imageUrl");
            // The celeb branch always writes 3 here, even for unrecognised content types.
            data.putInt("content", 3);
            description = response.optJSONObject("person").optString("shortDesc");
            shareUrl = response.optJSONObject("person").optString("shareUrl");
        }

        // One shared bundle carries desc and every array as JSON text, with a missing array
        // becoming "[]". It is passed to the overview, movies, shows, casts, videos and gallery
        // pages.
        data.putString("desc", description);

        data.putString("news", jsonArrayToString(response.optJSONArray("articles")));
        data.putString("cast", jsonArrayToString(response.optJSONArray("casts")));
        data.putString("videos", jsonArrayToString(response.optJSONArray("videos")));
        data.putString("gallery", jsonArrayToString(response.optJSONArray("galleries")));
        data.putString("forums", jsonArrayToString(response.optJSONArray("topics")));
        data.putString("show", jsonArrayToString(response.optJSONArray("shows")));
        data.putString("movies", jsonArrayToString(response.optJSONArray("movies")));

        content.setArguments(data);
        adapter.addFragment(content);
        // Each addFragment must be paired with exactly one TabEntry. A missing or extra entry
        // would shift the titles and the targets of selectTab.
        tabs.add(new TabEntry(tabs.size(), "overview"));

        // The story page gets its own bundle holding only the description.
        content = new StoryFragment();
        Bundle descData = new Bundle();
        descData.putString("desc", description);
        content.setArguments(descData);
        adapter.addFragment(content);
        tabs.add(new TabEntry(tabs.size(), "desc"));

        //ADD CONTENT

        if (response.optJSONArray("movies") != null && response.optJSONArray("movies").length() > 0) {
            content = new CelebMoviesFragment();
            content.setArguments(data);
            adapter.addFragment(content);
            tabs.add(new TabEntry(tabs.size(), "movies"));
        }
        if (response.optJSONArray("shows") != null && response.optJSONArray("shows").length() > 0) {
            content = new TvShowFragment();
            content.setArguments(data);
            adapter.addFragment(content);
            tabs.add(new TabEntry(tabs.size(), "shows"));
        }

        if (response.optJSONArray("casts") != null && response.optJSONArray("casts").length() > 0) {
            content = new CelebListFragment();
            content.setArguments(data);
            adapter.addFragment(content);
            tabs.add(new TabEntry(tabs.size(), "casts"));
        }

        if (contentType == 4 && response.optBoolean("isMovieReleased",false)) {
            // ReviewsFragment is added without arguments.
            adapter.addFragment(new ReviewsFragment());
            tabs.add(new TabEntry(tabs.size(), "reviews"));
        }
        // The fan page is added only for types 4 and 3.
        if (contentType == 4 || contentType == 3) {
            content = new BuddyListFragment();
            Bundle fanData = new Bundle();
            fanData.putInt("content", contentType);
            content.setArguments(fanData);
            adapter.addFragment(content);
            tabs.add(new TabEntry(tabs.size(), "fanclub"));
        }

        // For shows, the forum page uses the title's forumId and appears only when topics is
        // non-empty. Types 3, 4 and 7 always get the page below, which uses the intent id (default
        // 9) and the content type. The two conditions never both hold, so at most one "forums"
        // page exists.
        if (contentType == 6 && response.optJSONArray("topics") != null && response.optJSONArray("topics").length() > 0) {
            content = new TopicsFragment();
            Bundle forumData = new Bundle();
            forumData.putInt("id", response.optJSONObject("title").optInt("forumId"));
            content.setArguments(forumData);
            adapter.addFragment(content);
            tabs.add(new TabEntry(tabs.size(), "forums"));
        }

        if (contentType == 3 || contentType == 4 || contentType == 7) {
            content = new TopicsFragment();
            Bundle forumData = new Bundle();
            forumData.putInt("id", getIntent().getIntExtra("id", 9));
            forumData.putInt("contenttype",contentType);
            content.setArguments(forumData);
            adapter.addFragment(content);
            tabs.add(new TabEntry(tabs.size(), "forums"));
        }



        if (response.optJSONArray("videos") != null && response.optJSONArray("videos").length() > 0) {
            content = new VideoGridFragment();
            content.setArguments(data);
            adapter.addFragment(content);
            tabs.add(new TabEntry(tabs.size(), "videos"));
        }

        if (response.optJSONArray("galleries") != null && response.optJSONArray("galleries").length() > 0) {
            content = new CategoryGalleryFragment();
            content.setArguments(data);
            adapter.addFragment(content);
            tabs.add(new TabEntry(tabs.size(), "gallery"));
        }


        if (response.optJSONArray("articles") != null && response.optJSONArray("articles").length() > 0) {
            // NewsListFragment gets no arguments, although "news" is in the shared bundle.
            content = new NewsListFragment();
            adapter.addFragment(content);
            tabs.add(new TabEntry(tabs.size(), "news"));
        }

        viewPager = findViewById(R.id.viewpager);

        viewPager.setAdapter(adapter);

        tabLayout.setVisibility(View.VISIBLE);
        // Tab titles are the tag strings, which onTabSelected compares with "reviews" and "forums"
        // to show the FAB.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(tabs.get(position).getTag())).attach();


        // An "action" extra opens a page by tag once the pages exist. It is skipped when missing,
        // empty or the literal text "null". An unknown tag matches nothing and the overview stays
        // selected.
        if (getIntent().getStringExtra("action") != null && !getIntent().getStringExtra("action").isEmpty() && !getIntent().getStringExtra("action").equals("null"))
        {
            selectTab(getIntent().getStringExtra("action"));
        }


        boolean notArchive = false;

        if (contentType == 6) {
            Log.e("SYLARIX", "setupViewPager: " + response.optJSONObject("chaskaMeterLogDetails"));
            // chaskaRating must be set before setupChaskaMeter, which loads it into the bar. It is
            // 0 when chaskaMeterLogDetails is absent.
            chaskaRating = ((response.optJSONObject("chaskaMeterLogDetails") != null) ? response.optJSONObject("chaskaMeterLogDetails").optInt("cmRating", 0) : 0);
            Log.e("SYLARIX", "setupViewPager: " + chaskaRating);

            if (!response.optJSONObject("title").optBoolean("archive")) {
                setupChaskaMeter(response.optJSONObject("title").optInt("rankCurrentWeek", 0), response.optJSONObject("title").optInt("rankLastWeek", 0), response.optJSONObject("title").optInt("cmPoints", 0));

            }

            // notArchive stays false for every type except non-archived shows, so only those get
            // the banner title margin that leaves room for the meter.
            notArchive = !response.optJSONObject("title").optBoolean("archive");
        }


        // The response image replaces any early banner. Showing content before
        // invalidateOptionsMenu lets onCreateOptionsMenu pass its isContent check and inflate the
        // menu.
        loadBanner(imageURL, notArchive);
        progressLayout.showContent();

        invalidateOptionsMenu();

        Log.e("SYLARIX", "setupViewPager: " + getIntent().getStringExtra("name"));

        AnalyticsLogger.logEvent(this, contentType, getIntent().getStringExtra("name"));
    }

    /**
     * Turns a null array into an empty one, so every bundle value is parseable JSON text; a
     * missing "videos" becomes "[]".
     */
    public String jsonArrayToString(JSONArray arry) {
        if (arry == null)
            arry = new JSONArray();
        return arry.toString();
    }

    /**
     * Called from onCreate with the intent's "image" and false, then again from populateContent.
     * The current drawable serves as the placeholder, so the earlier image stays until the new one
     * loads. Non-movies load into the banner, hide headerImage, reset the detail margins and set
     * the expanded title margins. When chaska is true, the bottom margin is the meter's current
     * height plus 175. Movies show and load headerImage instead.
     */
    public void loadBanner(String url, Boolean chaska) {


        if (contentType != 4) {
            ImageView banner = findViewById(R.id.banner);
            com.squareup.picasso.RequestCreator creator = Picasso.get().load(url);
            creator.placeholder(banner.getDrawable());
            creator.into(banner);
            headerImage.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(16, 16, 16, 16);
            findViewById(R.id.detail).setLayoutParams(layoutParams);

            CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
            if (chaska) {
                collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
                collapsingToolbar.setExpandedTitleMargin(40, 40, 40, findViewById(R.id.chaskameter).getHeight() + 175);
                findViewById(R.id.dynamic_layout).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                collapsingToolbar.setExpandedTitleMargin(40, 40, 40, 40);

            }


        } else {
            headerImage.setVisibility(View.VISIBLE);
            com.squareup.picasso.RequestCreator creator = Picasso.get().load(url);
            creator.placeholder(headerImage.getDrawable());
            creator.into(headerImage);
        }

        imageUrl = url;
    }




    /**
     * Scans tabs and uses the first matching tag. It collapses the app bar when one exists and
     * smooth-scrolls to that page. If nothing matches, nothing happens. It needs viewPager and
     * tabs already set by populateContent.
     */
    public void selectTab(String tag)
    {
        for(TabEntry tb:tabs)
        {
            if(tb.tag.equals(tag))
            {
                if(appBarLayout!=null)
                appBarLayout.setExpanded(false,true);

                viewPager.setCurrentItem(tb.position,true);
                break;
            }
        }
    }


    /**
     * From any page but the first, back returns to the overview and expands the app bar. Only on
     * the overview, or before the pager exists, does normal back navigation run.
     */
    @Override
    public void onBackPressed()
    {
        if(viewPager!=null && viewPager.getCurrentItem()!=0)
        {
            viewPager.setCurrentItem(0,true);
            if(appBarLayout!=null)
                appBarLayout.setExpanded(true,true);

        }
        else
        {
            handleBackNavigation();
        }
    }



     /**
      * Shows loading first, then maps the content type to a path and requests path plus id, with
      * id defaulting to 250. For example, content 6 with id 12 requests "shows/12". The toolbar,
      * headerImage and tab listener are set up after the request starts.
      */
     @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_tab_details);

        progressLayout = findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();
        tabLayout = findViewById(R.id.tabs);

        contentType = getIntent().getIntExtra("content", 3); // with 3 as default value
        String path = "";

        switch (contentType) {
            default:
            case 3:
                path = "persons/";
                break;
            case 4:
                path = "movies/";
                break;
            case 6:
                path = "shows/";
                break;
            case 7:
                path = "channels/";
                break;
        }

        new NetworkTask(getApplicationContext(), path + getIntent().getIntExtra("id", 250), new NetworkTask.ResponseListener()
        {
            @Override
            public void onError(VolleyError error)
            {
                // On failure, the collapsing toolbar gets scroll and exit-until-collapsed flags,
                // the bar is collapsed, and a message replaces the loading view.
                AppBarLayout.LayoutParams params
                        = (AppBarLayout.LayoutParams)findViewById(R.id.collapsing_toolbar).getLayoutParams();
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                findViewById(R.id.collapsing_toolbar).setLayoutParams(params);

                appBarLayout.setExpanded(false,true);

                progressLayout.showEmpty(null,"Problem Connecting Server","We are facing some problem getting to the server.\nPlease try after some time.");
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                populateContent(response);
            }
        }).execute();

        // In landscape the toolbar gets an empty title; in portrait it gets the intent's name and
        // "Entertainment".
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)
        {
            appBarLayout=setupToolbarTitle("");
        }
        else
        {
            appBarLayout=setupToolbar(getIntent().getStringExtra("name"), "Entertainment");
        }
        headerImage = findViewById(R.id.image);

        // headerImage is assigned above because loadBanner touches it on both branches. This early
        // load shows the intent's image before the response arrives.
        if (getIntent().getStringExtra("image") != null)
            loadBanner(getIntent().getStringExtra("image"), false);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if(appBarLayout!=null)
                {
                    // User swiping of the pager is off when tab.getPosition() returns 0 and on otherwise.
                    // None of this happens before appBarLayout is set.
                    if(tab.getPosition()==0)
                    {
                        viewPager.setUserInputEnabled(false);
                    }
                    else
                    {
                        appBarLayout.setExpanded(false,true);
                        viewPager.setUserInputEnabled(true);
                    }
                }

                Log.e("SYLARIX","onTabSelected: "+tab.getText());
                if(tab.getText()!=null)
                {

                    // The FAB is shown only on pages titled "reviews" or "forums" and hidden on
                    // every other page.
                    if (tab.getText().toString().equals("reviews") || tab.getText().toString().equals("forums"))
                        ((FloatingActionButton) findViewById(R.id.fab)).show();
                    else
                        ((FloatingActionButton) findViewById(R.id.fab)).hide();
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu stays empty until content is shown. The edit item appears only for the user
        // name "contentadmin", and the heart is hidden for channels.
        if (progressLayout.isContent()) {
            getMenuInflater().inflate(R.menu.tab_menu, menu);
            if (SessionPrefs.getUserName(this).equals("contentadmin"))
                menu.findItem(R.id.edit).setVisible(true);

            if (contentType == 7) {
                menu.findItem(R.id.heart).setVisible(false);
            } else {
                menu.findItem(R.id.heart).setIcon(isFan ? R.drawable.ic_hearted : R.drawable.ic_heart);

                // Posting defers the tap-target prompt until after menu creation returns. The
                // prompt is shown only while the heartIconKey flag is unset.
                new Handler().post(() -> {
                    if (!AppPreferences.getPreferenceFlag(Tab_Details.this,AppPreferences.heartIconKey)) {
                        TapTargetView.showFor(Tab_Details.this,AppPreferences.buildTapTarget
                                (Tab_Details.this,AppPreferences.heartIconKey,
                                findViewById(R.id.heart),
                                "Love it, Save It",
                                "Never Miss any update and see all the updates in one place."));

                    }
                });
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case R.id.edit:
                try
                {
                    // The editor class is loaded by name at run time. If it is absent, a toast is
                    // shown and nothing starts.
                    Class editorClass = Class.forName("com.sylarix.admin.activity.NewTagableContent");
                    Intent postTags = new Intent(this, editorClass);
                    postTags.putExtra("id", getIntent().getIntExtra("id", 0));
                    startActivity(postTags);
                } catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                    Toast.makeText(this, "Problem loading edit panel", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.heart:
                if (SessionPrefs.hasAccessToken(this))
                {
                    // The flag flips locally and the menu redraws before the value is sent as 1 or
                    // 0.
                    isFan = !isFan;
                    invalidateOptionsMenu();
                    ListBinder.likeContentWithValue(this, contentType, getIntent().getIntExtra("id", 250), isFan ? 1 : 0);
                }
                else
                {
                    new MaterialAlertDialogBuilder(this)
                            .setTitle("Login Required")
                            .setMessage("You Must login to bookmark this article")
                            .setPositiveButton("Continue", (dialog, which) -> {
                                startActivity(new Intent(this, Login.class));
                            })
                            .show();
                }
                break;
            case R.id.share:
                // The share poster is built from the last banner URL, the intent's name and the
                // description. The content type is taken again from the intent as text, with a
                // default of 3.
                ShareHelper.share(this, ImageUtils.generateSharePoster(this, imageUrl, getIntent().getStringExtra("name"), description), getIntent().getIntExtra("content", 3) + "", getIntent().getStringExtra("name"), shareUrl);
                break;
            case R.id.report:
                ReportLauncher.openReportActivity(this,contentType,getIntent().getIntExtra("id",250));
                break;

        }
        // false is returned for every item, including the ones handled here.
        return false;
    }

    /**
     * Pairs a pager position with the tag used as its tab title and as its selectTab key.
     */
    private class TabEntry {
        int position;
        String tag;

        TabEntry(int position, String tag) {
            this.position = position;
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }
}
