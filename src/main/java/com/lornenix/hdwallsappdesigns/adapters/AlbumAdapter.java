/*
 * Shows a list of local image file paths in a RecyclerView, one tile per path, with a progress bar
 * while the ImageLoader decodes each file. setPaths replaces the whole list and clearPaths empties
 * it, and both trigger a full rebind. Binding stores the path as a tag on the tile, download and
 * share views and then starts the load. Clicks on all three views go through one per-holder
 * listener to the registered AlbumItemClickListener, which gets the adapter position and the
 * clicked view, so the receiver tells the tile, share and download apart by the view.
 */
package com.lornenix.hdwallsappdesigns.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornenix.hdwallsappdesigns.utils.Logger;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * The adapter owns this list. setPaths copies the caller's entries into it, so later edits to
     * the caller's list are not seen until setPaths is called again.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private final ImageLoader imageLoader;
    /**
     * May be null, in which case clicks are dropped by the holder's listener.
     */
    private AlbumItemClickListener listener;

    public AlbumAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.paths.clear();
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        // A whole-list notify is used because the new list can differ in length and content at
        // every position, so no item range can describe the change.
        notifyDataSetChanged();
    }

    public void clearPaths() {
        this.paths.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int position) {
        try {
            // The same path is set as a tag on all three clickable views so a click handler can
            // read the file from the view it receives.
            holder.layout.setTag(paths.get(position));
            holder.downloadButton.setTag(paths.get(position));
            holder.shareButton.setTag(paths.get(position));
            // Both calls blank a recycled holder, so the previous row's picture is not shown while
            // this row's file loads.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);
            // The bar is shown before the load starts and is hidden by the failed, complete and
            // cancelled callbacks, whichever ends the request.
            holder.progressBar.setVisibility(View.VISIBLE);
            // Album entries are local file paths, loaded through the file scheme
            imageLoader.displayImage("file:///" + paths.get(position), holder.image,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            // Any exception while binding, for example a position past the end of the list, is
            // logged and the row stays as far as it got.
            Logger.error(e);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    public void setOnItemClickListener(AlbumItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever rows are inserted or removed
        // before it.
        return position;
    }

    public interface AlbumItemClickListener {
        void onItemClick(int position, View view);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final ProgressBar progressBar;
        private final FrameLayout layout;
        private final ImageView shareButton;
        private final ImageView downloadButton;
        /**
         * One listener is shared by the tile, share and download views. It reads the holder's
         * current adapter position at click time, which RecyclerView reports as NO_POSITION (-1)
         * when the row is no longer bound to a valid position.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (listener != null)
                    listener.onItemClick(position, v);
            }
        };

        private AlbumViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_my_ideas);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_my_ideas);
            layout = (FrameLayout) itemView.findViewById(R.id.lay_my_ideas);
            // Listeners are attached once when the holder is created, not on every bind, so a
            // recycled holder keeps exactly one listener per view.
            layout.setOnClickListener(clickListener);
            shareButton = (ImageView) itemView.findViewById(R.id.img_share);
            shareButton.setOnClickListener(clickListener);
            downloadButton = (ImageView) itemView.findViewById(R.id.img_download);
            downloadButton.setOnClickListener(clickListener);
        }
    }
}
