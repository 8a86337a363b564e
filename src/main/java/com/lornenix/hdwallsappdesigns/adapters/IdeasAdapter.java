/*
 * Shows remote idea images in a RecyclerView, one tile per ImageData, loading each through
 * ImageLoader from a URL built by ApiRequestBuilder. setIdeas replaces the list and clearIdeas
 * empties it, and both notify a full change. addIdeas only appends, so the caller must tell the
 * RecyclerView about the inserted rows itself. Binding tags the tile and share views with the
 * ImageData and shows a progress bar until the load ends. Both views send clicks through the
 * holder's single listener to IdeasItemClickListener with the position and the clicked view.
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

import com.android.objects.ImageData;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornenix.hdwallsappdesigns.api.ApiRequestBuilder;
import com.lornenix.hdwallsappdesigns.utils.Logger;

import java.util.ArrayList;

public class IdeasAdapter extends RecyclerView.Adapter<IdeasAdapter.IdeasViewHolder> {

    /**
     * Owned list, filled by copying from the caller in setIdeas and addIdeas.
     */
    private final ArrayList<ImageData> ideas = new ArrayList<>();
    private final ImageLoader imageLoader;
    private IdeasItemClickListener listener;

    public IdeasAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.ideas.clear();
    }

    @Override
    public int getItemCount() {
        return ideas.size();
    }

    public void setIdeas(ArrayList<ImageData> ideas) {
        this.ideas.clear();
        this.ideas.addAll(ideas);
        notifyDataSetChanged();
    }

    /**
     * Appends without any notify call. A caller adding to a list of 20 items should follow with
     * notifyItemRangeInserted(20, ideas.size()) or the new rows stay invisible until the next full
     * rebind.
     */
    public void addIdeas(ArrayList<ImageData> ideas) {
        this.ideas.addAll(ideas);
    }

    public void clearIdeas() {
        this.ideas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final IdeasViewHolder holder, int position) {
        try {
            // Both clickable views carry the same ImageData, so the handler can read the item
            // straight from the view it is given.
            holder.layout.setTag(ideas.get(position));
            holder.shareButton.setTag(ideas.get(position));
            // A recycled holder is blanked first so the last row's image does not flash while the
            // new URL loads.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);
            holder.progressBar.setVisibility(View.VISIBLE);
            // The URL comes from the item itself through getImageUrl. The progress bar shown just
            // above is hidden by the failed, complete and cancelled callbacks.
            imageLoader.displayImage(ApiRequestBuilder.getImageUrl(ideas.get(position)), holder.image,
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
            // A bind error, for example an out-of-range position, is logged and the row keeps
            // whatever state it had reached.
            Logger.error(e);
        }
    }

    @Override
    public IdeasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_ideas, parent, false);
        return new IdeasViewHolder(view);
    }

    public void setOnItemClickListener(IdeasItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they are not stable when items move.
        return position;
    }

    public interface IdeasItemClickListener {
        void onItemClick(int position, View view);
    }

    class IdeasViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final ProgressBar progressBar;
        private final FrameLayout layout;
        private final ImageView shareButton;

        /**
         * Shared by the tile and the share button. The position is looked up at click time and can
         * be NO_POSITION (-1) if the row's data is changing.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (listener != null)
                    listener.onItemClick(position, v);
            }
        };

        private IdeasViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_my_ideas);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_my_ideas);
            layout = (FrameLayout) itemView.findViewById(R.id.lay_my_ideas);
            // Listeners are set once per holder at creation and survive recycling, so binding
            // never adds duplicates.
            layout.setOnClickListener(clickListener);
            shareButton = (ImageView) itemView.findViewById(R.id.img_share);
            shareButton.setOnClickListener(clickListener);
        }
    }
}
