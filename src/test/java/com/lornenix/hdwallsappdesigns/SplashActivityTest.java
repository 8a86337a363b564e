/*
 * Robolectric tests of the splash and home screens against the backend that TestSupport starts.
 * They cover fetching, storing and reusing the config; alerts when offline; an answer for another
 * package; each button; the back-press exit; the clears on a version's first launch and after some
 * days; and the rewarded video offer. home() taps the splash and builds the home screen from the
 * intent the splash fired. fetched() also waits for the more-apps row. ok() presses an alert's
 * positive button and then drains the main looper.
 */
package com.lornenix.hdwallsappdesigns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.ImageData;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.database.CacheCleaner;
import com.lornenix.hdwallsappdesigns.utils.AppConstants;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** The home screen (config, cache clear, buttons, rewarded video and ads) as the launcher opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the back-press test can hand the home screen's result back to the splash that
     * started it.
     */
    private StartActivity start;
    private Intent toHome;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.setOnline(true);
    }

    /** A tap on the splash, then the home screen from the intent the splash fired. */
    private SplashActivity home() {
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.img_splash_start).performClick();
        toHome = shadowOf(start).getNextStartedActivityForResult().intent;
        // Reading next() here consumes the splash's own start, so later next() calls only see what
        // the home screen starts.
        next();
        return Robolectric.buildActivity(SplashActivity.class, toHome).setup().get();
    }

    /** The home screen once the config has come and the more-apps row holds the stand-in's three apps. */
    private SplashActivity fetched() {
        SplashActivity home = home();
        RecyclerView row = home.findViewById(R.id.list_more_apps);
        // The row holds three children only once the config's more_apps have been applied; the
        // wait is up to 10 s.
        assertTrue(TestSupport.idleUntil(() -> row.getChildCount() == 3, 10000));
        return home;
    }

    private String pref(String key) {
        return AppUtils.getPrefString(app, key, "");
    }

    private static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String alertText() {
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    /** OK / the positive button; the dialog hands the click on through the main looper. */
    private static void ok() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The latest intent the app started (Robolectric launches none). */
    private Intent next() {
        // Returns null when nothing else has been started, which the offline and rate-us checks
        // rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Installed from the store, which the config's installer check asks for before it allows ads. */
    private void storeInstalled() {
        // The config's installer check passes only with this installer package set.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    private static View banner(SplashActivity home) {
        // This is null when the ad row has no banner.
        return ((ViewGroup) home.findViewById(R.id.lay_add_display)).getChildAt(0);
    }

    @Test
    public void fetchesStoresAndAppliesTheConfigWithAdsOnlyFromTheStoreThenReusesItWithinTheInterval() {
        SplashActivity home = fetched();
        // The first fetch is from a build not installed from the store: the config is stored and
        // add_data 0 is written, and then no video link or banner is shown.
        assertFalse(home.getSupportActionBar().isShowing());
        assertTrue(pref("last_responce_data").contains("\"banner_ad_unit_id\""));
        assertEquals(0, AppUtils.getPrefInt(app, "add_data", 1));
        assertEquals(View.GONE, home.findViewById(R.id.img_video_ads).getVisibility());
        assertNull(banner(home));

        String time = pref("last_responce_update_date");
        // The update time is stored as epoch milliseconds, checked here to be within a minute of
        // now.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(time)) < 60000);
        storeInstalled();
        // Now the build is installed from the store, and a new home screen inside the interval
        // reuses the stored config, shows the video link and a banner, and fills the row from
        // storage.
        home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_video_ads).getVisibility());
        assertTrue(banner(home) instanceof PublisherAdView);
        RecyclerView row = home.findViewById(R.id.list_more_apps);
        assertEquals(3, row.getAdapter().getItemCount());
        // For 1.5 s the update time does not change, which shows no second fetch happened.
        assertFalse(TestSupport.idleUntil(() -> !time.equals(pref("last_responce_update_date")), 1500));

        // "1" makes the stored time very old, so the next home screen fetches again and overwrites
        // it.
        AppUtils.putPrefString(app, "last_responce_update_date", "1");
        home();
        assertTrue(TestSupport.idleUntil(() -> !"1".equals(pref("last_responce_update_date")), 10000));
    }

    @Test
    public void offlineAlertsWithoutStoredConfigAndShowsAStoredOneSilently() {
        TestSupport.setOnline(false);
        SplashActivity home = home();
        // Offline with no stored config, an alert comes up; its OK finishes the home screen.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 2000));
        assertEquals(app.getString(R.string.msg_connection_not_available), alertText());
        ok();
        assertTrue(home.isFinishing());

        TestSupport.setOnline(true);
        fetched();
        // There is a stored config and an aged update time, but the device is offline.
        AppUtils.putPrefString(app, "last_responce_update_date", "1");
        TestSupport.setOnline(false);
        Dialog before = ShadowDialog.getLatestDialog();
        RecyclerView row = home().findViewById(R.id.list_more_apps);
        assertTrue(TestSupport.idleUntil(() -> row.getChildCount() == 3, 2000));
        // The row is still filled from the stored config, and no new dialog was shown.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownPackageAnswerStoresNothing() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        // The backend is pointed at a data folder whose app.properties names another package.
        Files.write(new File(data, "app.properties").toPath(), "package_name=com.example.other\ncheck_for_verify_installer_id=true".getBytes());
        String old = System.getProperty("backend.data");
        System.setProperty("backend.data", data.getPath());
        try {
            home();
            // the progress dialog opens with the request and closes with its answer
            assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        } finally {
            // The old property is restored so later tests see the usual data.
            if (old == null) {
                System.clearProperty("backend.data");
            } else {
                System.setProperty("backend.data", old);
            }
        }
        // Neither the answer nor its time is stored.
        assertEquals("", pref("last_responce_data"));
        assertEquals("", pref("last_responce_update_date"));
    }

    @Test
    public void buttonsOpenTheirScreensOnlineAndAlertOffline() {
        SplashActivity home = fetched();
        assertOpens(home, R.id.img_start, IdeasActivity.class, AppConstants.REQUEST_IDEAS);
        assertOpens(home, R.id.img_mycreation, AlbumActivity.class, AppConstants.REQUEST_ALBUM);
        // Leftover starts are dropped so each next() below belongs to its own button.
        shadowOf(home).clearNextStartedActivities();

        String pkg = app.getPackageName();
        home.findViewById(R.id.img_rateus).performClick();
        // Rate us first shows an alert and starts nothing until OK is pressed.
        assertNull(next());
        ok();
        assertEquals("market://details?id=" + pkg, next().getDataString());
        home.findViewById(R.id.img_shareapp).performClick();
        // Sharing goes through a chooser, and the SEND intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=" + pkg));
        home.findViewById(R.id.img_feedback).performClick();
        assertEquals("mailto:" + app.getString(R.string.feedback_email), next().getDataString());
        home.findViewById(R.id.txt_privacy_policy).performClick();
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // startServer returns the base URL, and the config's privacy_policy_url is that base +
        // "privacy".
        assertEquals(TestSupport.startServer() + "privacy", web.getStringExtra("web_url"));

        RecyclerView row = home.findViewById(R.id.list_more_apps);
        // A set is used, so the order of the row's children does not matter.
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            row.getChildAt(i).findViewById(R.id.img_more_app).performClick();
            opened.add(next().getDataString());
        }
        assertEquals(new HashSet<>(Arrays.asList("market://details?id=com.example.apps.one",
                "market://details?id=com.example.apps.two", "market://details?id=com.example.apps.three")), opened);

        // Offline, each button and more-app icon shows the connection alert, starts nothing, and
        // its OK leaves the screen open.
        TestSupport.setOnline(false);
        for (int id : new int[]{R.id.img_rateus, R.id.img_shareapp, R.id.img_feedback}) {
            home.findViewById(id).performClick();
            assertOfflineAlert();
        }
        row.getChildAt(0).findViewById(R.id.img_more_app).performClick();
        assertOfflineAlert();
        assertFalse(home.isFinishing());
    }

    private static void assertOpens(Activity home, int button, Class<?> screen, int requestCode) {
        home.findViewById(button).performClick();
        // Screen launches are posted to the main looper, so it is drained before the check.
        shadowOf(getMainLooper()).idle();
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
    }

    private void assertOfflineAlert() {
        assertTrue(alert().isShowing());
        assertEquals(app.getString(R.string.msg_connection_not_available), alertText());
        assertNull(next());
        ok();
    }

    @Test
    public void backTwiceWithinThreeSecondsReturnsOkAndTheSplashFinishes() {
        SplashActivity home = home();
        home.onBackPressed();
        // The first press only shows the exit toast and opens a 3 s window.
        assertEquals(app.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        // At 3.1 s the window has closed, so this press only opens a new one.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // A press inside the window finishes the screen with RESULT_OK, and that result finishes
        // the splash.
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        shadowOf(start).receiveResult(toHome, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        assertTrue(start.isFinishing());
    }

    @Test
    public void firstLaunchOfAVersionClearsOnceThenAgainAfterClearDataCountDays() throws Exception {
        TestSupport.setOnline(false); // the launch rule alone, without the fetch's own clear
        // device_id, a probe preference, a cached list entry and one entry each in the image
        // memory and disk caches are set up before the first launch.
        AppUtils.putPrefString(app, "device_id", "device-1");
        AppUtils.putPrefString(app, "probe", "stored");
        CacheCleaner lists = new CacheCleaner(app);
        ImageData image = new ImageData();
        image.id = "1";
        lists.saveImageData(image, "1", "0");
        ImageLoader loader = ImageLoader.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        loader.getMemoryCache().put("icon_1x1", bitmap);
        loader.getDiskCache().getDirectory().mkdirs();
        assertTrue(loader.getDiskCache().save("icon", bitmap));

        home();
        // The clear removes other preferences, cached lists and both image caches, but keeps
        // device_id.
        assertEquals("device-1", pref("device_id"));
        assertEquals("", pref("probe"));
        assertTrue(lists.getCachedImages("1", "0").isEmpty());
        assertNull(loader.getMemoryCache().get("icon_1x1"));
        assertFalse(loader.getDiskCache().get("icon").exists());

        AppUtils.putPrefString(app, "probe", "stored");
        lists.saveImageData(image, "1", "0");
        // The version's first-launch clear is already marked done, so here only the day count
        // since last_user_update decides.
        for (int daysAgo = 0; daysAgo <= 3; daysAgo++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -daysAgo);
            AppUtils.putPrefString(app, "last_user_update", AppUtils.formatDate(day.getTimeInMillis(), "dd-MM-yyyy"));
            home();
            boolean cleared = daysAgo > 2; // more than clear_data_count (2) days
            assertEquals(cleared ? "" : "stored", pref("probe"));
            assertEquals(cleared ? 0 : 1, lists.getCachedImages("1", "0").size());
        }
        // device_id survives every clear.
        assertEquals("device-1", pref("device_id"));
    }

    @Test
    public void rewardedVideoOfferAddsItsAdFreeIntervalOrHidesTheLinkWhenNoneLoads() {
        storeInstalled();
        SplashActivity home = fetched();
        View link = home.findViewById(R.id.img_video_ads);
        // 30 minutes of ad-free time is already set before the offer is taken.
        AppUtils.putPrefLong(app, "rewarded_video_ad_impressions_interval_temp", 1800000);
        link.performClick();
        assertTrue(alertText().contains("60 minutes"));
        ok();
        // The earned time is added: 1800000 becomes 3600000 ms, the 60 minutes the offer stated.
        assertTrue(TestSupport.idleUntil(() -> AppUtils.getPrefLong(app,
                "rewarded_video_ad_impressions_interval_temp", 0) == 3600000, 3000));
        // Inside the ad-free time the home screen shows no banner.
        assertNull(banner(fetched()));
        // The last load is set one ms beyond the 3600000 ms interval, so the check "now minus last
        // load < interval" fails and a banner is placed again.
        AppUtils.putPrefLong(app, "rewarded_video_ad_previous_load_add_timemills", System.currentTimeMillis() - 3600001);
        assertTrue(banner(fetched()) instanceof PublisherAdView);

        // With no rewarded unit stored, no video loads; OK leads to the no-video toast, and the
        // link is hidden.
        AppUtils.putPrefString(app, "rewarded_ad_unit_id", "");
        link.performClick();
        ok();
        assertTrue(TestSupport.idleUntil(() -> app.getString(R.string.msg_no_video_desc)
                .equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals(View.GONE, link.getVisibility());
    }
}
