/*
 * Lists the saved album images in a two-column staggered grid, with an empty-state view when there
 * are none. LoadAlbumTask clears albumPaths and shows a modal progress dialog, fills the list on a
 * background thread, then hides the dialog and gives the list to the adapter through updateList.
 * Item clicks are routed by the clicked view's id to share, to a delete confirmation, or to
 * opening the image in AlbumActivity. A confirmed delete removes the file and reruns the whole
 * load. onDestroy closes both dialogs and detaches the list and adapter.
 */
package com.lornenix.hdwallsappdesigns.album;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.AlbumActivity;
import com.lornenix.hdwallsappdesigns.adapters.AlbumAdapter;
import com.lornenix.hdwallsappdesigns.dialogs.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class AlbumListFragment extends Fragment {
    private final String TAG = AlbumListFragment.class.getSimpleName();
    private final DialogHelper dialogHelper = new DialogHelper();
    /**
     * Shared buffer written by the background task and then handed to the adapter itself; every
     * load clears it first.
     */
    private final ArrayList<String> albumPaths = new ArrayList<>();
    private TextView emptyView;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * Built on the first load and kept in the field, so later loads show the same dialog again.
     */
    private Dialog progressDialog;
    private AlertDialog deleteDialog;

    public static String getFragmentName() {
        return "AlbumListFragment";
    }

    private void showDeleteDialog(final String path) {
        try {
            dismissDeleteDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_image_delete);
            builder.setMessage(R.string.msg_image_delete);
            builder.setCancelable(true);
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
            this.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.clr_button_positive));
            this.deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.clr_button_negative));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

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

    /**
     * A null list only shows the empty view and leaves the adapter untouched, and an empty list
     * also clears the adapter. For example, three paths hide the empty view and give the adapter
     * all three.
     */
    private void updateList(ArrayList<String> paths) {
        if (paths == null || paths.size() <= 0) {
            if (paths != null) {
                this.adapter.setPaths(paths);
            }
            if (this.emptyView.getVisibility() == View.GONE) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (this.emptyView.getVisibility() == View.VISIBLE) {
            this.emptyView.setVisibility(View.GONE);
        }
        this.adapter.setPaths(paths);
    }

    private void initImageLoader() {
        try {
            this.imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void deleteImage(String path, DialogInterface dialogInterface, int which) {
        try {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
            if (AppUtils.fileExists(path)) {
                File file = new File(path);
                AppUtils.deleteFile(getActivity(), file);
                // The whole list is reloaded from storage instead of one item being removed from
                // the adapter.
                new LoadAlbumTask().execute();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The path comes from the clicked view's tag, not from the position, which is unused. A null
     * or empty tag is ignored, and a file that no longer exists only shows a message, before any
     * action is chosen.
     */
    private void onItemClick(int position, View view) {
        String path = (String) view.getTag();
        if (path != null && path.length() != 0) {
            if (!AppUtils.fileExists(path)) {
                this.dialogHelper.showMessage(getActivity(), getString(R.string.msg_picture_exist_in_memory_card));
            } else if (view.getId() == R.id.img_share) {
                openWithApp(path, 2);
            } else if (view.getId() == R.id.img_download) {
                showDeleteDialog(path);
            } else if (view.getId() == R.id.lay_my_ideas && (getActivity() instanceof AlbumActivity)) {
                ((AlbumActivity) getActivity()).openImage(path);
            }
        }
    }

    // mode: 1 = set as wallpaper, 2 = share, 3 = WhatsApp, 4 = Instagram
    private void openWithApp(String path, int mode) {
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            this.dialogHelper.showAlert(getActivity(), getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available), false);
            return;
        }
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

    /**
     * Showing checks isShowing, so repeated calls while loading open no second dialog.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            try {
                if (this.progressDialog == null) {
                    this.progressDialog = new Dialog(getActivity());
                    // The transparent background leaves only the custom layout visible, and
                    // non-cancelable blocks back-dismissal while loading.
                    this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    this.progressDialog.setContentView(R.layout.custom_dialog_progress);
                    this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    this.progressDialog.setCancelable(false);
                }
                if (!this.progressDialog.isShowing()) {
                    this.progressDialog.show();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                if (this.progressDialog != null) {
                    // Hiding keeps the dialog object in the field, so the next load reuses it
                    // without building it again.
                    this.progressDialog.cancel();
                    this.progressDialog.hide();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_album_list, viewGroup, false);
        initImageLoader();
        this.emptyView = view.findViewById(R.id.imgNoMedia);
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView = view.findViewById(R.id.list_my_album);
        // Two columns, scrolling vertically.
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new AlbumAdapter(this.imageLoader);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        this.adapter.setOnItemClickListener((position, itemView) -> onItemClick(position, itemView));
        // The load starts each time the view is created, so a recreated view always lists the
        // current files.
        new LoadAlbumTask().execute();
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            Logger.log(this.TAG, "onDestroy");
            // Failures here are only printed, so super.onDestroy() is always reached. The progress
            // and delete dialogs close with the screen.
            setLoading(false);
            dismissDeleteDialog();
            // The list, adapter and RecyclerView are emptied and unlinked here, so no item views
            // stay attached after destruction.
            this.albumPaths.clear();
            this.adapter.clearPaths();
            this.recyclerView.removeAllViewsInLayout();
            this.recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadAlbumTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The clear runs on the UI thread before the background step adds to the list, so each
            // load replaces the old entries instead of adding to them.
            albumPaths.clear();
            setLoading(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the lookup throws, the list stays empty after the clear, and onPostExecute
                // then shows the empty view.
                albumPaths.addAll(AppUtils.getAlbumImagePaths(getActivity()));
            } catch (Exception e) {
                Logger.error(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog hides before the list is filled, and this runs whether or not
            // the lookup failed.
            setLoading(false);
            updateList(albumPaths);
        }
    }
}
