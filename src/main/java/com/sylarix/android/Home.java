/*
 * Runs the app's main screen: a navigation drawer, a tab-and-pager area that shows categories
 * fetched from the server, a fragment container that other sections replace, and toolbar badges
 * for messages, notifications and requests. onCreate inflates the layout and builds the drawer,
 * then opens the start view chosen in preferences and checks for an app update. The flag
 * categoriesShown records whether the category pager is the current view. showCategories sets it,
 * showFragmentClass and showForumsTabs clear it, and onBackPressed reads it to choose between
 * returning to categories and exiting. Badge counts are kept in NotificationCounts and redrawn
 * through onResult.
 */
package com.sylarix.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sylarix.android.activity.About_Us;
import com.sylarix.android.activity.AppIntro;
import com.sylarix.android.activity.Search_View;
import com.sylarix.android.activity.Settings;
import com.sylarix.android.forums.ForumsFragment;
import com.sylarix.android.forums.topics.ForumListFragment;
import com.sylarix.android.forums.topics.TopicsFragment;
import com.sylarix.android.fragments.ArticleListFragment;
import com.sylarix.android.fragments.CategoryHomeFragment;
import com.sylarix.android.fragments.CelebListFragment;
import com.sylarix.android.fragments.CelebMoviesFragment;
import com.sylarix.android.fragments.GalleryFragment;
import com.sylarix.android.fragments.HomeFeedFragment;
import com.sylarix.android.fragments.NewsFeedFragment;
import com.sylarix.android.fragments.NewsListFragment;
import com.sylarix.android.fragments.PersonsFragment;
import com.sylarix.android.fragments.VideoFeedFragment;
import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.profile.buddy.Buddy_Request;
import com.sylarix.android.profile.message.Message_Activity;
import com.sylarix.android.profile.notification.IF_Notifications_List;
import com.sylarix.android.services.InAppNotify;
import com.sylarix.android.services.ResultCallback;
import com.sylarix.android.utils.AppPreferences;
import com.sylarix.android.utils.FragmentAdapter;
import com.sylarix.android.utils.Login;
import com.sylarix.android.utils.ModuleInstaller;
import com.sylarix.android.utils.NotificationCounts;
import com.sylarix.android.utils.ThemeHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives badge refresh keys through ResultCallback.onResult and in-app update progress through
 * InstallStateUpdatedListener.onStateUpdate, which is registered in checkForUpdate.
 */
public class Home extends BaseActivity implements ResultCallback, InstallStateUpdatedListener {

  /**
   * Built inside setupDrawer and null before that, which is why navigateTo and onBackPressed test
   * it before use.
   */
  com.mikepenz.materialdrawer.Drawer drawer;
  com.mikepenz.materialdrawer.AccountHeader accountHeader;
  /**
   * Kept as fields so navigateTo can highlight one of them by fragment tag after the drawer is
   * built.
   */
  PrimaryDrawerItem homeItem, videosItem, forumsItem, exploreItem, celebItem, favouriteItem, eventsItem;

  /**
   * Badge counters found in onCreateOptionsMenu. They stay null until the menu is inflated, so
   * onResult checks each one before touching it.
   */
  TextView notifyCount, messageCount, requestCount;
  /**
   * Same view as the local found by id in setupCategories. The pager hosts either the category
   * tabs or the forum tabs, whichever was set up last.
   */
  ViewPager2 viewPager;
  public TabLayout tabLayout;
  SecondaryDrawerItem logoutItem;
  MenuItem searchItem;
  private Toast exitToast;
  /**
   * drawerProfileShown is true while the header holds the signed-in profile and a logout item.
   * updateProfileHeader compares it with the current login state and rebuilds the drawer only when
   * the two differ.
   */
  private boolean categoriesShown = false, drawerProfileShown = false;
  /**
   * Opens a two-second window in onBackPressed. A second back press inside that window finishes
   * the activity.
   */
  private boolean pressedBackOnce = false;
  /**
   * Assigned only in checkForUpdate. onStateUpdate and onActivityResult use it, so they rely on
   * that method having run first.
   */
  com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager;


  /**
   * Picks the first screen from the "home_view" preference, which defaults to "Home". For example,
   * "Forums" gives a ForumsFragment tagged "FORUMS". "Home" and any unrecognised value fall back
   * to the category pager.
   */
  private void openStartView(Intent intent) {

    Fragment fragment;
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    String startPref = sharedPreferences.getString("home_view", "Home");
    String tag;
    switch (startPref) {

      case "Video":
        fragment = new VideoFeedFragment();
        tag = "VIDEO";
        break;
      case "Forums":
        fragment = new ForumsFragment();
        tag = "FORUMS";
        break;
      case "Explore News":
        fragment = new ArticleListFragment();
        tag = "EXPLORE";
        break;
      case "News Feeds":
        // Without an access token, "News Feeds" falls back to the category pager instead of
        // opening Login. The login redirect in showFragmentClass is therefore never reached from
        // here.
        if (SessionPrefs.hasAccessToken(Home.this)) {
          fragment = new NewsFeedFragment();
          tag = "FEEDS";
        } else {
          showCategories();
          return;
        }
        break;
      case "Home":
      default:
        showCategories();
        return;
    }
    // showFragment forwards only the class, tag and arguments. The instance built above is
    // discarded, and the fragment manager creates a new one.
    showFragment(fragment, tag);
  }

  /**
   * Asks the Play update manager for update info, which arrives asynchronously. If the
   * availability and allowed update type match the tested values, it starts the update flow with
   * request code 100, the code onActivityResult checks for.
   */
  public void checkForUpdate() {
    // Creates instance of the manager.
    appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);

    // Check for an available update.
    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

      if (appUpdateInfo.updateAvailability() == 2
          && appUpdateInfo.isUpdateTypeAllowed(0)) {
        // Request the update.
        try {
          // The listener is registered before the flow starts so that onStateUpdate receives
          // install progress for this update.
          appUpdateManager.registerListener(Home.this);
          appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, Home.this, 100);
        } catch (IntentSender.SendIntentException e) {
          // A failure to launch the flow is only logged. The listener registered above is not
          // removed on this path.
          e.printStackTrace();

          Log.e("BUZZLINE", "inAppUpdate: ", e);
        }

      }
    });
  }

  /**
   * Delegates to showFragmentClass using only the class and arguments of f.
   */
  private void showFragment(Fragment f, String tag) {
    showFragmentClass(f.getClass(), tag, f.getArguments());
  }

  /**
   * Convenience overload for callers with no arguments to pass.
   */
  void showFragmentClass(Class<?> fragmentClass, String tag) {
    showFragmentClass(fragmentClass, tag, null);
  }

  /**
   * Swaps the content area to a new fragment of the given class. The tag is stored with the
   * fragment, so onResume can later read it back and pass it to navigateTo to sync the drawer
   * highlight.
   */
  void showFragmentClass(Class<?> fragmentClass, String tag, Bundle args) {

    AppBarLayout appbar = findViewById(R.id.appBarLayout);
    appbar.setExpanded(true, true);
    View bottom = findViewById(R.id.linearLayout);
    // These four tags need a signed-in user. Without a token the method opens Login and returns
    // before changing any view, so the current screen and categoriesShown stay as they were.
    switch (tag) {
      case "BOOKMARKS":
      case "CONTRIBUTE":
      case "FAV":
      case "FEEDS":

        if (!SessionPrefs.hasAccessToken(Home.this)) {
          startActivity(new Intent(Home.this, Login.class));
          return;
        }
    }
    // The pager and tabs are hidden so the container is the only content. setupCategories and
    // showForumsTabs make them visible again.
    if (tabLayout != null) {
      tabLayout.setVisibility(View.GONE);
    }
    if (viewPager != null) {
      viewPager.setVisibility(View.GONE);
    }

    bottom.requestLayout();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // The cast is unchecked, so callers must pass a Fragment subclass. The fragment manager builds
    // the instance from the class and the args bundle, and may pass null args.
    transaction.replace(R.id.fragment, (Class<? extends Fragment>) fragmentClass, args, tag);
    transaction.commit();

    // Cleared so that the next back press returns to the category pager rather than exiting.
    categoriesShown = false;
  }

  /**
   * When the install status matches the tested value, this shows a snackbar that stays until it is
   * dismissed. Its Restart action finishes the update and then unregisters this listener.
   */
  @Override
  public void onStateUpdate(com.google.android.play.core.install.InstallState result) {

    CoordinatorLayout coordinatorLayout = findViewById(R.id.root_layout);
    // the update has been downloaded
    if (result.installStatus() == 11) {
      Snackbar s = Snackbar
          .make(coordinatorLayout, R.string.restart_to_update, Snackbar.LENGTH_INDEFINITE);
      s.setAction("Restart", view -> {
        appUpdateManager.completeUpdate();
        appUpdateManager.unregisterListener(Home.this);
      });
      s.show();
    }
  }

  /**
   * Fills the pager from the categories response. Position 0 is always a HomeFeedFragment titled
   * with the home string. Each array entry adds one CategoryHomeFragment, so a response with two
   * categories produces three tabs. Titles are added in the same order as fragments, so index i in
   * frag_titles labels adapter position i.
   */
  private void setupCategories(JSONObject jsonObject) {
    ViewPager2 viewPager = findViewById(R.id.viewpager);
    List<String> frag_titles = new ArrayList<>();

    frag_titles.add(getResources().getString(R.string.home));
    FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getLifecycle());
    adapter.addFragment(new HomeFeedFragment());
    // Precondition: the response must carry a "categories" array for the loop below.
    JSONArray categoryArray = jsonObject.optJSONArray("categories");

    for (int i = 0; i < categoryArray.length(); i++) {
      JSONObject category = categoryArray.optJSONObject(i);
      CategoryHomeFragment fragment = new CategoryHomeFragment();
      Bundle args = new Bundle();
      // Each category fragment gets its id under "cat" (optInt gives 0 when the key is missing)
      // and the whole category object as a JSON string under "data".
      args.putInt("cat", category.optInt("categoryId"));
      args.putString("data", category.toString());
      fragment.setArguments(args);
      adapter.addFragment(fragment);
      // The matching title goes at index i + 1, after the home title at 0.
      frag_titles.add(localizeCategoryName(category.optString("categoryName")));
    }

    // If setting the adapter throws, the error is only logged, and the tabs are still attached and
    // shown below.
    try {
      viewPager.setAdapter(adapter);
    } catch (Exception e)

    {

      Log.e("BUZZLINE", "setupViewPager: ", e);
    }

    // Link the TabLayout and the ViewPager2 together, add an optional TabConfigurationStrategy and
    // then we just need to call attach() so that our custom tabs are correctly linked up
    new TabLayoutMediator(tabLayout,
        viewPager,
        (tab, position) -> tab.setText(frag_titles.get(position))
    ).attach();
    tabLayout.setVisibility(View.VISIBLE);
    viewPager.setVisibility(View.VISIBLE);

    // Swiping is turned off for the category pager, so tabs switch pages only when tapped.
    // showForumsTabs turns swiping back on.
    viewPager.setUserInputEnabled(false);
  }

  /**
   * Opens the given screen for signed-in users. Otherwise it opens Login in its place.
   */
  private void startIfLoggedIn(Intent intent) {
    if (!SessionPrefs.hasAccessToken(this)) {
      intent = new Intent(this, Login.class);
    }
    startActivity(intent);
  }

  /**
   * Maps the four known English category names to localized string resources. Any other name is
   * returned unchanged; for example, "Sports" stays "Sports".
   */
  private String localizeCategoryName(String catName) {
    switch (catName) {

      case "Lifestyle":
        return getResources().getString(R.string.lifestyle);
      case "TV":
        return getResources().getString(R.string.tv);
      case "Movies":
        return getResources().getString(R.string.movies);
      case "Digital":
        return getResources().getString(R.string.digital);
    }

    return catName;
  }

  /**
   * Rebuilds the drawer header only when the login state differs from drawerProfileShown. Repeated
   * calls from onResume with the same state therefore change nothing.
   */
  private void updateProfileHeader() {
    // Update profile here

    if (SessionPrefs.hasAccessToken(getApplicationContext())) {
      if (!drawerProfileShown) {

        // Installs a global image loader so the drawer loads profile icons from URIs through
        // Picasso. Both loading and cancelling are posted to the UI thread.
        com.mikepenz.materialdrawer.util.DrawerImageLoader.init(new com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader() {
          @Override
          public void cancel(ImageView imageView) {
            Home.this.runOnUiThread(
                () -> Picasso.get().cancelRequest(imageView));
          }

          @Override
          public void set(ImageView imageView, Uri uri, Drawable placeHolder) {

            Home.this.runOnUiThread(
                () -> {
                  RequestCreator builder = Picasso.get().load(uri);
                  builder.placeholder(placeHolder);
                  builder.into(imageView);
                });
          }
        });
        // The drawer content is reset and the header's profile at index 0 is removed, so the
        // signed-in profile added next takes its place.
        drawer.resetDrawerContent();
        accountHeader.removeProfile(0);

        accountHeader.addProfiles(new com.mikepenz.materialdrawer.model.interfaces.IProfile[]{new ProfileDrawerItem()
            .withName(R.string.welcome)
            .withEmail(SessionPrefs.getUserName(this))
            .withIcon(SessionPrefs.getProfileImage(this))
            .withOnDrawerItemClickListener((view, i, iProfile) -> {

              drawer.closeDrawer();
              startActivity(new Intent(Home.this, Profile_Home.class));

              return true;
            })});
        // The logout item is appended at the end of the drawer. Its click clears the session and
        // opens Login. drawerProfileShown stays true until a later updateProfileHeader call finds
        // no token.
        logoutItem = new SecondaryDrawerItem()
            .withName(R.string.logout)
            .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
              SessionPrefs.clearSession(getApplicationContext());
              startActivity(new Intent(getApplicationContext(), Login.class));
              return false;
            });
        drawer.addItem(logoutItem);

        drawerProfileShown = true;
      }

    } else {
      // Reverts to the guest header only if the signed-in content is currently shown. A guest who
      // was never signed in skips this block.
      if (drawerProfileShown) {
        drawer.resetDrawerContent();
        accountHeader.removeProfile(0);

        accountHeader.addProfiles(new com.mikepenz.materialdrawer.model.interfaces.IProfile[]{new ProfileDrawerItem()
            .withName(R.string.welcome)
            .withEmail("Guest")
            .withIcon(R.drawable.ic_round_user)
            .withOnDrawerItemClickListener((view, i, iProfile) -> {
              Home.this.drawer.closeDrawer();
              startActivity(new Intent(Home.this, Login.class));

              return true;
            })});
        drawer.removeItemByPosition(drawer.getDrawerItems().size());
        drawerProfileShown = false;
      }
    }
  }

  /**
   * Shows an informational dialog. Neither button does anything beyond closing the dialog.
   */
  private void showAccessDenied() {
    new com.google.android.material.dialog.MaterialAlertDialogBuilder(this).setTitle("Access Denied")
        .setMessage(
            "We are in constant process to add new features to the app. Currently this feature "
                + "is available to selected or limited testers only "
        )
        .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> dialog.dismiss())
        .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> {

        })
        .show();
  }

  /**
   * Expands the app bar so the toolbar is visible, then moves the pager to the given page.
   * onBackPressed uses it to return to tab 0.
   */
  public void selectPage(int index) {
    AppBarLayout appbar = findViewById(R.id.appBarLayout);
    appbar.setExpanded(true, true);
    viewPager.setCurrentItem(index);
  }

  /**
   * Syncs the drawer highlight with a fragment tag. Passing false selects the item without running
   * its click listener, so the fragment is not opened a second time. "DASHBOARD" leaves the
   * selection unchanged. Tags with no drawer match here, such as "FEEDS" or "BOOKMARKS", clear it.
   */
  public void navigateTo(String tag) {
    if (drawer != null) {
      switch (tag) {
        case "HOME":
          drawer.setSelection(homeItem, false);
          break;
        case "VIDEOS":
          drawer.setSelection(videosItem, false);
          break;
        case "EVENTS":

          drawer.setSelection(eventsItem, false);
          break;
        case "EXPLORE":
          drawer.setSelection(exploreItem, false);
          break;
        case "CELEB":
          drawer.setSelection(celebItem, false);
          break;
        case "FORUMS":
          drawer.setSelection(forumsItem, false);
          break;
        case "DASHBOARD":
          break;

        default:
          // No drawer item uses identifier -1, so this clears any highlight.
          drawer.setSelection(-1L);
          break;
      }
    }
  }

  /**
   * Sets the toolbar as the action bar and creates every drawer item and the account header, then
   * builds the drawer. Section items call showFragment or showCategories. Item listeners return
   * false, which leaves the drawer's default click handling in place.
   */
  public void setupDrawer() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar); // Sets the Toolbar to act as the ActionBar for this Activity window.

    // Get a support ActionBar corresponding to this toolbar
    if (getSupportActionBar() != null) {

      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);

      getSupportActionBar().setTitle(" ");
    }

    homeItem = new PrimaryDrawerItem().withIdentifier(1L).withName(R.string.home).withIcon(
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home, getTheme())).withOnDrawerItemClickListener(
        (view, i, iDrawerItem) -> {
          showCategories();
          return false;
        });

    // The favourites entry opens the forum tab set for signed-in users and the Login screen for
    // guests.
    favouriteItem = new PrimaryDrawerItem().withIdentifier(14L).withName(R.string.favourite).withIcon(
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hearted, getTheme()))
        .withOnDrawerItemClickListener(
            (view, i, iDrawerItem) -> {
              if (SessionPrefs.hasAccessToken(Home.this)) {
                showForumsTabs();
              } else {
                startActivity(new Intent(Home.this, Login.class));
              }
              return false;
            });

    exploreItem = new PrimaryDrawerItem().withIdentifier(11L).withName(R.string.explore).withIcon(
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_explore, getTheme()))
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
          showFragment(new ArticleListFragment(), "EXPLORE");
          return false;
        });

    celebItem = new PrimaryDrawerItem().withIdentifier(4L).withName(R.string.person).withIcon(
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_buddy, getTheme()))
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
          showFragment(new PersonsFragment(), "CELEB");
          return false;
        });

    videosItem = new PrimaryDrawerItem().withIdentifier(6L).withName(R.string.video).withIcon(
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_video, getTheme()))
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
          showFragment(new VideoFeedFragment(), "VIDEOS");
          return false;
        });
    eventsItem = new PrimaryDrawerItem().withIdentifier(7L).withName(R.string.gallery).withIcon(
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_event, getTheme()))
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
          // The gallery reads "cat" and "search" from the extras of the intent that launched this
          // activity. "search" is false when absent.
          GalleryFragment galleryFragment = new GalleryFragment();
          Bundle args = new Bundle();
          args.putString("cat", getIntent().getStringExtra("cat"));
          args.putBoolean("search", getIntent().getBooleanExtra("search", false));
          galleryFragment.setArguments(args);
          showFragment(galleryFragment, "EVENTS");
          return false;
        });

    forumsItem = new PrimaryDrawerItem().withIdentifier(8L).withName(R.string.forums).withIcon(
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_forum, getTheme()))
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {

          showFragment(new ForumsFragment(), "FORUMS");
          return false;
        });
    PrimaryDrawerItem feedsItem = new PrimaryDrawerItem().withIdentifier(11L).withName(R.string.my_feeds).withIcon(
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dashboard, getTheme()))
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {

          showFragment(new NewsFeedFragment(), "FEEDS");
          return false;
        });
    PrimaryDrawerItem dashboardItem = new PrimaryDrawerItem().withIdentifier(12L).withName(R.string.dashboard).withIcon(
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dash, getTheme()))
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {

          // Guests are sent to Login. Signed-in users whose lower-cased name equals one of two
          // hard-coded names get the dashboard from the "admin" module. If that module is not
          // installed yet, it is downloaded with a NavigateToDashBoard callback. Every other
          // signed-in user sees showAccessDenied.
          if (SessionPrefs.hasAccessToken(this)) {

            // toLowerCase is called on this value, so getUserName must return non-null for a
            // signed-in user.
            String user = SessionPrefs.getUserName(this);
            if (user.toLowerCase().equals("devtest") || user.toLowerCase().equals("sampleuser")) {

              if (ModuleInstaller.isModuleInstalled(Home.this, "admin")) {
                try {
                  // The dashboard class is loaded by name because it belongs to the "admin"
                  // module. If loading fails, the error is only logged.
                  startActivity(new Intent(Home.this, Class.forName("com.sylarix.admin.Dashboard")));
                } catch (ClassNotFoundException e) {
                  e.printStackTrace();
                  Log.e("TAG", "onNavigationItemSelected: ", e);
                }
              } else {
                ModuleInstaller.downloadModule(this, "admin",
                    new NavigateToDashBoard(this));
              }
            } else {
              showAccessDenied();
            }
          } else {
            startActivity(new Intent(this, Login.class));
          }
          return false;
        }).withSelectable(false);
    PrimaryDrawerItem bookmarkItem = new PrimaryDrawerItem().withIdentifier(13L).withName(R.string.bookmarks).withIcon(
        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_bookmarked, null))
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {

          // Bookmarks reuse NewsListFragment with its "bookmark" flag set. The "BOOKMARKS" tag
          // makes showFragmentClass demand a login first.
          NewsListFragment newsListFragment = new NewsListFragment();
          Bundle args = new Bundle();
          args.putBoolean("bookmark", true);
          newsListFragment.setArguments(args);
          showFragment(newsListFragment, "BOOKMARKS");
          return false;
        });

    com.mikepenz.materialdrawer.AccountHeaderBuilder builder = new com.mikepenz.materialdrawer.AccountHeaderBuilder();

    // Tapping the header selection view opens the profile when signed in. Otherwise it closes the
    // drawer and opens Login. Returning true marks the click as handled.
    builder.withActivity(this)
        .withHeaderBackground(R.drawable.header_bg).withSelectionListEnabledForSingleProfile(false)

        .withOnAccountHeaderSelectionViewClickListener((view, i) -> {
          if (SessionPrefs.hasAccessToken(Home.this)) {
            startActivity(new Intent(Home.this, Profile_Home.class));
          } else {
            drawer.closeDrawer();
            startActivity(new Intent(this, Login.class));
          }
          return true;
        })
        .withTranslucentStatusBar(false);
    accountHeader = builder.build();
    // The guest profile is placed at index 0, the index updateProfileHeader removes before it adds
    // the replacement profile.
    accountHeader.addProfile(new ProfileDrawerItem()
        .withName(R.string.welcome)
        .withEmail("Guest")
        .withIcon(SessionPrefs.getProfileImage(this))
        .withOnDrawerItemClickListener((view, i, iProfile) -> {

          drawer.closeDrawer();
          startActivity(new Intent(Home.this, Profile_Home.class));

          return true;
        }), 0);

    PrimaryDrawerItem settingsItem = new PrimaryDrawerItem().withIdentifier(7L).withName(R.string.settings).withSelectable(false)
        .withIcon(R.drawable.ic_settings).withOnDrawerItemClickListener((view, i, iDrawerItem) -> {

          startActivity(new Intent(this, Settings.class));
          return false;
        });

    SecondaryDrawerItem feedbackItem = new SecondaryDrawerItem()
        .withName(R.string.feedback).withSelectable(false)
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
          // versionName is reused to hold the whole mail body: a separator followed by OS version,
          // app version, brand, model and manufacturer. If the package lookup fails, the body
          // stays null and the mail is sent with no text.
          String versionName = null;
          try {
            versionName = getPackageManager()
                .getPackageInfo(getPackageName(), 0).versionName;
            String extra_message =
                "\n\n-----------------------------\nPlease don't remove this information\n "
                    +
                    "Device OS: Android \n Device OS version: " +
                    Build.VERSION.RELEASE + "\n App Version: " +
                    versionName + "\n Device Brand: " + Build.BRAND + "\n "
                    + "Device Model: " + Build.MODEL +
                    "\n Device Manufacturer: " + Build.MANUFACTURER;
            versionName = extra_message;

          } catch (PackageManager.NameNotFoundException ignored) {

          }
          Intent emailIntent = new Intent(Intent.ACTION_SEND);
          // The message/rfc822 type limits the chooser to apps that handle email.
          emailIntent.setType("message/rfc822");
          emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
          emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback/Query from android app");
          emailIntent.putExtra(Intent.EXTRA_TEXT, versionName);
          startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));

          return false;
        });

    SecondaryDrawerItem shareItem = new SecondaryDrawerItem()
        .withName(R.string.share_app).withSelectable(false)
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
          Intent sharingIntent = new Intent(Intent.ACTION_SEND);
          sharingIntent.setType("text/plain");
          String shareBody = "I loved this \"NEW\" Buzzline app Check Out at " +
              "https://buzzline.example/download";
          sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
          startActivity(Intent.createChooser(sharingIntent, "Share"));
          return false;
        });

    SecondaryDrawerItem rateItem = new SecondaryDrawerItem()
        .withName(R.string.rate_us).withSelectable(false)
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
          // Tries the store app's market URI first. If no activity can handle it, it falls back to
          // the web store page.
          Uri uri = Uri.parse("market://details?id=" + getPackageName());
          Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
          // NO_HISTORY keeps the store page out of this task's back stack once the user leaves it.
          goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
              Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
          try {
            startActivity(goToMarket);
          } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
          }
          return false;
        });

    SecondaryDrawerItem aboutItem = new SecondaryDrawerItem()
        .withName(R.string.about_us).withSelectable(false)
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
          startActivity(new Intent(this, About_Us.class));
          return false;
        });


    // Build the drawer on the UI thread
    runOnUiThread(() -> {
      // onCreate runs on the main thread, so runOnUiThread executes this block at once. The drawer
      // field is therefore set before setupDrawer returns.
      com.mikepenz.materialdrawer.DrawerBuilder drawerBuilder = new com.mikepenz.materialdrawer.DrawerBuilder();
      drawerBuilder.withActivity(this);
      drawerBuilder.withAccountHeader(accountHeader);
      drawerBuilder.withToolbar(toolbar);
      drawerBuilder.withActionBarDrawerToggle(true);
      drawerBuilder.withActionBarDrawerToggleAnimated(true);
      drawerBuilder.withSelectedItem(-1L);
      drawerBuilder.withSliderBackgroundColor(ThemeHelper.getPrimaryColor(getApplicationContext()));
      // Order in the drawer: dashboard, feeds, favourites and bookmarks, then a divider, then the
      // section entries.
      drawerBuilder.addDrawerItems(dashboardItem, feedsItem,favouriteItem,bookmarkItem, new DividerDrawerItem()
          ,homeItem, exploreItem, celebItem, forumsItem, videosItem
          , eventsItem);
      drawer = drawerBuilder.build();
      // The two module-based items are added only for one hard-coded account name, matched
      // case-sensitively.
      if (SessionPrefs.getUserName(this).equals("sampleuser")) {
        PrimaryDrawerItem brirevoItem = new PrimaryDrawerItem()
            .withIdentifier(200L).withName("Fan Fiction").withIcon(R.drawable.ic_brirevo).withBadge("new")
            .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
              // Same pattern as the dashboard. If the module is installed, the fragment class is
              // loaded by name and shown under the "FAN FICTION" tag. Otherwise the module is
              // downloaded with a NavigateToBrireVo callback.
              if (ModuleInstaller.isModuleInstalled(this, "brirevo")) {
                try {
                  showFragmentClass(
                      Class.forName(
                          "app.brirevo.ui.CategoryListFragment"), "FAN FICTION");
                } catch (ClassNotFoundException e) {
                  e.printStackTrace();
                  Toast.makeText(this, "Problem Loading Podcast List", Toast.LENGTH_SHORT).show();
                }
              } else {
                ModuleInstaller.downloadModule(this,
                    "brirevo", new NavigateToBrireVo(this));
              }
              return false;
            });
        drawer.addItem(brirevoItem);
        PrimaryDrawerItem podcastItem = new PrimaryDrawerItem()
            .withIdentifier(201L).withName(R.string.podcast).withIcon(R.drawable.ic_podcast).withBadge("new")
            .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
              // The podcast screen is an activity loaded by name from its module. It is downloaded
              // first, with a NavigateToPodcast callback, when the module is missing.
              if (ModuleInstaller.isModuleInstalled(this, "podcast")) {
                try {
                  startActivity(new Intent(this, Class.forName("com.sylarix.podcast.Podcast")));
                } catch (ClassNotFoundException e) {
                  e.printStackTrace();
                  Toast.makeText(this, "Problem Loading Podcast List", Toast.LENGTH_SHORT).show();
                }
              } else {
                ModuleInstaller
                    .downloadModule(this, "podcast", new NavigateToPodcast(this));
              }
              return false;
            });
        drawer.addItem(podcastItem);
      }
      // A divider separates the section entries from the utility entries (settings, feedback,
      // share, rate, about), which are added last.
      drawer.addItems(new com.mikepenz.materialdrawer.model.interfaces.IDrawerItem[]{new DividerDrawerItem()});

      drawer.addItems(settingsItem, feedbackItem, shareItem, rateItem, aboutItem);
      drawer.getRecyclerView().setVerticalScrollBarEnabled(false);
      drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
      getSupportActionBar()
          .setDisplayHomeAsUpEnabled(true);
      // show or hide the default home button
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
      // Runs after the drawer exists, because updateProfileHeader resets and edits the drawer.
      updateProfileHeader();
    });

  }

  /**
   * For signed-in users, fills the pager with four swipeable tabs: forums, topics, movies and
   * persons. Guests are sent to Login. Clearing categoriesShown makes the next back press return
   * to the category pager.
   */
  public void showForumsTabs() {

    if (SessionPrefs.hasAccessToken(Home.this)) {
      List<String> frag_titles = new ArrayList<>();

      AppBarLayout appbar = findViewById(R.id.appBarLayout);
      appbar.setExpanded(true, true);

      FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getLifecycle());
      Bundle args = new Bundle();
      Fragment fragment;

      // Titles are added in the same order as fragments, so the mediator labels each position
      // correctly.
      fragment = new ForumListFragment();
      fragment.setArguments(args);
      adapter.addFragment(fragment);
      frag_titles.add(getResources().getString(R.string.forums));

      fragment = new TopicsFragment();
      adapter.addFragment(fragment);
      frag_titles.add(getString(R.string.topic));

      fragment = new CelebMoviesFragment();
      fragment.setArguments(args);
      adapter.addFragment(fragment);
      frag_titles.add(getResources().getString(R.string.movies));

      fragment = new CelebListFragment();
      fragment.setArguments(args);
      adapter.addFragment(fragment);
      frag_titles.add(getResources().getString(R.string.person));
      tabLayout.setVisibility(View.VISIBLE);
      viewPager.setVisibility(View.VISIBLE);
      viewPager.setAdapter(adapter);
      viewPager.setUserInputEnabled(true);
      // Link the TabLayout and the ViewPager2 together, add an optional TabConfigurationStrategy and
      // then we just need to call attach() so that our custom tabs are correctly linked up
      new TabLayoutMediator(tabLayout,
          viewPager, (tab, position) -> tab.setText(frag_titles.get(position))).attach();
      categoriesShown = false;

    } else {
      startActivity(new Intent(Home.this, Login.class));
    }
  }

  /**
   * Returns to the category pager. It marks categoriesShown, attaches a scrolling behavior so the
   * content scrolls with the app bar, and requests "categories/list". On success, setupCategories
   * rebuilds the tabs. Errors are ignored, so whatever pager was there stays in place. Finally,
   * every fragment the fragment manager holds is removed, each in its own transaction.
   */
  public void showCategories() {
    AppBarLayout appbar = findViewById(R.id.appBarLayout);
    appbar.setExpanded(true, true);
    categoriesShown = true;
    View linearLayout = findViewById(R.id.linearLayout);
    AppBarLayout.ScrollingViewBehavior scrollingViewBehavior = new AppBarLayout.ScrollingViewBehavior();
    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) linearLayout.getLayoutParams();
    params.setBehavior(scrollingViewBehavior);
    linearLayout.requestLayout();
    new NetworkTask(getApplicationContext(), "categories/list", new NetworkTask.ResponseListener() {
      @Override
      public void onSuccess(JSONObject output) {
        setupCategories(output);
      }

      @Override
      public void onError(com.android.volley.VolleyError apiError) {

      }
    }).execute();

    for (Fragment f : getSupportFragmentManager().getFragments()) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.remove(f);
      transaction.commit();
    }
  }

  /**
   * Only request code 100, used by checkForUpdate's update flow, is handled here.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 100) {
      // On success the listener stays registered, so onStateUpdate can offer the restart.
      if (resultCode != RESULT_OK) {
        Log.e("", "Update flow failed! Result code: " + resultCode);
        appUpdateManager.unregisterListener(this);
      }

    }
  }


  /**
   * Handles back presses in this order: close an open drawer; otherwise return to categories from
   * any other view; otherwise go back to tab 0; otherwise require a second press within 2000 ms to
   * exit. For example, presses at 0 s and 1.5 s finish the activity, while a press at 2.5 s only
   * opens a new window.
   */
  @Override
  public void onBackPressed() {
    // handle backpress for the drawer if it is opened

    if (drawer != null && drawer.isDrawerOpen()) {
      // the drawer is open, close it now
      drawer.closeDrawer();
    } else if (!categoriesShown) {
      showCategories();

    } else if (viewPager.getCurrentItem() != 0) {
      selectPage(0);
    } else {
      if (pressedBackOnce) {


        // exitToast is non-null here, because pressedBackOnce becomes true only in the branch that
        // creates the toast.
        exitToast.cancel();
        this.finish();
      } else {
        pressedBackOnce = true;
        exitToast = Toast.makeText(Home.this, getResources().getString(R.string.press_to_exit),
            Toast.LENGTH_SHORT);
        exitToast.show();
        // Uses the main thread's looper, since back presses arrive there. The flag resets after
        // two seconds.
        new Handler().postDelayed(
            () -> pressedBackOnce = false, 2000);
      }
    }

  }

  /**
   * Instead of adapting the existing views, this relaunches the activity with its launching intent
   * in a cleared task, with transitions suppressed on both finish and start. onCreate then
   * rebuilds the whole screen.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    Intent intent = getIntent();
    overridePendingTransition(0, 0);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    finish();
    overridePendingTransition(0, 0);
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The intro is launched on top when its preference flag is unset. This activity still finishes
    // building underneath it.
    if (!AppPreferences
        .getPreferenceFlag(this, AppPreferences.introKey)) {
      startActivity(new Intent(this, AppIntro.class));
    }

    setContentView(R.layout.activity_home);
    // These fields must be set before setupDrawer and the start view run, because
    // showFragmentClass, setupCategories and showForumsTabs use them.
    tabLayout = findViewById(R.id.tabs);
    viewPager = findViewById(R.id.viewpager);
    setupDrawer();

    // The start view and the update check run on the main thread, as they change views.
    Thread thread = new Thread() {
      @Override
      public void run() {
        openStartView(getIntent());
        checkForUpdate();

      }
    };
    // The Thread object serves only as a Runnable and is never started. Because this runs on the
    // main thread, runOnUiThread calls run() immediately.
    runOnUiThread(thread);
    new InAppNotify(this);

  }

  /**
   * Wires the search action and the three badge icons. Each badge click opens its screen, or Login
   * for guests, resets its stored count to 0 and calls onResult with its key ("notify", "msg" or
   * "request") so the badge hides. The count is reset even when Login is opened.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.home, menu);

    searchItem = menu.findItem(R.id.action_search);
    searchItem.setOnMenuItemClickListener(menuItem -> {
      Intent search = new Intent(Home.this, Search_View.class);
      overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
      startActivity(search);
      return false;
    });

    View rlNotify = menu.findItem(R.id.notify).getActionView();
    RelativeLayout menuNotify = rlNotify.findViewById(R.id.menuicon);
    // The badge text views are kept in fields so onResult can update them later.
    notifyCount = menu.findItem(R.id.notify).getActionView().findViewById(R.id.txtCount);

    menuNotify.setOnClickListener(v -> {
      startIfLoggedIn(new Intent(Home.this, IF_Notifications_List.class));
      NotificationCounts.setNotifyCount(this, 0);
      onResult("notify");
    });
    View rlMessage = menu.findItem(R.id.message).getActionView();
    RelativeLayout menuMessage = rlMessage.findViewById(R.id.menuicon);
    ImageView messageView = rlMessage.findViewById(R.id.image);
    messageCount = menu.findItem(R.id.message).getActionView().findViewById(R.id.txtCount);

    messageView.setImageResource(R.drawable.ic_unread);
    menuMessage.setOnClickListener(v -> {
      startIfLoggedIn(new Intent(Home.this, Message_Activity.class));
      NotificationCounts.setMsgCount(this, 0);
      onResult("msg");
    });

    View rlRequest = menu.findItem(R.id.req).getActionView();
    RelativeLayout menuRequest = rlRequest.findViewById(R.id.menuicon);
    ImageView requestView = rlRequest.findViewById(R.id.image);
    requestCount = menu.findItem(R.id.req).getActionView().findViewById(R.id.txtCount);

    requestView.setImageResource(R.drawable.ic_req);
    menuRequest.setOnClickListener(v -> {
      startIfLoggedIn(new Intent(Home.this, Buddy_Request.class));
      NotificationCounts.setReqCount(this, 0);
      onResult("request");
    });

    return true;
  }

  /**
   * Does nothing until setupDrawer has created accountHeader. After that it syncs the header with
   * the current login state and highlights the drawer item for the container fragment's tag, or
   * "HOME" when the container is empty.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (accountHeader != null) {
      updateProfileHeader();

      navigateTo(
          getSupportFragmentManager().findFragmentById(R.id.fragment) != null ?
              getSupportFragmentManager().findFragmentById(R.id.fragment).getTag() : "HOME");
    }
  }

  /**
   * For signed-in users, refreshes all three badges half a second after the activity starts.
   */
  @Override
  protected void onStart() {
    super.onStart();

    if (SessionPrefs.hasAccessToken(this)) {
      new Handler().postDelayed(() -> {

        onResult("msg");
        onResult("request");
        onResult("notify");
      }, 500);
    }
  }

  /**
   * Redraws one badge from the count stored in NotificationCounts. A count above zero shows the
   * number; zero hides the badge. Unknown keys and guests change nothing. The new thread only
   * posts the work back to the UI thread, where the views are touched.
   */
  @Override
  public void onResult(String message) {
    if (SessionPrefs.hasAccessToken(this)) {
      Thread t = new Thread() {
        @Override
        public void run() {
          synchronized (this) {
            Home.this.runOnUiThread(() -> {
              switch (message) {

                case "msg":
                  // A positive message count also shows a short toast with the count, which the
                  // other two badges do not do.
                  if (NotificationCounts.getMsgCount(Home.this) > 0) {
                    if (messageCount != null) {
                      messageCount.setText(String.valueOf(NotificationCounts.getMsgCount(Home.this)));
                      messageCount.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(Home.this, "msg" + NotificationCounts.getMsgCount(Home.this),
                        Toast.LENGTH_SHORT).show();
                  } else if (messageCount != null) {
                    messageCount.setVisibility(View.GONE);
                  }

                  break;
                case "notify":
                  if (NotificationCounts.getNotifyCount(Home.this) > 0) {
                    if (notifyCount != null) {
                      notifyCount.setText(String.valueOf(NotificationCounts.getNotifyCount(Home.this)));
                      notifyCount.setVisibility(View.VISIBLE);
                    }
                  } else if (notifyCount != null) {
                    notifyCount.setVisibility(View.GONE);
                  }
                  break;

                case "request":
                  if (NotificationCounts.getReqCount(Home.this) > 0) {
                    if (requestCount != null) {
                      requestCount.setText(String.valueOf(NotificationCounts.getReqCount(Home.this)));
                      requestCount.setVisibility(View.VISIBLE);
                    }
                  } else if (requestCount != null) {
                    requestCount.setVisibility(View.GONE);
                  }
                  break;

              }

            });

          }
        }
      };
      t.start();
    }
  }
}
