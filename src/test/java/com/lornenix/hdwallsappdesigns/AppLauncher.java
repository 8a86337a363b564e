/*
 * Runs the app once under Robolectric, printing each screen's view tree and saving a PNG of it.
 * The start screen's timer is run by advancing the main looper's clock, and the activity its
 * intent names is then built from that intent. Screenshots are taken only after the waits for the
 * home screen's list.
 */
package com.lornenix.hdwallsappdesigns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test: does the host's part (Android's) with Robolectric as the host. Starts the
 * backend stand-in, launches the manifest's launcher activity, lets its timer start the home screen,
 * and prints and photographs each screen. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.out.println("backend stand-in at " + TestSupport.startServer());
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        show("start", start);
        // Runs the main-looper tasks due within 2 s; if the timer is longer, nothing has started
        // and the next line fails with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start).getNextStartedActivityForResult().intent;
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        RecyclerView moreApps = home.findViewById(R.id.list_more_apps);
        // The result is ignored, so the screenshot is taken even if the list stays empty after 10
        // s.
        TestSupport.idleUntil(() -> moreApps.getChildCount() > 0, 10000);
        // The condition is never true, so this only keeps the looper running for 1.5 s, letting
        // loads already in progress finish.
        TestSupport.idleUntil(() -> false, 1500);
        show("home", home);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " screen (" + activity.getClass().getSimpleName() + ")\n"
                + TestSupport.describe(root, ""));
        // Sized from the laid-out decor view: at w360dp-h640dp-xhdpi (2 px per dp) that is 720 ×
        // 1280; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and an earlier screenshot of the same
        // name is overwritten.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen-" + name + ".png");
    }
}
