/*
 * Shows a shuffled grid of other apps' icons, each loaded from its URL with a progress bar until
 * the load ends. setApps copies the given list, shuffles the copy and rebinds everything.
 * clearApps empties it. Binding is handed to the holder's bindApp, which resets the icon and
 * starts the load. A tap on an icon looks up the MoreAppData at the holder's current position in
 * the shuffled list and passes that object, not the position, to MoreAppClickListener.
 */
package com.lornenix.hdwallsappdesigns.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MoreAppData;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornenix.hdwallsappdesigns.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used for the debug line written on every bind.
     */
    private String tag = MoreAppsAdapter.class.getSimpleName();
    /**
     * Holds the shuffled copy, so positions index the shuffled order and not the order the caller
     * passed in.
     */
    private ArrayList<MoreAppData> apps = new ArrayList<>();
    private ImageLoader imageLoader;
    private MoreAppClickListener listener;

    public MoreAppsAdapter(ImageLoader imageLoader) {
        apps.clear();
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * The cast holds because onCreateViewHolder ignores viewType and only ever creates
     * MoreAppViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MoreAppViewHolder) holder).bindApp(apps.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_more_apps, parent, false);
        return new MoreAppViewHolder(view);
    }

    public void setApps(ArrayList<MoreAppData> apps) {
        try {
            this.apps.clear();
            this.apps.addAll(apps);
            // Shuffling after the copy leaves the caller's list in its own order. Each call gives
            // a new random order, so the same data can appear differently after every setApps.
            Collections.shuffle(this.apps);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearApps() {
        try {
            this.apps.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnMoreAppClickListener(MoreAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shuffled list, so they change on every setApps.
        return position;
    }

    public interface MoreAppClickListener {
        void onMoreAppClick(MoreAppData moreAppData);
    }

    class MoreAppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ProgressBar progressBar;
        /**
         * The click resolves the app from the list at click time. After a new setApps the same
         * position can point to a different app, because the list is reshuffled.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (listener != null)
                    listener.onMoreAppClick(apps.get(position));
            }
        };

        /**
         * Takes Object and casts it to MoreAppData, so any other type passed in throws
         * ClassCastException.
         */
        private void bindApp(Object object) {
            MoreAppData data = (MoreAppData) object;
            // The icon is blanked before loading so a recycled holder does not show the previous
            // app's icon.
            icon.setImageResource(0);
            icon.setImageBitmap(null);
            progressBar.setVisibility(View.VISIBLE);
            // Every bind logs the icon URL through Logger.debug.
            Logger.debug(tag, "app_icon_url:" + data.app_icon_url);
            imageLoader.displayImage(data.app_icon_url, icon,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        private MoreAppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_more_app);
            // Only the icon view receives clicks, and the progress bar has no listener.
            icon.setOnClickListener(clickListener);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pg_bar_more_app);
        }
    }
}
