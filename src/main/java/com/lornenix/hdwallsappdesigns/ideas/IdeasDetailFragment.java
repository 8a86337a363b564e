/*
 * Shows one image, passed as JSON in the fragment arguments, in a pinch-zoom view and offers
 * download, set-as and share actions for it. onCreate parses the argument into photo, and
 * onCreateView wires the three buttons and starts the preview load through the shared ImageLoader.
 * Each button passes a type code to handlePhotoAction. If the file is not yet saved, downloadImage
 * fetches the full-size image, SaveImageTask writes it to storage off the UI thread, and
 * shareSavedImage hands the path to the hosting IdeasActivity according to the type. Once the file
 * exists, the download button turns into a delete button behind a confirmation dialog, and
 * onDestroy closes the dialogs and releases the view.
 */
package com.lornenix.hdwallsappdesigns.ideas;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.objects.ImageData;
import com.android.objects.MyQueue;
import com.android.pinchzoom.PhotoViewAttacher;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.IdeasActivity;
import com.lornenix.hdwallsappdesigns.api.ApiRequestBuilder;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.lornenix.hdwallsappdesigns.dialogs.DialogHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.Logger;

import java.io.File;

public class IdeasDetailFragment extends Fragment {
    private final String TAG = IdeasDetailFragment.class.getSimpleName();
    private final DialogHelper messageHelper = new DialogHelper();
    private ImageLoader imageLoader;
    /**
     * Wrapped by photoViewAttacher for zooming; both are set in onCreateView and released in
     * clearImageView.
     */
    private ImageView fullPhotoView;
    private PhotoViewAttacher photoViewAttacher;
    private ProgressBar progressBar;
    private ImageView downloadButton;
    /**
     * Created lazily on the first download and then reused, so it stays null until a download
     * starts.
     */
    private Dialog progressDialog;
    /**
     * Stays null when no image argument was given; the preview, the icon update and every button
     * action read it.
     */
    private ImageData photo;
    /**
     * Holds the open delete confirmation so a new one can replace it and onDestroy can close it.
     */
    private AlertDialog dlgDelete;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "image_data" argument must hold ImageData JSON. Without it the activity is asked to
        // go back and photo stays null, so onCreateView skips the preview and updateDownloadIcon
        // changes nothing.
        if (getArguments() != null && getArguments().containsKey("image_data")) {
            String photo_data = getArguments().getString("image_data");
            Gson parser = new Gson();
            photo = parser.fromJson(photo_data, ImageData.class);
        } else {
            getActivity().onBackPressed();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ideas_detail, container, false);
        // imageLoader has to be set before displayImage below and before any button can start a
        // download.
        initImageLoader();
        fullPhotoView = view.findViewById(R.id.imgFullPhoto);
        photoViewAttacher = new PhotoViewAttacher(fullPhotoView);
        // CENTER_INSIDE shrinks a large image to fit the view without cropping and leaves smaller
        // images at their own size.
        photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        progressBar = view.findViewById(R.id.progressBarView);
        progressBar.setVisibility(View.GONE);

        downloadButton = view.findViewById(R.id.img_download);
        downloadButton.setOnClickListener(this::onDownloadClick);
        ImageView materialSetButton = view.findViewById(R.id.img_set_image_as);
        materialSetButton.setOnClickListener(this::onSetAsClick);
        ImageView materialShare = view.findViewById(R.id.img_share);
        materialShare.setOnClickListener(this::onShareClick);
        // The icon shows download or delete depending on whether the file already exists on
        // storage when the view is built.
        updateDownloadIcon();
        // Clears any earlier drawable and bitmap so the view starts blank while the loader fetches
        // the preview.
        fullPhotoView.setImageResource(0);
        fullPhotoView.setImageBitmap(null);
        if (photo != null) {
            // The preview uses getImageUrl, while downloading uses buildFullImageUrl, so the
            // on-screen image and the saved file can come from different URLs.
            imageLoader.displayImage(ApiRequestBuilder.getImageUrl(photo), fullPhotoView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    setLoadingVisible(true);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Callbacks can arrive after the fragment has left its activity, where
                    // getString throws; the exception is only logged.
                    try {
                        setLoadingVisible(false);
                        messageHelper.showMessage(getActivity(), getString(R.string.msg_fail_to_load_image));
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    try {
                        setLoadingVisible(false);
                        // Resets the zoom so the new bitmap appears at base scale, and update
                        // recalculates the attacher for the new drawable.
                        photoViewAttacher.resetMatrix();
                        photoViewAttacher.update();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    try {
                        setLoadingVisible(false);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
        return view;
    }

    /**
     * The type codes are 0 for download or delete, 1 for set as and 2 for share. shareSavedImage
     * also handles 3 and 4, which no button here sends.
     */
    private void onDownloadClick(View view) {
        handlePhotoAction(this.photo, 0);
    }

    private void onSetAsClick(View view) {
        handlePhotoAction(this.photo, 1);
    }

    private void onShareClick(View view) {
        handlePhotoAction(this.photo, 2);
    }

    // Type 0 downloads the image or, if already saved, offers to delete it; other types use the saved file
    private void handlePhotoAction(ImageData photo_data, int action_type) {
        // The network is checked first, so even deleting or sharing an already saved image needs a
        // connection.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            messageHelper.showAlert(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }
        // MyQueue carries the photo and type code through the asynchronous download into
        // SaveImageTask and then shareSavedImage.
        MyQueue front = new MyQueue();
        front.photo = photo_data;
        front.share_type = action_type;
        try {
            // Example: type 2 on an unsaved photo downloads and saves it and then shares with an
            // empty target; type 0 on an unsaved photo ends in shareSavedImage's final branch,
            // which shows the downloaded message.
            if (!AppUtils.isPhotoDownloaded(getActivity(), photo_data)) {
                final String storagePath = AppUtils.getStoragePath(getActivity());
                // Without a storage path the action stops silently, with no message to the user.
                if (storagePath == null || storagePath.length() == 0) {
                    return;
                }
                downloadImage(front);
            } else {
                if (action_type == 0) {
                    showDeleteConfirm(photo_data);
                } else {
                    shareSavedImage(front);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void downloadImage(MyQueue queue) {
        ImageData photo = queue.photo;
        // Uses the full-size URL. The next two lines drop it from the memory and disk caches so
        // loadImage fetches it again instead of returning a cached copy.
        final String url_path = ApiRequestBuilder.buildFullImageUrl(photo);
        Logger.debug(TAG, "url_path:" + url_path);
        MemoryCacheUtils.removeFromCache(url_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(url_path, imageLoader.getDiskCache());
        // loadImage binds the bitmap to no view; it reaches only the listener below.
        imageLoader.loadImage(url_path, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                // The dialog stays up through the save task when loading succeeds; SaveImageTask
                // hides it in onPostExecute.
                showProgressDialog(true);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                showProgressDialog(false);
                // The download can end after the fragment has left its activity, where getString
                // throws, so the message is shown only while it is added.
                if (isAdded()) {
                    messageHelper.showMessage(getActivity(), getString(R.string.msg_no_images_found));
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A null bitmap is reported the same way as a failed load.
                if (bitmap != null) {
                    SaveImageTask task = new SaveImageTask(queue, bitmap);
                    task.execute();
                } else {
                    showProgressDialog(false);
                    if (isAdded()) {
                        messageHelper.showMessage(getActivity(), getString(R.string.msg_no_images_found));
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                // A cancelled load only closes the dialog, with no message.
                showProgressDialog(false);
            }
        });
    }

    private void shareSavedImage(MyQueue queue) {
        // A null or empty path ends the method with no message, no scan and no icon change.
        String sdcardPath = AppUtils.getPhotoPath(getActivity(), queue.photo);
        if (sdcardPath != null && sdcardPath.length() > 0) {
            Logger.debug("sdcardPath", sdcardPath);
            File file = new File(sdcardPath);
            // The file is passed to AppUtils.scanFile, and the icon then switches to delete
            // because the file now exists.
            AppUtils.scanFile(getActivity(), file);
            updateDownloadIcon();
            // If the host is not an IdeasActivity, nothing is shared and no message is shown.
            if (getActivity() instanceof IdeasActivity) {
                IdeasActivity appBaseActivity = (IdeasActivity) getActivity();
                // Type 1 passes "set_wallpaper", type 2 an empty string, and types 3 and 4 a fixed
                // package name. Any other type, including 0, only shows the downloaded message.
                if (queue.share_type == 1) {
                    appBaseActivity.shareImageIfOnline(sdcardPath, "set_wallpaper");
                } else if (queue.share_type == 2) {
                    appBaseActivity.shareImageIfOnline(sdcardPath, "");
                } else if (queue.share_type == 3) {
                    appBaseActivity.shareImageIfOnline(sdcardPath, "com.whatsapp");
                } else if (queue.share_type == 4) {
                    appBaseActivity.shareImageIfOnline(sdcardPath, "com.instagram.android");
                } else {
                    messageHelper.showMessage(getActivity(), getString(R.string.msg_downloaded_successfully));
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveImageTask extends AsyncTask<String, Void, String> {

        /**
         * The queue and bitmap are fixed at construction, and the String params are unused because
         * execute() passes none.
         */
        private final MyQueue queue;
        private final Bitmap bitmap;

        SaveImageTask(MyQueue q, Bitmap bitmap) {
            this.queue = q;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            String sdcardPath = null;
            try {
                // The file name is built from the photo's id and name, so two photos with the same
                // id and name get the same file name.
                String fileName = "Bridal Lehenga Designs_" + queue.photo.id + "_" + queue.photo.name;
                if (bitmap != null) {
                    try {
                        // Saves at quality 100 as "jpg". Any exception leaves sdcardPath null,
                        // which onPostExecute reports as a failed save.
                        sdcardPath = AppUtils.saveBitmap(getActivity(), bitmap, fileName, 100, "jpg");
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            return sdcardPath;
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(final String sdcardPath) {
            super.onPostExecute(sdcardPath);
            try {
                showProgressDialog(false);
                if (sdcardPath == null || sdcardPath.length() == 0) {
                    messageHelper.showMessage(getActivity(),
                            getString(R.string.msg_failed_to_save_image));
                } else {
                    Logger.debug(TAG, "Wallpaper has been download successfully.");
                    File file_sdcard = new File(sdcardPath);
                    // When a path comes back but no file exists there, it is passed to
                    // AppUtils.deleteFile and reported as no image found.
                    if (!file_sdcard.exists()) {
                        AppUtils.deleteFile(getActivity(), file_sdcard);
                        messageHelper.showMessage(getActivity(), getString(R.string.msg_no_images_found));
                    } else {
                        shareSavedImage(queue);
                    }
                }
            } catch (Exception e) {
                // Once the fragment has left its activity, getString throws, so no message is
                // shown then.
                if (isAdded()) {
                    messageHelper.showMessage(getActivity(), getString(R.string.msg_failed_to_save_image));
                }
                Logger.error(e);
            }
        }

    }

    /**
     * One dialog is built on first use and reused. It cannot be cancelled by the user, so it
     * closes only when a download callback, the save task or onDestroy hides it.
     */
    private void showProgressDialog(boolean showOrCancel) {
        try {
            if (showOrCancel) {
                // Built on first show with the current activity as context: no title bar, a
                // transparent background and a custom progress layout.
                if (progressDialog == null) {
                    progressDialog = new Dialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    progressDialog.setCancelable(false);
                }
                // Repeated show requests while the dialog is open do nothing.
                if (!this.progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                // A hide request before the dialog was ever created does nothing.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            try {
                Logger.error(e);
            } catch (Exception e2) {
                Logger.error(e2);
            }

        }
    }

    private void initImageLoader() {
        try {
            this.imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void clearImageView() {
        try {
            // Clearing the tag and cancelling the display task keep a preview load that is still
            // running from writing into the view later.
            this.fullPhotoView.invalidate();
            this.fullPhotoView.setImageResource(0);
            this.fullPhotoView.setTag(null);
            imageLoader.cancelDisplayTask(this.fullPhotoView);
            photoViewAttacher.cleanup();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void showDeleteConfirm(final ImageData photo) {
        try {
            // Any earlier confirmation is closed first, so at most one delete dialog exists.
            dismissDeleteDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_image_delete);
            builder.setMessage(R.string.msg_image_delete);
            builder.setCancelable(true);
            // Delete goes to deleteImage, while Cancel or the back key only closes the dialog and
            // leaves the file in place.
            builder.setPositiveButton(R.string.label_del, (dialog, which) -> deleteImage(photo, dialog, which));
            builder.setNegativeButton(R.string.label_cancel, (dialog, which) -> {
                try {
                    if (dialog != null) dialog.dismiss();
                } catch (Exception e) {
                    Logger.error(e);
                }
            });
            dlgDelete = builder.create();
            dlgDelete.show();
            // Button colours are set after show() because AlertDialog returns its buttons only
            // once the dialog has been shown.
            dlgDelete.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.clr_button_positive));
            dlgDelete.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.clr_button_negative));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void dismissDeleteDialog() {
        try {
            if (dlgDelete != null) {
                if (dlgDelete.isShowing()) dlgDelete.dismiss();
                dlgDelete.cancel();
                dlgDelete = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void deleteImage(final ImageData photo, final DialogInterface dialog, final int which) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The file is checked again because it may have been removed since the dialog opened;
            // if it is gone, nothing changes.
            if (AppUtils.isPhotoDownloaded(getActivity(), photo)) {
                String sdcard_path = AppUtils.getPhotoPath(getActivity(), photo);
                if (sdcard_path != null && sdcard_path.length() > 0) {
                    File file = new File(sdcard_path);
                    AppUtils.deleteFile(getActivity(), file);
                    try {
                        // These cache entries are keyed by the file's absolute path, while
                        // downloadImage evicts entries keyed by the remote URL.
                        MemoryCacheUtils.removeFromCache(file.getAbsolutePath(), imageLoader.getMemoryCache());
                        DiskCacheUtils.removeFromCache(file.getAbsolutePath(), imageLoader.getDiskCache());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whenever the photo was marked as downloaded, so the icon goes back to
                // download even if the path lookup failed.
                updateDownloadIcon();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Checks storage on every call, so the icon always follows the current state of the file.
     */
    private void updateDownloadIcon() {
        if (this.photo != null) {
            if (AppUtils.isPhotoDownloaded(getActivity(), photo)) {
                downloadButton.setImageResource(R.drawable.ic_delete_pic_selection);
            } else {
                downloadButton.setImageResource(R.drawable.ic_download_selection);
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy");
        // Cancels any pending display into the view, detaches the zoom handler and closes the
        // progress and delete dialogs before the fragment is torn down.
        clearImageView();
        showProgressDialog(false);
        dismissDeleteDialog();
        super.onDestroy();
    }

    /**
     * Returns the same simple class name that TAG holds.
     */
    public static String getFragmentName() {
        return IdeasDetailFragment.class.getSimpleName();
    }
}
