/*
 * Shows a user profile, either the signed-in user's own (id 0, requested as "users/my") or another
 * user's by id. onCreate checks the session, normalises the id and fetches the user's details
 * through NetworkTask. On success it fills the header, then builds the tabs, the options menu and
 * the action button, or, if the user is blocked, shows an error view with an unblock action. The
 * fields userId, userName, imageUrl and isFriend, set from that response, decide which menu items,
 * tabs and action-button behaviour appear. tabTitles grows in step with the tabs and pager pages,
 * so a tab's position indexes its title.
 */
package com.sylarix.android.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.network.NetworkTask;
import app.network.SessionPrefs;
import com.android.volley.VolleyError;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.Image_Crop;
import com.sylarix.android.fragments.CelebListFragment;
import com.sylarix.android.fragments.CelebMoviesFragment;
import com.sylarix.android.forums.topics.ForumListFragment;
import com.sylarix.android.profile.buddy.BuddyListFragment;
import com.sylarix.android.profile.buddy.Buddy_Request;
import com.sylarix.android.profile.about.AboutFragment;
import com.sylarix.android.profile.slambook.SlamFragment;
import com.sylarix.android.profile.message.Message_Activity;
import com.sylarix.android.profile.scrapbook.ScrapbookFragment;
import com.sylarix.android.profile.testimonial.TestimonialFragment;
import com.sylarix.android.ui.FriendActions;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.CustomTabsHelper;
import com.sylarix.android.utils.FragmentAdapter;
import com.sylarix.android.utils.TextFormatter;
import com.sylarix.android.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class Profile_Home extends BaseActivity {
    ProgressRelativeLayout progressLayout;
    AppBarLayout appBarLayout;
    ImageView avatarView;
    FloatingActionButton actionButton;

    /**
     * 0 means the signed-in user's own profile; a nonzero id equal to the signed-in user's own id
     * is turned into 0 below.
     */
    int userId = 0;
    String userName, imageUrl;
    /**
     * Stays false until the details response sets it; it decides the friend-only menu items, the
     * first three tabs and what the action button does.
     */
    Boolean isFriend = false;
    TabLayout tabLayout;
    /**
     * Page titles in creation order; index i is the title of tab and pager page i, read by
     * TabLayoutMediator and by the action button.
     */
    private final ArrayList<String> tabTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without an access token or a passing profile status check, the screen is closed.
        if(!SessionPrefs.hasAccessToken(this) || !SessionPrefs.checkProfileStatus(this))
            finish();

        userId = getIntent().getIntExtra("id", 0);
        // The own id is mapped to 0 and written back into the intent, so later reads of the "id"
        // extra see the same value as userId.
        if(userId == SessionPrefs.getUserId(this)) {
            userId = 0;
            getIntent().putExtra("id", 0);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_home);

        tabLayout = findViewById(R.id.tabs);
        progressLayout = findViewById(R.id.progressRelativeLayout);
        avatarView = findViewById(R.id.useravatar);

        progressLayout.showLoading();

        CollapsingToolbarLayout toolbarLayout = findViewById(R.id.collapsing_toolbar);
        toolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, R.color.transparent));

        // Path is "users/my" for the own profile and, for example, "users/42" for user 42.
        new NetworkTask(getApplicationContext(), "users/" + (userId == 0 ? "my" : userId), new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("userDetails");
                Log.e("COMMUNITY_APP", "onFinished: " + result);
                // A response without "userDetails" closes the screen with a toast.
                if (result == null) {
                    finish();
                    Toast.makeText(Profile_Home.this, "Something Went Wrong...", Toast.LENGTH_SHORT).show();
                    return;
                }

                userName = result.optString("userName");
                imageUrl = result.optString("imageUrl");
                isFriend = result.optBoolean("isFriend", false);
                Picasso.get().load(imageUrl).into(avatarView);

                ((TextView) findViewById(R.id.name)).setText(userName);
                ((TextView) findViewById(R.id.username)).setText(result.optString("groupName"));
                ((TextView) findViewById(R.id.age)).setText(result.optString("age"));
                ((TextView) findViewById(R.id.location)).setText(result.optString("location"));
                ((TextView) findViewById(R.id.gender)).setText(TextFormatter.formatGender(Profile_Home.this, result.optInt("Gender")));
                ((TextView) findViewById(R.id.postcount)).setText(result.optInt("postCount", 0) + "");
                ((TextView) findViewById(R.id.joindate)).setText(TimeUtils.formatDate(result.optString("joinDate", "NA")));
                findViewById(R.id.banner).setVisibility(View.VISIBLE);

                // When "block" is true no tabs, menu or action button are built; the error view's
                // button opens the unblock dialog for this user.
                if (!result.optBoolean("block", false)) {
                    setupTabs();
                    // Rebuilds the menu so onCreateOptionsMenu runs again now that content is
                    // about to be shown; it inflates nothing while the progress layout is not
                    // showing content.
                    invalidateOptionsMenu();
                    progressLayout.showContent();
                    setupActionButton();
                } else {
                    progressLayout.showError(null, "Blocked!!!", "You have blocked the user, please unblock him to see their profile", "UNBLOCK", view -> FriendActions.showUnblockDialog(view.getContext(), userId, userName));
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        }).execute();

        // Only the own profile shows the cover edit control and lets the avatar edit control open
        // the capture/upload chooser.
        if (userId == 0) {
            (findViewById(R.id.edit_cover)).setVisibility(View.VISIBLE);
            (findViewById(R.id.edit_dp)).setOnClickListener(view -> {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
                adapter.add("Capture New");
                adapter.add("Upload New");
                // The chosen index, 0 for "Capture New" and 1 for "Upload New", is passed
                // unchanged to openImageCrop.
                new MaterialAlertDialogBuilder(this)
                        .setAdapter(adapter, (dialog, which) -> openImageCrop(which))
                        .show();
            });
        }

        // imageUrl and userName are read when the avatar is tapped, so the values from the latest
        // response are sent.
        avatarView.setOnClickListener(view -> {
            Intent intent = new Intent(Profile_Home.this, Profile_Image.class);
            intent.putExtra("image", imageUrl);
            intent.putExtra("name", userName);
            startActivity(intent);
        });

        // The returned AppBarLayout is kept so tab selection can collapse it.
        appBarLayout = setupToolbarTitle(userName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated until content is shown. On the own profile, settings and buddy
        // requests are made visible. On another user's profile, block and report are always shown,
        // and message and remove only for a friend.
        if (progressLayout.isContent()) {
            getMenuInflater().inflate(R.menu.profile, menu);
            if (userId == 0) {
                menu.findItem(R.id.setting).setVisible(true);
                menu.findItem(R.id.buddy).setVisible(true);
            } else {
                if (isFriend) {
                    menu.findItem(R.id.message).setVisible(true);
                    menu.findItem(R.id.remove).setVisible(true);
                }
                menu.findItem(R.id.block).setVisible(true);
                menu.findItem(R.id.report).setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        Intent intent;

        switch (item.getItemId()) {
            case R.id.remove:
                FriendActions.showRemoveFriendDialog(this, userId, userName);
                break;

            case R.id.message:
                intent = new Intent(Profile_Home.this, Message_Activity.class);
                intent.putExtra("name", userName);
                intent.putExtra("image", imageUrl);
                intent.putExtra("uid", userId);
                startActivity(intent);
                break;

            case R.id.block:
                FriendActions.showBlockDialog(this, userId, userName, isFriend);
                break;

            case R.id.buddy:
                startActivity(new Intent(this, Buddy_Request.class));
                break;

            case R.id.setting:
                CustomTabsHelper.openUrl(this, "https://www.community-app.example/my/preferences/");
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Only another user's profile gets the button. For a friend a tap opens Comment_Add for the
     * selected tab; otherwise it opens the add-friend dialog.
     */
    private void setupActionButton() {
        if (SessionPrefs.hasAccessToken(this) && userId != 0) {
            actionButton = findViewById(R.id.action);
            actionButton.show();
            actionButton.setOnClickListener(view -> {
                if (isFriend) {
                    Intent intent = new Intent(Profile_Home.this, Comment_Add.class);
                    // comment content type for the selected tab
                    int type = 14;
                    // tabTitles indexes line up with tab positions because createTab adds the
                    // title and the tab together.
                    switch (tabTitles.get(tabLayout.getSelectedTabPosition())) {
                        case "Scrapbook":
                            type = 14;
                            break;

                        case "Slambook":
                            type = 13;
                            break;

                        case "Testimonial":
                            type = 15;
                            break;
                    }
                    intent.putExtra("contenttype", type);
                    intent.putExtra("action", 4);
                    intent.putExtra("id", userId);
                    // Sends the selected tab's title, such as "Testimonial", under "value".
                    intent.putExtra("value", tabTitles.get(tabLayout.getSelectedTabPosition()));
                    startActivity(intent);
                } else
                    FriendActions.showAddFriendDialog(Profile_Home.this, userId, userName);
            });
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setupTabs() {
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setVisibility(View.VISIBLE);
        ViewPager2 pager = findViewById(R.id.viewpager);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getLifecycle());
        Bundle bundle;

        // Scrapbook, Slambook and Testimonial appear only for a friend or the own profile. The own
        // profile gets five tabs (those three, BuddyList, Account), a non-friend gets five
        // (BuddyList, Celeb, Movies, Forums, Account), and a friend gets all eight.
        if (isFriend || userId == 0) {
            createTab(adapter, new ScrapbookFragment(), "Scrapbook");
            createTab(adapter, new SlamFragment(), "Slambook");
            createTab(adapter, new TestimonialFragment(), "Testimonial");
        }

        createTab(adapter, new BuddyListFragment(), "BuddyList");

        if (userId != 0) {
            // Celeb, Movies and Forums receive the profile's user id under "id".
            bundle = new Bundle();
            bundle.putInt("id", userId);

            Fragment celebFragment = new CelebListFragment();
            celebFragment.setArguments(bundle);
            createTab(adapter, celebFragment, "Celeb");

            Fragment movieFragment = new CelebMoviesFragment();
            movieFragment.setArguments(bundle);
            createTab(adapter, movieFragment, "Movies");

            Fragment topicFragment = new ForumListFragment();
            topicFragment.setArguments(bundle);
            createTab(adapter, topicFragment, "Forums");
        }

        createTab(adapter, new AboutFragment(), "Account");

        pager.setAdapter(adapter);
        // Attaching the mediator replaces the tabs added by createTab with one tab per pager page,
        // titled from tabTitles by position.
        new TabLayoutMediator(tabLayout, pager, (tab, position) ->
                tab.setText(tabTitles.get(position))).attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab change collapses the app bar with animation.
                appBarLayout.setExpanded(false, true);
                // For a friend, positions 0 to 2 (Scrapbook, Slambook, Testimonial) set an icon
                // and show the button, and any later position hides it; actionButton is assigned
                // in setupActionButton, which only runs its body for a nonzero userId.
                if (isFriend) {
                    switch (tab.getPosition()) {
                        case 0:
                            actionButton.setImageDrawable(ContextCompat.getDrawable(Profile_Home.this, R.drawable.ic_gridview));
                            actionButton.show();
                            break;

                        case 1:
                            actionButton.setImageDrawable(ContextCompat.getDrawable(Profile_Home.this, R.drawable.ic_listview));
                            actionButton.show();
                            break;

                        case 2:
                            actionButton.setImageDrawable(ContextCompat.getDrawable(Profile_Home.this, R.drawable.ic_fullview));
                            actionButton.show();
                            break;

                        default:
                            actionButton.hide();
                            break;
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabLayout.selectTab(tabLayout.getTabAt(0));
        tabLayout.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("SameParameterValue")
    private void createTab(FragmentAdapter adapter, Fragment fragment, String title) {
        // The title is added first, so tabTitles.size() - 1 is this new tab's index.
        tabTitles.add(title);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(tabTitles.get(tabTitles.size() - 1));
        tabLayout.addTab(tab);
        adapter.addFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the first tab; only from the first tab does it leave the screen.
        if (tabLayout.getSelectedTabPosition() > 0) {
            tabLayout.selectTab(tabLayout.getTabAt(0));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The same selection index is sent under both "imageform" and "imagefor".
     */
    public void openImageCrop(int selectId) {
        Intent intent = new Intent(this, Image_Crop.class);
        intent.putExtra("imageform", selectId);
        intent.putExtra("imagefor", selectId);
        startActivity(intent);
    }
}
