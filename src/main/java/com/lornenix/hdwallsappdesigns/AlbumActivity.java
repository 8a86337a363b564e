/*
 * Shows downloaded images and shares them. onCreate puts a list fragment in the container, and
 * openImage swaps in a details fragment for one path. A share starts in shareImageIfConnected,
 * which checks the network, then runs scanAndShare. That has the media scanner index the file and
 * calls prepareAndShare from the scan callback, which settles on a Uri and moves to the UI thread
 * for shareImage. shareImage picks an intent from the function string. All share intents use
 * SHARE_REQUEST_CODE, whose return in onActivityResult hides the progress indicator that onCreate
 * turns on.
 */
package com.lornenix.hdwallsappdesigns;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.album.AlbumDetailsFragment;
import com.lornenix.hdwallsappdesigns.album.AlbumListFragment;
import com.lornenix.hdwallsappdesigns.utils.AppConstants;
import com.lornenix.hdwallsappdesigns.utils.Logger;
import com.lornenix.hdwallsappdesigns.utils.NavigationUtils;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends LocalBaseActivity {

    /**
     * Log tag for the share path; it holds the simple name of the runtime class.
     */
    private final String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_album);
        initBaseViews(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.label_my_downloads);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // On re-creation the restored fragments come back too. The top back stack entry is queued
        // to pop and the fragment in the container is removed, so the new list fragment added
        // below does not sit over a restored one.
        if (savedInstanceState != null) {
            getSupportFragmentManager().popBackStack();
            Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (mFragment != null) {
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.remove(mFragment);
                fm.commit();
            }
        }
        replaceFragment(new AlbumListFragment(), AlbumListFragment.getFragmentName());
        loadAds(true);
        // Progress stays visible until a share request returns; in this class only
        // onActivityResult turns it off.
        setProgressVisible(true);
    }



    /**
     * Each replacement joins the back stack under its tag, so back goes from details to list.
     * commitAllowingStateLoss lets it run after state is saved, but then the change can be lost on
     * re-creation. Any exception is printed and dropped.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        try {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);
            fm.addToBackStack(tag);
            fm.replace(R.id.fragment_container, fragment, tag);
            fm.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showImageFragment(String picPath) {
        Fragment fragment = new AlbumDetailsFragment();
        Bundle bundle = new Bundle();
        // The path reaches the details fragment only through its arguments, under the key
        // image_path.
        bundle.putString("image_path", picPath);
        fragment.setArguments(bundle);
        replaceFragment(fragment, AlbumDetailsFragment.getFragmentName());
    }

    public void openImage(final String picPath) {
        runAction(() -> showImageFragment(picPath), 1);
    }

    public void shareImageIfConnected(final String picPath, final String function) {
        // With no network an alert is shown and nothing is scanned or shared.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            dialogHelper.showAlert(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }
        runAction(() -> scanAndShare(picPath, function), 0);
    }

    private void scanAndShare(final String picPath, final String function) {
        try {
            File file = new File(picPath);
            // A missing file or a directory ends the share silently, with no message.
            if (file.isFile() && file.exists()) {
                // The text after the last dot forms the MIME type, so /x/pic.jpg gives image/jpg.
                // A path with no dot makes substring(-1) throw, which the catch below reports as a
                // load failure.
                String pathExtension = picPath.substring(picPath.lastIndexOf(".")).replace(".", "");
                final String mimeType = "image/" + pathExtension;
                Logger.debug(tag, "picUri mineType : " + mimeType);
                String[] paths = new String[]{file.getAbsolutePath()};
                String[] types = new String[]{mimeType};
                // The scanner answers with the scanned path and a content Uri, or a null Uri if
                // the scan failed, and prepareAndShare handles both.
                MediaScannerConnection.scanFile(getApplicationContext(), paths, types, (scanPath, uri) -> prepareAndShare(file, function, scanPath, uri));
            }
        } catch (Exception e) {
            Logger.error(e);
            dialogHelper.showMessage(getActivity(), getString(R.string.msg_fail_to_load_image));
        }

    }

    private void prepareAndShare(File file, String function, String picPath, Uri picUri) {
        if (picUri == null) {
            if (Build.VERSION.SDK_INT >= 24)
                picUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
            else
                picUri = Uri.fromFile(file);
        }

        Logger.debug(tag, "picUri : " + picUri);
        Logger.debug(tag, "picPath : " + picPath);

        final Uri uri = picUri;

        // The scan callback is not tied to the UI thread, so starting activities and showing
        // dialogs is posted to it.
        runOnUiThread(() -> shareImage(picPath, function, uri));
    }

    /**
     * function picks the target app. set_wallpaper in any case goes to ACTION_ATTACH_DATA. A
     * package starting with com.facebook gets ACTION_SEND_MULTIPLE. Any other non-empty package
     * gets ACTION_SEND limited to that package, and null or empty gets an open ACTION_SEND. The
     * extension is taken again from the path the scanner returned, not from the file.
     */
    private void shareImage(String picPath, String function, Uri picUri) {
        String pathExtension = picPath.substring(picPath.lastIndexOf(".")).replace(".", "");
        Logger.debug(tag, "picUri extension : " + pathExtension);

        if (function == null || function.length() == 0 || !function.equalsIgnoreCase("set_wallpaper")) {
            try {
                // The share text goes to the clipboard, with a caption-copied message, for every
                // function except null and com.whatsapp (any case). An empty string still copies.
                if (function == null || function.equalsIgnoreCase("com.whatsapp")) {
                } else {
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(getActivity().getString(R.string.app_name), NavigationUtils.getShareText(getActivity())));
                    dialogHelper.showMessage(getActivity(), getString(R.string.msg_caption_copied));
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            // Facebook targets get no EXTRA_TEXT, so for them the caption exists only as the
            // clipboard copy above.
            if (function == null || function.length() == 0 || !function.startsWith("com.facebook")) {
                if (function != null && function.length() != 0) {
                    try {
                        Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
                        picMessageIntent.putExtra(Intent.EXTRA_STREAM, picUri);
                        picMessageIntent.putExtra(Intent.EXTRA_TEXT, NavigationUtils.getShareText(getActivity()));
                        picMessageIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        picMessageIntent.setType("image/" + pathExtension);
                        // The grant flags let the receiving app open the content Uri with this
                        // intent.
                        picMessageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        picMessageIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Limiting the intent to one package makes startActivityForResult throw if
                        // that app is missing, and the catch shows no app found.
                        picMessageIntent.setPackage(function);
                        startActivityForResult(picMessageIntent, AppConstants.SHARE_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogHelper.showMessage(getActivity(), getString(R.string.no_app_found));
                    }
                } else try {
                    Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
                    picMessageIntent.putExtra(Intent.EXTRA_STREAM, picUri);
                    picMessageIntent.putExtra(Intent.EXTRA_TEXT, NavigationUtils.getShareText(getActivity()));
                    picMessageIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    picMessageIntent.setType("image/" + pathExtension);
                    picMessageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    picMessageIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(picMessageIntent, AppConstants.SHARE_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(picUri, "image/" + pathExtension);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(intent, AppConstants.SHARE_REQUEST_CODE);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        dialogHelper.showMessage(getActivity(), getString(R.string.no_app_found));
                    }
                }
            } else {
                try {
                    ArrayList<Uri> imgs = new ArrayList<>();
                    // The single image is wrapped in a one-item list because ACTION_SEND_MULTIPLE
                    // reads EXTRA_STREAM as a list.
                    imgs.add(picUri);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgs);
                    sendIntent.setType("image/" + pathExtension);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    sendIntent.setPackage(function);
                    startActivityForResult(sendIntent, AppConstants.SHARE_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                    dialogHelper.showMessage(getActivity(), getString(R.string.no_app_found));
                }
            }
        } else {
            // ACTION_ATTACH_DATA offers the image to apps that can use it elsewhere, such as for a
            // wallpaper, with the type also in the mimeType extra. It falls back to ACTION_VIEW,
            // then to a no app found message.
            try {
                Intent sendIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                sendIntent.setDataAndType(picUri, "image/" + pathExtension);
                sendIntent.putExtra("mimeType", "image/" + pathExtension);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(sendIntent, AppConstants.SHARE_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(picUri, "image/" + pathExtension);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, AppConstants.SHARE_REQUEST_CODE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    dialogHelper.showMessage(getActivity(), getString(R.string.no_app_found));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a cancelled share also hides the progress indicator.
        if (requestCode == AppConstants.SHARE_REQUEST_CODE) {
            setProgressVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as back, and the call still falls through to the superclass afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first super call pops the top fragment. If that empties the back stack, a second call
     * finishes the activity, since the list fragment is itself on the stack and popping it would
     * leave the container empty. With list and details shown, back goes from 2 entries to 1 and
     * shows the list; the next back goes to 0 and closes the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        }
    }

}
