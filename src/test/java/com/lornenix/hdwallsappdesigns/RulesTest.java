/*
 * Robolectric checks of helper rules: day and millisecond differences, the back-press exit window,
 * how saved photos are named and listed in the album, how a stored config is copied into
 * preferences while absent fields keep the readers' defaults, and the image cache kept per
 * category and offset.
 */
package com.lornenix.hdwallsappdesigns;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;

import com.android.objects.ImageData;
import com.lornenix.hdwallsappdesigns.database.CacheCleaner;
import com.lornenix.hdwallsappdesigns.utils.AdDataUtils;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.BackPressGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The image field becomes "1/" + name + ".jpg", so a test can check that the field was stored.
     */
    private static ImageData image(String id, String name) {
        ImageData data = new ImageData();
        data.id = id;
        data.name = name;
        data.image = "1/" + name + ".jpg";
        return data;
    }

    @Test
    public void daysAndAgeAsSplashActivityReadsThem() {
        // Both dates are first converted from dd-MM-yyyy to yyyy-MM-dd; 10 to 12 March gives 2
        // days.
        assertEquals(2, AppUtils.daysBetween(AppUtils.convertDate("10-03-2020", "dd-MM-yyyy", "yyyy-MM-dd"),
                AppUtils.convertDate("12-03-2020", "dd-MM-yyyy", "yyyy-MM-dd")));
        long now = System.currentTimeMillis();
        assertEquals(1000, AppUtils.timeBetween("" + (now - 1000), "" + now));
        // A start of "0" yields now itself, so a stored time of "0" always reads as older than any
        // interval.
        assertEquals(now, AppUtils.timeBetween("0", "" + now));
    }

    @Test
    public void exitWindowOpensAndCloses() {
        // The window end is a static field, so the clock is moved an hour on to close any window
        // that an earlier use left open.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertFalse(BackPressGuard.canExit());
        BackPressGuard.startExitWindow(3000);
        assertTrue(BackPressGuard.canExit());
        // 2900 ms into a 3000 ms window it is still open; at 3100 ms it is closed, because canExit
        // compares with a strict "less than".
        ShadowSystemClock.advanceBy(Duration.ofMillis(2900));
        assertTrue(BackPressGuard.canExit());
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertFalse(BackPressGuard.canExit());
    }

    @Test
    public void savedPhotoNamingAndAlbumListing() throws Exception {
        ImageData photo = image("7", "red");
        assertFalse(AppUtils.isPhotoDownloaded(app, photo));
        // The name is built the same way as getPhotoPath's name, the app prefix + "_7_red", so the
        // two paths must match.
        String saved = AppUtils.saveBitmap(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                "Bridal Lehenga Designs_" + photo.id + "_" + photo.name, 100, "jpg");
        assertEquals(AppUtils.getPhotoPath(app, photo), saved);
        assertTrue(AppUtils.isPhotoDownloaded(app, photo));

        File cache = new File(AppUtils.getStoragePath(app), ".cache");
        cache.mkdirs();
        // A file in the hidden .cache folder must not appear, so the album lists only the saved
        // photo.
        assertTrue(new File(cache, "cached.jpg").createNewFile());
        assertEquals(Collections.singletonList(saved), AppUtils.getAlbumImagePaths(app));
    }

    @Test
    public void storedConfigAppliedKeepingReadersDefaults() {
        // The config sets only add_data, banner_ad_unit_id, clear_data_count and meta_data; every
        // other field is absent.
        AppUtils.putPrefString(app, "last_responce_data", "{\"statuscode\":1,\"add_data\":0,\"banner_ad_unit_id\":\"b\","
                + "\"clear_data_count\":5,\"meta_data\":{\"ideas_categoryDatas\":[{\"category_id\":\"9\"}]}}");
        AdDataUtils.loadAdUnits(app);
        AdDataUtils.loadAdSettings(app);
        AdDataUtils.loadAdIntervals(app);
        assertEquals("b", AppUtils.getPrefString(app, "banner_ad_unit_id", ""));
        // The defaults passed here differ from the stored values, so a match proves the value was
        // written: 0 rather than 1, and 5 rather than 2.
        assertEquals(0, AppUtils.getPrefInt(app, "add_data", 1));
        assertEquals(5, AppUtils.getPrefInt(app, "clear_data_count", 2));
        assertTrue(AppUtils.getPrefString(app, "meta_data", "").contains("\"category_id\":\"9\""));
        // Absent fields are not written, so each reader's own default comes back.
        assertEquals("", AppUtils.getPrefString(app, "rewarded_ad_unit_id", ""));
        assertTrue(AppUtils.getPrefBoolean(app, "check_google_rewarded_video_ad", true));
        assertEquals(3600000, AppUtils.getPrefLong(app, "last_update_data_interval", 3600000));
        assertFalse(AdDataUtils.shouldShowNotice(app));
    }

    @Test
    public void imageCacheRoundTripAndClean() {
        CacheCleaner cache = new CacheCleaner(app);
        cache.saveImageData(image("1", "a"), "1", "0");
        cache.saveImageData(image("2", "b"), "1", "0");
        cache.saveImageData(image("3", "c"), "2", "0");
        // A second save of id 2 in category 1 replaces b rather than adding to it, so category 1
        // holds two entries, a then b2.
        cache.saveImageData(image("2", "b2"), "1", "0");
        // A new CacheCleaner reads the same entries, so they are stored beyond the instance that
        // wrote them.
        ArrayList<ImageData> cached = new CacheCleaner(app).getCachedImages("1", "0");
        assertEquals(2, cached.size());
        assertEquals("a", cached.get(0).name);
        assertEquals("b2", cached.get(1).name);
        assertEquals("1/b2.jpg", cached.get(1).image);
        // One clean() empties every category, not only category 1.
        cache.clean();
        assertTrue(cache.getCachedImages("1", "0").isEmpty());
        assertTrue(cache.getCachedImages("2", "0").isEmpty());
    }
}
