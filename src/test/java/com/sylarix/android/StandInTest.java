package com.sylarix.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import app.network.RequestManager;
import app.network.SessionPrefs;
import com.squareup.picasso.PicassoProvider;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.utils.AppPreferences;
import standin.StandInServer;

/** Base of the tests: the stand-in server runs, and this host trusts its certificate as a device trusts an installed CA. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected Context context;

    @BeforeClass
    public static void startServer() {
        StandInServer.installCa();
    }

    @Before
    public void newRequestQueue() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test has a new application: the process-wide queue of the previous one is dropped.
        Field instance = RequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Answers still on their way to the previous test are dropped, not delivered into this one.
        RequestManager previous = (RequestManager) instance.get(null);
        if (previous != null) {
            previous.getRequestQueue().cancelAll(request -> true);
            previous.getRequestQueue().stop();
        }
        instance.set(null, null);
        // As is the view-model factory's, which would hand a new AndroidViewModel the previous test's application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // And FileProvider's roots, which name the previous test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        StandInServer.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The user accepted the EULA once (every BaseActivity screen asks for it until then). */
    protected void acceptEula() {
        AppPreferences.setPreferenceTrue(context, AppPreferences.eulaKey);
    }

    /** Signs in as the app's Login screen does and stores the user's info, as LoginResultHandler does. */
    protected void signInWithProfile(String user, String password) throws Exception {
        signIn(user, password);
        JSONObject info = null;
        for (int i = 0; i < StandInServer.data().getJSONArray("users").length(); i++)
            if (StandInServer.data().getJSONArray("users").getJSONObject(i).getString("username").equals(user))
                info = StandInServer.data().getJSONArray("users").getJSONObject(i);
        SessionPrefs.saveUserProfile(context, new JSONObject().put("username", user).put("sub", info.getInt("id"))
                .put("profile_pic", info.optString("profile_pic")).put("status", info.optInt("status")));
    }

    /** Runs the main looper (and its clock) until done, for at most 60 s of real time. */
    protected static void waitFor(BooleanSupplier done) {
        pump(done, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)), 60000);
    }

    /** Takes the step until done, for at most this many ms of real time. */
    protected static void pump(BooleanSupplier done, Runnable step, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            step.run();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Chooses the item with this title in the popup menu shown last (androidx PopupMenu lists it in a PopupWindow). */
    protected static void choose(String title) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("no " + title + " in the menu");
    }

    /** Switches a title's page to the tab and lets its pager settle, as the window lays it out (a forced layout at
     *  another size leaves the pager's scroll offset off, and the next switch never settles). */
    protected static void page(Tab_Details a, String tag) {
        a.selectTab(tag);
        TabLayout tabs = a.findViewById(R.id.tabs);
        ViewPager2 pager = a.findViewById(R.id.viewpager);
        waitFor(() -> tag.contentEquals(tabs.getTabAt(tabs.getSelectedTabPosition()).getText())
                && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
    }

    /** The row count of the list on the pager's page that holds a fragment of this kind (-1 while there is none). */
    protected static int pageRows(Tab_Details a, Class<? extends Fragment> kind) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f) && f.getView() != null)
                return ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
        return -1;
    }

    /** The list laid out tall enough for every row, and its rows. */
    protected static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** Draws the view once into a bitmap at its laid-out size, as the window draws it: pre-draw listeners first
     *  (a fault in a draw throws here). */
    protected static Bitmap draw(View v) {
        v.getViewTreeObserver().dispatchOnPreDraw();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Waits until the drawable shows a loaded bitmap this many pixels wide (not the smaller placeholder), and returns it. */
    protected static Bitmap waitForBitmap(Supplier<Drawable> drawable, int width) {
        waitFor(() -> drawable.get() instanceof BitmapDrawable && ((BitmapDrawable) drawable.get()).getBitmap().getWidth() == width);
        return ((BitmapDrawable) drawable.get()).getBitmap();
    }

    /** A tap on the middle of a view inside parent (a list row, or a button on one), as a finger gives it. */
    protected static void tap(ViewGroup parent, View view) {
        Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
        parent.offsetDescendantRectToMyCoords(view, r);
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The device tokens the stand-in keeps per user, as text. */
    protected static String fcmTokens() {
        return StandInServer.data().optJSONObject("fcmTokens").toString();
    }

    /** How many of the stand-in's stored objects in this collection hold all three values. */
    protected static int countWhere(String coll, String k1, int v1, String k2, int v2, String k3, int v3) {
        JSONArray arr = StandInServer.data().optJSONArray(coll);
        int n = 0;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o.optInt(k1) == v1 && o.optInt(k2) == v2 && o.optInt(k3) == v3) n++;
        }
        return n;
    }

    /** Signs in at the accounts stand-in with a password grant and stores both tokens, as the app's sign-in does. */
    protected void signIn(String user, String password) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://accounts.service.example/connect/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("grant_type=password&client_id=native.android&username=" + user + "&password=" + password)
                    .getBytes(StandardCharsets.UTF_8));
        }
        JSONObject tokens = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        SessionPrefs.saveAccessToken(context, tokens.getString("access_token"));
        SessionPrefs.saveRefreshToken(context, tokens.getString("refresh_token"));
    }
}
