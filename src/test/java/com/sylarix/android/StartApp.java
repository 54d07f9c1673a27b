package com.sylarix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.squareup.picasso.PicassoProvider;
import standin.StandInServer;

/**
 * The start (README "Start", mvn -Pstart): the stand-in server runs, Splash starts as a launcher starts it, and
 * this host starts each activity the app asks for, pumps the main looper while the app works, saves a PNG of
 * each screen to target/screens/ and prints which activity shows. On a first run the EULA shows; its user taps
 * Accept. Not a test: surefire runs it only in the start profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.installCa();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File("target/screens");
        dir.mkdirs();

        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, Splash.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity shown = null;
        for (int n = 1; next != null && n <= 8; n++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
            Activity a = c.get();
            next = work(app, 6000);
            if (!a.isFinishing() || next == null) {
                shown = a;
                save(a, new File(dir, n + "-" + cls.getSimpleName() + ".png"));
                System.out.println("screen " + n + ": " + cls.getName());
            }
            if (next == null && a instanceof com.sylarix.android.activity.EULA) {
                System.out.println("the user taps Accept");
                a.findViewById(R.id.accept).performClick();
                next = work(app, 6000);
            }
        }
        System.out.println("activity shown: " + (shown == null ? "none" : shown.getClass().getName()));
    }

    /** Pumps the main looper while the app works (3 s at least), up to ms of real time or until it starts an activity. */
    private static Intent work(Application app, long ms) throws InterruptedException {
        long start = System.currentTimeMillis(), end = start + ms;
        Intent next = null;
        while ((next == null || System.currentTimeMillis() < start + 3000) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            if (next == null) next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static void save(Activity a, File png) throws Exception {
        View v = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
