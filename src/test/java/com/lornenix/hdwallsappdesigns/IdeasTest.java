/*
 * Robolectric tests of IdeasActivity: its category list, its image grid with paging and caching,
 * its full view with download, delete, set-as and share, and the share targets. Categories go into
 * the "meta_data" preference before the activity is built, so what the screen places first depends
 * on how many are stored. TestSupport's server is started before every test and can be switched
 * offline to test the connection alerts and the cached pages. Shares are read back as activity
 * starts for result with SHARE_REQUEST_CODE; some tests destroy the screen while work is still
 * running.
 */
package com.lornenix.hdwallsappdesigns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.ImageData;
import com.google.gson.Gson;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.database.CacheCleaner;
import com.lornenix.hdwallsappdesigns.ideas.IdeasDetailFragment;
import com.lornenix.hdwallsappdesigns.ideas.IdeasListFragment;
import com.lornenix.hdwallsappdesigns.utils.AppConstants;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.NavigationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/** The ideas screen, its grid, its full view and its share modes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScannerShadow.class)
public class IdeasTest {
    /**
     * Used for preferences, paths and the clipboard; Robolectric gives each test a fresh one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the lifecycle itself, for example destroying the screen
     * mid-download.
     */
    private ActivityController<IdeasActivity> screen;
    private IdeasActivity a;

    @Before
    public void setUp() {
        // The grids' pages and images are loaded through this server, and TestSupport.setOnline
        // toggles whether it is reachable.
        TestSupport.startServer();
    }

    /** IdeasActivity as the home screen's Start fires it, after storing these categories. */
    private RecyclerView open(String... ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            // Each id becomes an entry such as {"category_id":"2","category_name":"Cat 2"}, joined
            // with commas, so open("1", "2") stores an array of two entries.
            b.append(b.length() > 0 ? "," : "").append("{\"category_id\":\"").append(id)
                    .append("\",\"category_name\":\"Cat ").append(id).append("\"}");
        }
        // With no ids the preference is not written, and the grid tests that call open() rely on
        // that.
        if (ids.length > 0) AppUtils.putPrefString(app, "meta_data", "{\"ideas_categoryDatas\":[" + b + "]}");
        // setup() takes the activity through create, start, resume and visible before the test
        // touches its views.
        screen = Robolectric.buildActivity(IdeasActivity.class, new Intent(app, IdeasActivity.class)).setup();
        a = screen.get();
        return a.findViewById(R.id.list_my_ideas);
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    private void waitFor(RecyclerView rv, int n) {
        // Waits for exactly n items and at least one laid-out child, so a following getChildAt(0)
        // is not null.
        assertTrue(TestSupport.idleUntil(() -> count(rv) == n && rv.getChildCount() > 0, 10000));
        // The condition is never true, so this just keeps the looper running for 300 ms, letting
        // follow-up posts such as image binds run.
        TestSupport.idleUntil(() -> false, 300);
    }

    private Fragment shown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The message of the alert on screen, or null. */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only an AlertDialog still on screen counts; a dismissed one gives null.
        TextView m = d instanceof AlertDialog && d.isShowing() ? d.findViewById(android.R.id.message) : null;
        return m == null ? null : m.getText().toString();
    }

    /** The next share intent the screen starts (waiting for it when wait), or null. */
    private Intent started(boolean wait) {
        // A one-slot array because the lambda can only capture effectively final variables; the
        // assignment also consumes each start it finds.
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        TestSupport.idleUntil(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null, wait ? 10000 : 300);
        // Without waiting, nothing started within 300 ms is a valid answer; with waiting, it fails
        // the test.
        if (r[0] == null && !wait) return null;
        assertNotNull("nothing started", r[0]);
        // Every share in these tests must be started for result with this code.
        assertEquals(AppConstants.SHARE_REQUEST_CODE, r[0].requestCode);
        return r[0].intent;
    }

    private static int icon(ImageView v) {
        // Compares icons by the resource id their drawable was created from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void entryPlacesTheCategoryListOrTheGrid() {
        open("1", "2", "3");
        ActionBar bar = a.getSupportActionBar();
        assertEquals("Designs", bar.getTitle());
        // The up arrow is on even on the first screen of this activity.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RecyclerView cats = a.findViewById(R.id.list_my_ideas_category);
        // One row per stored category, so three.
        TestSupport.idleUntil(() -> cats.getChildCount() == 3, 2000);
        assertEquals("Cat 2", ((TextView) cats.getChildAt(1).findViewById(R.id.txt_dash_category)).getText().toString());
        cats.getChildAt(1).performClick();
        TestSupport.idleUntil(() -> shown() instanceof IdeasListFragment, 2000);
        // Category 2 has 4 images in the grid that opens.
        waitFor(a.findViewById(R.id.list_my_ideas), 4);
        // Two entries: the category list and the grid added over it.
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
        // Back returns to the category list instead of closing the activity.
        a.onBackPressed();
        TestSupport.idleUntil(() -> false, 300);
        assertNotNull(a.findViewById(R.id.list_my_ideas_category));
        assertFalse(a.isFinishing());

        waitFor(open("3"), 3);
        // With only one category stored, the grid opens directly and no category list is built.
        assertNull(a.findViewById(R.id.list_my_ideas_category));
    }

    @Test
    public void gridPagesCachesAndShowsThumbnails() {
        RecyclerView rv = open();
        // The first page holds 20 items.
        waitFor(rv, 20);
        View cell = rv.getChildAt(0);
        // A cell hides its progress bar once its thumbnail is bound.
        assertTrue(TestSupport.idleUntil(() -> cell.findViewById(R.id.progress_bar_my_ideas).getVisibility() == View.GONE, 5000));
        assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.img_my_ideas)).getDrawable()).getBitmap());
        assertEquals(View.GONE, a.findViewById(R.id.imgNoMedia).getVisibility());
        int[] inserted = new int[1];
        // Records how many rows the next page appends in one insert.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int n) {
                inserted[0] = n;
            }
        });
        // Reaching the last item loads the next page.
        rv.scrollToPosition(19);
        waitFor(rv, 25);
        // 20 + 5 = 25: the second page arrives as one insert of 5.
        assertEquals(5, inserted[0]);
        TestSupport.setOnline(false);
        // Offline at the end of the list, scrolling to the last item brings no alert and no
        // further items.
        rv.scrollToPosition(24);
        TestSupport.idleUntil(() -> false, 500);
        ImageData last = (ImageData) rv.findViewHolderForAdapterPosition(24).itemView.findViewById(R.id.img_share).getTag();
        assertTrue(last.image, last.image.endsWith("_25.jpg"));
        assertNull(alert());
        assertEquals(25, count(rv));
        // All 25 loaded items are in the cache under the keys "1", "1".
        assertEquals(25, new CacheCleaner(app).getCachedImages("1", "1").size());

        // A fresh screen opened while still offline shows the same 25 items without an alert, so
        // they come from the cache.
        waitFor(open(), 25);
        assertNull(alert());
    }

    @Test
    public void leavingTheGridWhileItLoadsClosesItsDialog() throws Exception {
        RecyclerView rv = open();
        waitFor(rv, 20);
        // Scrolling to the end starts the next page's request, which shows a dialog.
        rv.scrollToPosition(19);
        // One main-thread task at a time, so the screen closes while the next page's request runs.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Fails the test if the dialog has not appeared within 10 s.
        long deadline = System.currentTimeMillis() + 10000;
        while (!ShadowDialog.getLatestDialog().isShowing()) {
            assertTrue(System.currentTimeMillis() < deadline);
            // Runs one main-thread task only when one is due; otherwise sleeps so the background
            // request can progress.
            if (main.getNextScheduledTaskTime().toMillis() > 0) main.runOneTask();
            else Thread.sleep(5);
        }
        screen.pause().stop().destroy();
        // Destroying the screen dismisses the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyCategoryShowsNoMediaText() {
        open("9");
        TextView none = a.findViewById(R.id.imgNoMedia);
        assertTrue(TestSupport.idleUntil(() -> none.getVisibility() == View.VISIBLE, 10000));
        // Category 9 has no images, so the grid is replaced by this message.
        assertEquals(app.getString(R.string.msg_no_images_found), none.getText().toString());
    }

    @Test
    public void shareIconDownloadsSavesAndShares() {
        RecyclerView rv = open("3");
        waitFor(rv, 3);
        View share = rv.getChildAt(0).findViewById(R.id.img_share);
        // Sharing from the grid downloads the image first, to the path AppUtils.getPhotoPath gives
        // for the cell's ImageData.
        share.performClick();
        Intent send = started(true);
        File file = new File(AppUtils.getPhotoPath(app, (ImageData) share.getTag()));
        assertTrue(file.isFile());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getPackage());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fullViewDownloadsDeletesSetsAsAndShares() {
        RecyclerView rv = open("3");
        waitFor(rv, 3);
        // The cell's tag holds the ImageData used to work out the expected file.
        View cell = rv.getChildAt(1).findViewById(R.id.lay_my_ideas);
        ImageData photo = (ImageData) cell.getTag();
        cell.performClick();
        TestSupport.idleUntil(() -> shown() instanceof IdeasDetailFragment, 2000);
        // Two entries: the grid and the full view over it.
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
        ImageView full = a.findViewById(R.id.imgFullPhoto);
        assertTrue(TestSupport.idleUntil(() -> a.findViewById(R.id.progressBarView).getVisibility() == View.GONE
                && full.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) full.getDrawable()).getBitmap() != null, 10000));
        assertEquals(ImageView.ScaleType.MATRIX, full.getScaleType());
        // The full image is matrix-scaled and its touches go to a PhotoViewAttacher.
        assertTrue(shadowOf(full).getOnTouchListener() instanceof PhotoViewAttacher);

        ImageView download = a.findViewById(R.id.img_download);
        File file = new File(AppUtils.getPhotoPath(app, photo));
        // Before saving, the button shows the download icon.
        assertEquals(R.drawable.ic_download_selection, icon(download));
        download.performClick();
        assertTrue(TestSupport.idleUntil(file::isFile, 10000));
        TestSupport.idleUntil(() -> false, 300);
        assertEquals(app.getString(R.string.msg_downloaded_successfully), ShadowToast.getTextOfLatestToast());
        // Once saved, the same button shows the delete icon, so the next tap asks to delete.
        assertEquals(R.drawable.ic_delete_pic_selection, icon(download));
        download.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> false, 300);
        assertFalse(file.exists());
        // After the delete the icon returns to download.
        assertEquals(R.drawable.ic_download_selection, icon(download));

        // Set-as saves the image again before starting ACTION_ATTACH_DATA with the file's URI.
        a.findViewById(R.id.img_set_image_as).performClick();
        Intent set = started(true);
        assertTrue(file.isFile());
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals(Uri.fromFile(file), set.getData());
        a.findViewById(R.id.img_share).performClick();
        assertEquals(Intent.ACTION_SEND, started(true).getAction());

        TestSupport.setOnline(false);
        // Offline, share starts nothing and shows the connection alert even though the file is on
        // disk, so share needs the connection first.
        a.findViewById(R.id.img_share).performClick();
        assertNull(started(false));
        assertEquals(app.getString(R.string.msg_connection_not_available), alert());
        // The up arrow leaves the full view for the grid.
        shadowOf(a).clickMenuItem(android.R.id.home);
        TestSupport.idleUntil(() -> false, 300);
        assertTrue(shown() instanceof IdeasListFragment);
    }

    /** The screen closes right after a tap: full view download of a missing image, of one that can't be saved once detached, grid share. */
    @Test
    public void leavingTheScreenWhileItDownloads() {
        // An image name the server has no file for, so its download fails.
        ImageData missing = new ImageData();
        missing.image = "missing.jpg";
        for (int i = 0; i < 3; i++) {
            RecyclerView rv = open("3");
            waitFor(rv, 3);
            View cell = rv.getChildAt(0);
            // Rounds 0 and 1 open the full view, with the missing image and then a real one, and
            // tap download; round 2 taps share in the grid.
            if (i < 2) {
                // openImage takes the image as its Gson JSON form.
                a.openImage(new Gson().toJson(i == 0 ? missing : cell.findViewById(R.id.lay_my_ideas).getTag()));
                TestSupport.idleUntil(() -> shown() instanceof IdeasDetailFragment, 2000);
                a.findViewById(R.id.img_download).performClick();
            } else {
                cell.findViewById(R.id.img_share).performClick();
            }
            // The screen is destroyed right after the tap while the download is still running.
            screen.pause().stop().destroy();
        }
        for (String name : new String[]{"IdeasDetailFragment", "IdeasListFragment"}) {
            // For each fragment class, a logged IllegalStateException whose message names it must
            // appear within 10 s.
            assertTrue(name, TestSupport.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.throwable instanceof IllegalStateException
                    && l.throwable.getMessage().contains(name)), 10000));
        }
        // Lets any work still queued finish before the test ends.
        TestSupport.idleUntil(() -> false, 300);
    }

    @Test
    public void shareModes() throws Exception {
        open("3");
        File file = new File(AppUtils.getStoragePath(app), "p.jpg");
        // An empty file is enough, as these share calls only need its path and URI.
        new FileOutputStream(file).close();
        Uri uri = Uri.fromFile(file);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // A named package gives ACTION_SEND aimed at that app, carrying the file URI.
        a.shareImageIfOnline(file.getPath(), "com.whatsapp");
        Intent i = started(true);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.whatsapp", i.getPackage());
        assertEquals(uri, i.getParcelableExtra(Intent.EXTRA_STREAM));
        // This target leaves the clipboard untouched.
        assertFalse(clip.hasPrimaryClip());

        a.shareImageIfOnline(file.getPath(), "com.instagram.android");
        assertEquals("com.instagram.android", started(true).getPackage());
        // For this target the share text, app name and store link, is also put on the clipboard.
        assertEquals(NavigationUtils.getShareText(app), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // "set_wallpaper" is not a package; it gives ACTION_ATTACH_DATA with the URI as data and
        // type image/jpg.
        a.shareImageIfOnline(file.getPath(), "set_wallpaper");
        i = started(true);
        assertEquals(Intent.ACTION_ATTACH_DATA, i.getAction());
        assertEquals(uri, i.getData());
        assertEquals("image/jpg", i.getType());

        a.shareImageIfOnline(file.getPath(), "com.facebook.katana");
        i = started(true);
        // This target gets ACTION_SEND_MULTIPLE, with the URI as the first item of a stream list.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
        assertEquals("com.facebook.katana", i.getPackage());
        ArrayList<Uri> list = i.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(uri, list.get(0));

        // An empty package gives plain ACTION_SEND with no target app.
        a.shareImageIfOnline(file.getPath(), "");
        i = started(true);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertNull(i.getPackage());

        // From here only installed apps take an intent: none, then a viewer.
        shadowOf(app).checkActivities(true);
        // No installed app takes the intent, so nothing starts and the no-app toast appears.
        a.shareImageIfOnline(file.getPath(), "com.whatsapp");
        assertNull(started(false));
        assertEquals(app.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
        // Cleared so the next check cannot pass on this toast.
        ShadowToast.reset();
        a.shareImageIfOnline(file.getPath(), "");
        assertNull(started(false));
        assertEquals(app.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName viewer = new ComponentName("com.viewer", "com.viewer.Main");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataType("image/*");
        pm.addIntentFilterForActivity(viewer, f);
        a.shareImageIfOnline(file.getPath(), "set_wallpaper");
        i = started(true);
        // With no app for ACTION_ATTACH_DATA, set-as falls back to ACTION_VIEW of the same URI.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(uri, i.getData());
        a.shareImageIfOnline(file.getPath(), "");
        // The untargeted share falls back to the viewer the same way.
        assertEquals(Intent.ACTION_VIEW, started(true).getAction());
    }
}
