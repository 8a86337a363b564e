/*
 * Shows one album image full screen from a file path passed in the fragment arguments under
 * "image_path", with pinch zoom and buttons for share, set-as and delete. onCreate reads the path,
 * and onCreateView wires the buttons and starts an asynchronous load through the shared
 * ImageLoader. The load listener switches the progress bar and resets the zoom matrix once the
 * bitmap arrives. Share and set-as need a network connection and hand the path to the hosting
 * AlbumActivity, while delete asks for confirmation, removes the file and navigates back.
 * onDestroy cancels any pending load and closes an open delete dialog.
 */
package com.lornenix.hdwallsappdesigns.album;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.pinchzoom.PhotoViewAttacher;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.AlbumActivity;
import com.lornenix.hdwallsappdesigns.dialogs.DialogHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.Logger;

import java.io.File;

public class AlbumDetailsFragment extends Fragment {
    private final String TAG = AlbumDetailsFragment.class.getSimpleName();
    private final DialogHelper dialogHelper = new DialogHelper();
    private PhotoViewAttacher photoViewAttacher;
    private ImageView imageView;
    private ProgressBar progressBar;
    private ImageLoader imageLoader;
    /**
     * Set only in onCreate; it stays null when the argument is missing, and then onCreateView
     * skips loading and the buttons pass null on.
     */
    private String imagePath;
    /**
     * Kept so an earlier dialog can be closed before a new one is built, and closed again when the
     * fragment is destroyed.
     */
    private AlertDialog deleteDialog;

    public static String getFragmentName() {
        return "AlbumDetailsFragment";
    }

    /**
     * Mode 2 hands the activity an empty target string.
     */
    private void onShareClick(View view) {
        openWithApp(imagePath, 2);
    }

    // mode: 1 = set as wallpaper, 2 = share, 3 = WhatsApp, 4 = Instagram
    private void openWithApp(String path, int mode) {
        // The connection check comes before the host check, so without a network the alert shows
        // and nothing is handed to the activity for any mode.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            this.dialogHelper.showAlert(getActivity(), getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available), false);
            return;
        }
        // If the host is not an AlbumActivity, or the mode is outside 1 to 4, the call does
        // nothing and shows no message.
        if (getActivity() instanceof AlbumActivity) {
            AlbumActivity albumActivity = (AlbumActivity) getActivity();
            if (mode == 1) {
                albumActivity.shareImageIfConnected(path, "set_wallpaper");
            } else if (mode == 2) {
                albumActivity.shareImageIfConnected(path, "");
            } else if (mode == 3) {
                albumActivity.shareImageIfConnected(path, "com.whatsapp");
            } else if (mode == 4) {
                albumActivity.shareImageIfConnected(path, "com.instagram.android");
            }
        }
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the drawable and tag, then cancels the loader's pending task for this view so the
     * listener stops reporting, and finally tears down the zoom attacher; any exception, such as
     * from fields left null when no view was created, is only logged.
     */
    private void releaseImage() {
        try {
            this.imageView.invalidate();
            this.imageView.setImageResource(0);
            this.imageView.setTag(null);
            this.imageLoader.cancelDisplayTask(this.imageView);
            this.photoViewAttacher.cleanup();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Closes any earlier dialog first, so only one delete dialog is tracked in the field at a
     * time.
     */
    private void showDeleteDialog(final String path) {
        try {
            dismissDeleteDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_image_delete);
            builder.setMessage(R.string.msg_image_delete);
            builder.setCancelable(true);
            // The path is captured here, so confirming deletes the file that was shown when the
            // dialog opened.
            builder.setPositiveButton(R.string.label_del, (dialog, which) -> deleteImage(path, dialog, which));
            builder.setNegativeButton(R.string.label_cancel, (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            this.deleteDialog = builder.create();
            this.deleteDialog.show();
            // Buttons exist only after show(), so the colouring has to come after it.
            this.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.clr_button_positive));
            this.deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.clr_button_negative));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The field is nulled afterwards, so a second call finds nothing and returns at once.
     */
    private void dismissDeleteDialog() {
        try {
            if (this.deleteDialog != null) {
                if (this.deleteDialog.isShowing()) {
                    this.deleteDialog.dismiss();
                }
                this.deleteDialog.cancel();
                this.deleteDialog = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initImageLoader() {
        try {
            this.imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The dialog closes in every case, but if the file is already gone the screen stays open;
     * after a successful delete, back navigation leaves this now-empty view. The which argument is
     * unused.
     */
    private void deleteImage(String path, DialogInterface dialogInterface, int which) {
        try {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
            if (AppUtils.fileExists(path)) {
                File file = new File(path);
                AppUtils.deleteFile(getActivity(), file);
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Bound to the img_download button, and it opens the delete confirmation for the shown image.
     */
    private void onDownloadClick(View view) {
        showDeleteDialog(imagePath);
    }

    private void onSetAsClick(View view) {
        openWithApp(imagePath, 1);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no path the fragment asks to go back, but creation still continues and onCreateView
        // runs with a null path.
        if (getArguments() == null || !getArguments().containsKey("image_path")) {
            getActivity().onBackPressed();
        } else {
            this.imagePath = getArguments().getString("image_path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_album_details, viewGroup, false);
        initImageLoader();
        this.imageView = view.findViewById(R.id.imgFullPhoto);
        // The attacher is bound before loading starts, so zoom is ready once the bitmap is set.
        this.photoViewAttacher = new PhotoViewAttacher(this.imageView);
        this.photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.progressBar = view.findViewById(R.id.progressBarView);
        this.progressBar.setVisibility(View.GONE);
        view.findViewById(R.id.img_download).setOnClickListener(this::onDownloadClick);
        view.findViewById(R.id.img_set_image_as).setOnClickListener(this::onSetAsClick);
        view.findViewById(R.id.img_share).setOnClickListener(this::onShareClick);
        // Clears any earlier drawable so nothing stale shows while the new load runs.
        this.imageView.setImageResource(0);
        this.imageView.setImageBitmap(null);
        if (this.imagePath != null) {
            this.imageLoader.displayImage("file:///" + this.imagePath, this.imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                    try {
                        setLoading(false);
                        // Reset and update make the zoom recalculate its bounds for the size of
                        // the newly loaded bitmap.
                        photoViewAttacher.resetMatrix();
                        photoViewAttacher.update();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                @Override
                public void onLoadingStarted(String str, View view) {
                    setLoading(true);
                }

                @Override
                public void onLoadingFailed(String str, View view, FailReason failReason) {
                    try {
                        setLoading(false);
                        // On failure the progress bar hides and a message tells the user the image
                        // could not be loaded.
                        dialogHelper.showMessage(getActivity(), getString(R.string.msg_fail_to_load_image));
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                @Override
                public void onLoadingCancelled(String str, View view) {
                    try {
                        setLoading(false);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        Logger.log(this.TAG, "onDestroy");
        // Runs before super.onDestroy(), while the view fields are still set; an open delete
        // dialog closes with the screen.
        releaseImage();
        dismissDeleteDialog();
        super.onDestroy();
    }
}
