/*
 * Lists idea categories in a RecyclerView as clickable titles whose text is parsed as HTML.
 * setCategories copies a new list in and clearCategories empties it, and both force a full rebind.
 * Binding puts the IdeasCategoryData object as a tag on the row layout and sets the title. A tap
 * on that layout goes through the holder's listener to the registered CategoryClickListener with
 * the adapter position and the tapped view.
 */
package com.lornenix.hdwallsappdesigns.adapters;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.IdeasCategoryData;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Owned copy of the categories. Callers replace it only through setCategories or
     * clearCategories, which keeps it in step with the notify calls.
     */
    private final ArrayList<IdeasCategoryData> categories = new ArrayList<>();
    private CategoryClickListener listener;

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setCategories(ArrayList<IdeasCategoryData> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void clearCategories() {
        this.categories.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        try {
            // The tag holds the whole category object, not just its name, so a click handler can
            // read any field from the view.
            holder.layout.setTag(categories.get(position));
            // The two-argument Html.fromHtml exists from API 24. FROM_HTML_MODE_LEGACY keeps the
            // same parsing as the one-argument form used on older releases, so titles look alike
            // on both paths.
            if (Build.VERSION.SDK_INT >= 24) {
                holder.title.setText(Html.fromHtml(categories.get(position).category_name, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.title.setText(Html.fromHtml(categories.get(position).category_name));
            }
        } catch (Exception e) {
            // A failed bind, such as a null category_name or an out-of-range position, is printed
            // and leaves the row's previous text in place.
            e.printStackTrace();
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_ideas_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public void setOnCategoryClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when the list changes.
        return position;
    }

    public interface CategoryClickListener {
        void onCategoryClick(int position, View view);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * The position is read when the tap happens, so it reflects the row's current place and
         * may be NO_POSITION (-1) while the data is being changed.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (listener != null)
                    listener.onCategoryClick(position, v);
            }
        };
        private final TextView title;
        private final LinearLayout layout;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_dash_category);
            layout = (LinearLayout) itemView.findViewById(R.id.lay_dash_category);
            // Only the row layout is wired for clicks, and the title view gets no listener of its
            // own.
            layout.setOnClickListener(clickListener);
        }
    }
}
