package com.zenvovex.collegesublet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zenvovex.collegesublet.R;
import com.zenvovex.collegesublet.models.Sublet;
import com.zenvovex.collegesublet.utils.SquareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of sublets that can be filtered by college name. Items can be clicked, and
 * long-clicking asks to confirm a watchlist removal.
 */
public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> implements Filterable {

    private List<Sublet> sublets;
    private Context context;

    /**
     * Snapshot of the list taken at construction. Filtering always searches this copy, so items
     * added to the caller's list later are never matched.
     */
    private List<Sublet> mSublets;

    private SubletClickListener subletClickListener;
    private WatchlistLongClick watchlistLongClick;

    private static final int NUM_OF_COLUMNS = 2;

    /**
     * An interface that implements a click listener for the SubletPost.
     */
    public interface SubletClickListener {
        void onSubletPostClick(int position);
    }

    /**
     * Creates the set on Sublet clicked method.
     * @param subletClickListener - Calls when a sublet has been clicked.
     */
    public void setOnSubletClickListener(SubletClickListener subletClickListener) {

        this.subletClickListener = subletClickListener;
    }

    /**
     * An interface that implements a long click listener for the Watchlist sublet.
     */
    public interface WatchlistLongClick {
        void onWatchlistLongClick(int position);
    }

    /**
     * Creates the watchlist click method.
     * @param watchlistLongClick - Calls when the watchlist sublet has been clicked.
     */
    public void setOnWatchlistLongClick(WatchlistLongClick watchlistLongClick) {

        this.watchlistLongClick = watchlistLongClick;
    }

    /**
     * Constructor for the search list adapter.
     * @param context - The current context.
     * @param sublets - A list of subletPosts.
     */
    public SearchListAdapter(Context context, List<Sublet> sublets) {

        // Keeps the caller's list itself rather than a copy. publishResults clears and refills it
        // in place, so the caller sees the current filter result.
        this.sublets = sublets;
        this.context = context;

        // Passes the dataset from the subletpost object to the SearchView.
        mSublets = new ArrayList<>(sublets);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_view_sublets, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Prepares the list position by setting the views and attributes for each position.
     * @param holder - The viewholder view the will recycle l the list view.
     * @param position - Represents the position the users post in the list view.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        Sublet currentSublet = sublets.get(position);

        // Gets the college name from the Sublet model
        final String collegeName = currentSublet.getCollegeName();

        // Sets the college name for each Sublet title.
        holder.collegeName.setText(collegeName);

        // fit() waits until the view has a size, and centerCrop fills the square cell by cropping.
        Picasso.get().load(currentSublet.getImageUrl()).fit().centerCrop().into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return sublets.size();
    }

    /**
     * Filter the sublets based on what user types into the SearchView.
     * @return - The search viewer results.
     */
    @Override
    public Filter getFilter() {
        return subletFilter;
    }

    /**
     * A filter that runs a loop through a list of sublets and compares their college names with what the user enters in the search view.
     */
    private Filter subletFilter = new Filter() {

        /**
         * Filters the subletPost data by college name.
         * @param constraint - The text the sublets are filtered by.
         * @return - A list of ArrayList object from the subletPost.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            List<Sublet> filteredList = new ArrayList<>();
            // An empty query restores the full snapshot.
            if (constraint.toString().isEmpty()) {

                filteredList.addAll(mSublets);
            } else {

                // Case-insensitive substring match on the college name, with the query trimmed.
                // For example, "state" matches "Ohio State University".
                String searchText = constraint.toString().toLowerCase().trim();
                for (Sublet sublet : mSublets) {
                    if (sublet.getCollegeName().toLowerCase().contains(searchText)) {
                        filteredList.add(sublet);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        /**
         * Clears the current list and fills it with the filtered sublets.
         * @param constraint - The search input coming from the user.
         * @param results - a list of the search results into one list item.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Adds the search results into a list.
            sublets.clear();
            // performFiltering always stores a List<Sublet>, so the unchecked cast holds.
            List<Sublet> subletResults = (List<Sublet>) results.values;
            sublets.addAll(subletResults);
            notifyDataSetChanged();
        }
    };

    /**
     * Implements the on click and on long click attributes for each search item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView collegeName;
        SquareImageView imageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            collegeName = itemView.findViewById(R.id.search_college_name_tv);
            imageView = itemView.findViewById(R.id.search_image_view);

            // Gets the pixel width from the current display metrics.
            int gridImageWidth = context.getResources().getDisplayMetrics().widthPixels / NUM_OF_COLUMNS;

            imageView.setMaxHeight(gridImageWidth);
            imageView.setMaxWidth(gridImageWidth);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (subletClickListener != null) {

                int position = getAdapterPosition();
                // The position can be NO_POSITION while a change is being laid out, and the click
                // is dropped then.
                if (position != RecyclerView.NO_POSITION) {

                    subletClickListener.onSubletPostClick(position);
                }
            }
        }

        /**
         * Displays an alert dialog to the user.
         * @param v - The current view.
         * @return - Whether the long click was handled.
         */
        @Override
        public boolean onLongClick(View v) {
            // Long clicks are only consumed when a watchlist listener is set. The position is
            // captured now and passed on only if the user confirms.
            if (watchlistLongClick != null) {
                final int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.delete_watchlist)
                            .setPositiveButton(R.string.delete, (dialog, which) -> {
                                watchlistLongClick.onWatchlistLongClick(position);
                                dialog.dismiss();
                            }).setNegativeButton(R.string.delete_cancel, (dialog, which) -> {
                                dialog.dismiss();
                            });
                    builder.create().show();
                    // Returning true consumes the long click, so onClick does not also fire.
                    return true;
                }
            }
            return false;
        }
    }
}
