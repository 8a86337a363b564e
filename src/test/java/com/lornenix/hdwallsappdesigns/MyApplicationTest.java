/*
 * Robolectric checks of app-wide start-up, run with CompletingMediaScannerShadow so that scan
 * callbacks complete. The checks cover three things: the image loader is initialised and a user
 * agent is stored when the app starts, and the home screen's HTTP client sends that same agent; a
 * list of images handed back to the application is kept; and files saved or deleted through
 * AppUtils reach the media scanner.
 */
package com.lornenix.hdwallsappdesigns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.android.objects.ImageData;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.utils.AppConstants;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.params.HttpProtocolParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScannerShadow.class)
public class MyApplicationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loaderReadyAndUserAgentOnTheHomeClient() {
        assertTrue(ImageLoader.getInstance().isInited());
        // The agent text is also the assertion message, so a failure shows it. The stored agent
        // must end with the package name and version "1.0" in parentheses.
        String agent = AppUtils.getPrefString(app, "USER_AGENT", "");
        assertTrue(agent, agent.endsWith("(" + app.getPackageName() + ";1.0)"));

        // a launch after this version's first-launch clear, as a second launch is
        AppUtils.putPrefBoolean(app, AppConstants.KEY_CLEAR_DATA_PREFIX + AppUtils.getVersionCode(app), false);
        // Today's date in dd-MM-yyyy counts as zero days since the last update.
        AppUtils.putPrefString(app, "last_user_update", AppUtils.formatDate(System.currentTimeMillis(), "dd-MM-yyyy"));
        TestSupport.startServer();
        TestSupport.setOnline(true);
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to 10 s for the config answer to be stored, which proves the home client has
        // made its request.
        assertTrue(TestSupport.idleUntil(() -> AppUtils.getPrefString(home, "last_responce_data", "").length() > 0, 10000));
        // httpClient is not exposed, so reflection reads it.
        AsyncHttpClient client = ReflectionHelpers.getField(home, "httpClient");
        assertEquals(agent, HttpProtocolParams.getUserAgent(client.getHttpClient().getParams()));
    }

    @Test
    public void keptImagesSurviveBeingHandedBack() {
        MyApplication my = (MyApplication) app;
        // The same list object goes back in, and the count of one expects it to be kept as is.
        ArrayList<ImageData> kept = my.getImages();
        kept.add(new ImageData());
        my.setImages(kept);
        assertEquals(1, my.getImages().size());
    }

    @Test
    public void savedAndDeletedFilesGoToTheMediaScanner() throws Exception {
        File file = new File(AppUtils.getStoragePath(app), "x.jpg");
        // createNewFile returns true only if the file did not exist yet.
        assertTrue(file.createNewFile());
        AppUtils.scanFile(app, file);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));

        // Clearing the recorded paths means the next check can only pass through the delete's own
        // scan.
        ShadowMediaScannerConnection.reset();
        AppUtils.deleteFile(app, file);
        assertFalse(file.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        // The first broadcast sent must be the scan request for the deleted file's Uri.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.getAction());
        assertEquals(Uri.fromFile(file), sent.getData());
    }
}
