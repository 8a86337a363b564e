package com.lornenix.hdwallsappdesigns.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * Lists saved album images in a two-column staggered grid. Each item offers open, share and
 * delete, and the grid reloads from storage after a delete.
 */
public class AlbumListFragment extends Fragment {
    private final String TAG = AlbumListFragment.class.getSimpleName();
    private final DialogHelper dialogHelper = new DialogHelper();
    private final ArrayList<String> albumPaths = new ArrayList<>();
    private TextView emptyView;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private ImageLoader imageLoader;
    private Dialog progressDialog;
    private AlertDialog deleteDialog;

    public static String getFragmentName() {
        return "AlbumListFragment";
    }

    private void showDeleteDialog(final String str) {
        try {
            dismissDeleteDialog();
            AlertDialog.Builder aVar = new AlertDialog.Builder(getActivity());
            aVar.setTitle(R.string.title_image_delete);
            aVar.setMessage(R.string.msg_image_delete);
            aVar.setCancelable(true);
            aVar.setPositiveButton(R.string.label_del, (dialog, i) -> deleteImage(str, dialog, i));
            aVar.setNegativeButton(R.string.label_cancel, (dialog, i) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            this.deleteDialog = aVar.create();
            this.deleteDialog.show();
            Button g = this.deleteDialog.getButton(-1);
            g.setTextColor(ContextCompat.getColor(getActivity(), R.color.clr_button_positive));
            Button g2 = this.deleteDialog.getButton(-2);
            g2.setTextColor(ContextCompat.getColor(getActivity(), R.color.clr_button_negative));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void dismissDeleteDialog() {
        try {
            Dialog dialog = this.deleteDialog;
            if (dialog != null) {
                if (dialog.isShowing()) {
                    this.deleteDialog.dismiss();
                }
                this.deleteDialog.cancel();
                this.deleteDialog = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void updateList(ArrayList<String> arrayList) {
        // A null or empty result shows the empty view. An empty list is still handed to the
        // adapter so old items disappear, while null leaves the adapter untouched.
        if (arrayList == null || arrayList.size() <= 0) {
            if (arrayList != null) {
                this.adapter.setPaths(arrayList);
            }
            // 8 is View.GONE and 0 is View.VISIBLE.
            if (this.emptyView.getVisibility() == 8) {
                this.emptyView.setVisibility(0);
            }
            return;
        }
        if (this.emptyView.getVisibility() == 0) {
            this.emptyView.setVisibility(8);
        }
        this.adapter.setPaths(arrayList);
    }

    private void initImageLoader() {
        try {
            this.imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void deleteImage(String str, DialogInterface dialogInterface, int i) {
        try {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
            if (AppUtils.fileExists(str)) {
                File file = new File(str);
                AppUtils.deleteFile(getActivity(), file);
                // Reloads the whole list from storage instead of removing one item. If the file
                // was already missing, no reload happens.
                new LoadAlbumTask().execute(new Void[0]);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void onItemClick(int i, View view) {
        // The clicked view's tag carries the image path. A null or empty tag ignores the click.
        String str = (String) view.getTag();
        if (str != null && str.length() != 0) {
            // A file deleted outside the app gets a message here instead of any action.
            if (!AppUtils.fileExists(str)) {
                this.dialogHelper.showMessage(getActivity(), getString(R.string.msg_picture_exist_in_memory_card));
            } else if (view.getId() == R.id.img_share) {
                openWithApp(str, 2);
            } else if (view.getId() == R.id.img_download) {
                showDeleteDialog(str);
            } else if (view.getId() == R.id.lay_my_ideas && (getActivity() instanceof AlbumActivity)) {
                ((AlbumActivity) getActivity()).openImage(str);
            }
        }
    }

    // mode: 1 = set as wallpaper, 2 = share, 3 = WhatsApp, 4 = Instagram
    private void openWithApp(String str, int i) {
        // Every mode needs a connection. Without one, an alert is shown and nothing else happens.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            this.dialogHelper.showAlert((Activity) getActivity(), getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available), false);
            return;
        }
        if (getActivity() instanceof AlbumActivity) {
            AlbumActivity albumActivity = (AlbumActivity) getActivity();
            if (i == 1) {
                albumActivity.shareImageIfConnected(str, "set_wallpaper");
            } else if (i == 2) {
                albumActivity.shareImageIfConnected(str, "");
            } else if (i == 3) {
                albumActivity.shareImageIfConnected(str, "com.whatsapp");
            } else if (i == 4) {
                albumActivity.shareImageIfConnected(str, "com.instagram.android");
            }
        }
    }

    private void setLoading(boolean z) {
        if (z) {
            try {
                if (this.progressDialog == null) {
                    this.progressDialog = new Dialog(getActivity());
                    // 1 is Window.FEATURE_NO_TITLE. The transparent background leaves only the
                    // custom layout visible, and non-cancelable blocks back-dismissal while
                    // loading.
                    this.progressDialog.requestWindowFeature(1);
                    this.progressDialog.setContentView(R.layout.custom_dialog_progress);
                    this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    this.progressDialog.setCancelable(false);
                }
                // The dialog is built once and reused. It is shown only if not already showing, so
                // repeated calls don't stack windows.
                if (!this.progressDialog.isShowing()) {
                    this.progressDialog.show();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                Dialog dialog = this.progressDialog;
                if (dialog != null) {
                    // Cancel followed by hide keeps the dialog object for the next
                    // setLoading(true).
                    dialog.cancel();
                    this.progressDialog.hide();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_album_list, viewGroup, false);
        initImageLoader();
        this.emptyView = inflate.findViewById(R.id.imgNoMedia);
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView = inflate.findViewById(R.id.list_my_album);
        // 2 spans with orientation 1, which is VERTICAL.
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Needs imageLoader set, so initImageLoader() must run before this line.
        this.adapter = new AlbumAdapter(this.imageLoader);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        this.adapter.setOnItemClickListener((i, view) -> onItemClick(i, view));
        // Loading starts on every view creation, so returning to this fragment refreshes the list.
        new LoadAlbumTask().execute();
        return inflate;
    }

    @Override
    public void onDestroy() {
        try {
            Logger.log(this.TAG, "onDestroy");
            // Failures here are only printed, so super.onDestroy() is always reached. The progress
            // and delete dialogs close with the screen.
            setLoading(false);
            dismissDeleteDialog();
            this.albumPaths.clear();
            this.adapter.clearPaths();
            this.recyclerView.removeAllViewsInLayout();
            this.recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The task is an inner class and holds a reference to this fragment while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadAlbumTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before the background fill, so each load starts from an
            // empty list.
            albumPaths.clear();
            setLoading(true);
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            try {
                // If reading fails, the list stays empty and the empty view is shown.
                albumPaths.addAll(AppUtils.getAlbumImagePaths(getActivity()));
            } catch (Exception e) {
                Logger.error(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            setLoading(false);
            // Runs on the main thread after doInBackground, so the adapter sees the completed
            // list.
            updateList(albumPaths);
        }
    }
}
