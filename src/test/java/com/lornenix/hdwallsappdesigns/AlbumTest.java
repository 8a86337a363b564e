/*
 * Robolectric tests of AlbumActivity, opened with the intent the home screen fires for its
 * img_mycreation button, over real JPEGs copied into the app's storage folder with chosen
 * modification times. Each test writes its files, opens the album and waits until the grid shows
 * exactly that many cells, then drives clicks and reads the started intents and dialogs. The
 * cells, the full view and the delete confirmation all act on the file path held in a cell's tag,
 * and a deletion is checked on disk. The media scanner shadow reports completed scans, so work
 * that waits for a scan finishes.
 */
package com.lornenix.hdwallsappdesigns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.album.AlbumDetailsFragment;
import com.lornenix.hdwallsappdesigns.album.AlbumListFragment;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScannerShadow.class)
public class AlbumTest {

    /**
     * Set by openAlbum; every helper below reads it, so each test must open the album first.
     */
    private AlbumActivity album;

    /** A saved image (a real JPEG) with the given age. */
    private static String saved(String name, long modified) throws Exception {
        // The file goes into the folder the album lists; Files.copy without a replace option
        // throws if the name already exists, so names must be unique within a test.
        File file = new File(AppUtils.getStoragePath(RuntimeEnvironment.getApplication()), name);
        Files.copy(new File("stubs/data/images/2/design_01.jpg").toPath(), file.toPath());
        // The age the grid orders by: a file stamped 2_000_000_000 ms is newer than one stamped
        // 1_000_000_000 ms and so sits at position 0.
        file.setLastModified(modified);
        return file.getAbsolutePath();
    }

    private void openAlbum(int cells) {
        Intent intent = TestSupport.homeFires(R.id.img_mycreation);
        album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // Both counts must match, because findViewHolderForAdapterPosition in cell() returns null
        // for an item with no laid-out view, and cell() would then throw a NullPointerException.
        assertTrue(TestSupport.idleUntil(() -> grid().getAdapter().getItemCount() == cells
                && grid().getChildCount() == cells, 5000));
    }

    private RecyclerView grid() {
        return album.findViewById(R.id.list_my_album);
    }

    private View cell(int position, int id) {
        return grid().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private Intent started() {
        // Peek waits without consuming; if nothing starts within 3 s the next line reads .intent
        // from null and the test fails with a NullPointerException.
        TestSupport.idleUntil(() -> shadowOf(album).peekNextStartedActivityForResult() != null, 3000);
        return shadowOf(album).getNextStartedActivityForResult().intent;
    }

    private void confirmDelete(View button, String path) {
        // The tap only opens a confirmation dialog; the file is removed after its positive button
        // is pressed, and the removal may finish later, hence the wait.
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> !new File(path).exists(), 3000));
    }

    private boolean showing(Class<?> fragment) {
        return fragment.isInstance(album.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void gridNewestFirstFullViewAndShares() throws Exception {
        String older = saved("a.jpg", 1_000_000_000L);
        String newer = saved("b.jpg", 2_000_000_000L);
        openAlbum(2);
        // Each cell's tag is the absolute path of its file, and the newer file comes first.
        assertEquals(newer, cell(0, R.id.lay_my_ideas).getTag());
        assertEquals(older, cell(1, R.id.lay_my_ideas).getTag());
        assertNotEquals(View.VISIBLE, album.findViewById(R.id.imgNoMedia).getVisibility());

        // Sharing the older file at position 1 shows that the share uses that cell's own path and
        // not the first cell's.
        cell(1, R.id.img_share).performClick();
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // No package is set, so the share is not aimed at any one app.
        assertNull(send.getPackage());
        assertEquals("image/jpg", send.getType());
        assertEquals(older, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        cell(0, R.id.lay_my_ideas).performClick();
        assertTrue(TestSupport.idleUntil(() -> showing(AlbumDetailsFragment.class), 3000));
        ImageView photo = album.findViewById(R.id.imgFullPhoto);
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
        assertTrue(TestSupport.idleUntil(() -> photo.getDrawable() != null, 5000));
        assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri("file:///" + newer,
                ImageLoader.getInstance().getMemoryCache()).isEmpty());

        album.findViewById(R.id.img_set_image_as).performClick();
        Intent attach = started();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpg", attach.getType());
        assertEquals(newer, attach.getData().getPath());
    }

    @Test
    public void deleteInGridAndFullViewAndFileGoneOutside() throws Exception {
        String gone = saved("a.jpg", 1_000_000_000L);
        String fromFull = saved("b.jpg", 2_000_000_000L);
        String fromGrid = saved("c.jpg", 3_000_000_000L);
        openAlbum(3);

        // Removed behind the app's back after the grid is built, so its cell at position 2 still
        // shows.
        new File(gone).delete();
        cell(2, R.id.lay_my_ideas).performClick();
        // Tapping a cell whose file is missing shows this toast and stays on the list instead of
        // opening the full view.
        assertEquals(album.getString(R.string.msg_picture_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertTrue(showing(AlbumListFragment.class));

        // In the grid the img_download button of a saved picture deletes it; c.jpg is the newest
        // and so at position 0.
        confirmDelete(cell(0, R.id.img_download), fromGrid);
        // From 3 cells only b.jpg remains: c.jpg was deleted here and a.jpg outside, so the grid
        // rebuilt after the delete holds only files still on disk.
        assertTrue(TestSupport.idleUntil(() -> grid().getChildCount() == 1, 3000));
        assertEquals(fromFull, cell(0, R.id.lay_my_ideas).getTag());

        cell(0, R.id.lay_my_ideas).performClick();
        assertTrue(TestSupport.idleUntil(() -> showing(AlbumDetailsFragment.class), 3000));
        confirmDelete(album.findViewById(R.id.img_download), fromFull);
        // Deleting the last picture from the full view returns to the list, which then shows the
        // no-media view.
        assertTrue(TestSupport.idleUntil(() -> showing(AlbumListFragment.class) && grid() != null
                && album.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE, 3000));
        // An empty album keeps the activity open.
        assertFalse(album.isFinishing());
    }
}
