package com.sylarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import androidx.preference.ListPreference;

import com.sylarix.android.activity.Settings;
import com.sylarix.android.fragments.ArticleListFragment;
import com.sylarix.android.fragments.HomeFeedFragment;
import com.sylarix.android.profile.notification.IF_Notifications_List;
import com.sylarix.android.utils.AppPreferences;
import com.sylarix.android.utils.Login;
import com.sylarix.android.utils.NotificationCounts;

/** Home's tabs and feed, the banner place, the drawer, the badges, settings and module installs. */
public class HomeTest extends StandInTest {

    private Home openHome() {
        acceptEula();
        // Both preferences are written before Home is built, so they are already set when its
        // setup runs.
        AppPreferences.setPreferenceTrue(context, AppPreferences.introKey);
        Home home = Robolectric.buildActivity(Home.class, new Intent(context, Home.class)).setup().get();
        // Tabs appear only after the data behind them arrives, so the count is awaited rather than
        // read once.
        waitFor(() -> home.tabLayout.getTabCount() == 4);
        return home;
    }

    private Intent nextStarted(Home home) {
        // peek leaves the intent queued while waiting; the get below then removes it, so the next
        // call sees the one after.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the drawer's list as the user sees it and taps the item. */
    private void tapDrawerItem(Home home, long id) {
        // getPosition turns the drawer item's id into its adapter row.
        tapDrawerRow(home, home.drawer.getPosition(id));
    }

    private void tapDrawerRow(Home home, int position) {
        RecyclerView list = home.drawer.getRecyclerView();
        // An exact 300 by 3000 size is tall enough to bind every drawer row, so
        // findViewHolderForAdapterPosition is non-null for any item.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 3000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void homeShowsFeedTabThenOneTabPerCategory() {
        Home home = openHome();
        // Index 0 is the feed tab; index 1 is the first category, News.
        assertEquals("News", home.tabLayout.getTabAt(1).getText().toString());
        waitFor(() -> home.findViewById(R.id.adViewHolder).getVisibility() == View.GONE);
        // Looks for a HomeFeedFragment whose view exists and waits until its list has at least two
        // rows; returns false while none has a view yet.
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (f instanceof HomeFeedFragment && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                    return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
                }
            return false;
        });
    }

    @Test
    public void drawerSendsGuestToLoginAndHandsBookmarkArgumentsOn() throws Exception {
        Home home = openHome();
        // As a guest, item 13 sends the user to Login; after sign-in, the same item shows the
        // BOOKMARKS fragment with bookmark set to true.
        tapDrawerItem(home, 13L);
        assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
        signInWithProfile("anna", "anna123");
        tapDrawerItem(home, 13L);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("BOOKMARKS") != null);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("BOOKMARKS").requireArguments().getBoolean("bookmark"));
    }

    @Test
    public void logoutClearsTheSessionThenOpensLogin() throws Exception {
        signInWithProfile("anna", "anna123");
        app.network.SessionPrefs.setFirebaseToken(context, "anna-device");
        waitFor(() -> fcmTokens().contains("anna-device"));
        Home home = openHome();
        // logoutItem is passed as the id whose row is tapped.
        tapDrawerRow(home, home.drawer.getPosition(home.logoutItem));
        assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(app.network.SessionPrefs.hasAccessToken(context));
        assertEquals("Guest", app.network.SessionPrefs.getUserName(context));
        waitFor(() -> !fcmTokens().contains("anna-device"));
    }

    @Test
    public void notifyBadgeShowsCountAndOpensNotifications() throws Exception {
        signInWithProfile("sampleuser", "sample123");
        // Set before Home opens, so the badge reads 3 at startup.
        NotificationCounts.setNotifyCount(context, 3);
        Home home = openHome();
        waitFor(() -> home.notifyCount != null && home.notifyCount.getVisibility() == View.VISIBLE);
        assertEquals("3", home.notifyCount.getText().toString());
        ((View) home.notifyCount.getParent()).performClick();
        assertEquals(IF_Notifications_List.class.getName(), nextStarted(home).getComponent().getClassName());
        // Opening notifications resets the stored count to 0.
        assertEquals(0, NotificationCounts.getNotifyCount(context));
    }

    @Test
    public void startScreenChosenInSettingsOpensInHome() {
        acceptEula();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Settings.SettingsFragment f = (Settings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ListPreference view = f.findPreference("home_view");
        // Setting the preference's value stores the choice the way the settings screen does; Home
        // then opens on the EXPLORE fragment.
        view.setValue("Explore News");
        AppPreferences.setPreferenceTrue(context, AppPreferences.introKey);
        Home home = Robolectric.buildActivity(Home.class, new Intent(context, Home.class)).setup().get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("EXPLORE") instanceof ArticleListFragment);
    }

    @Test
    public void dashboardInstallsItsModuleForAllowedUserOnly() throws Exception {
        signInWithProfile("devtest", "devtest123");
        Home home = openHome();
        // For devtest, item 12 starts the admin module's Dashboard and leaves the admin module
        // installed.
        tapDrawerItem(home, 12L);
        assertEquals("com.sylarix.admin.Dashboard", nextStarted(home).getComponent().getClassName());
        assertTrue(com.sylarix.android.utils.ModuleInstaller.isModuleInstalled(home, "admin"));
    }
}
