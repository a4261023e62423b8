/*
 * Shows quiz answers as a RecyclerView grid of numbered cells whose colour tells whether each
 * question was answered right, wrong or not at all. The full list is kept while a filtered view of
 * it is what the grid shows. getFilter builds that view and swaps it in, and getItem, getItemCount
 * and binding all read the filtered view. setSelectedPosition marks one cell, by its position in
 * that view.
 */
package com.solraria.trafficlaws.ui.quiz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solraria.drivingtestmotorcycle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The result grid: one numbered cell per question, coloured right, wrong or unanswered. The filter
 * constraint is "0" for all, "1" right, "2" wrong and "3" unanswered.
 */
public final class ResultGridAdapter extends RecyclerView.Adapter<ResultGridAdapter.ResultViewHolder> implements Filterable {
    /**
     * The unfiltered source; filtering always starts from it, so a new filter never narrows an
     * earlier result.
     */
    private final List<QuizResultItem> items;
    /**
     * Starts as the very same list, so before any filtering the grid shows every item.
     */
    private List<QuizResultItem> filteredItems;
    /**
     * NO_POSITION means no cell is selected, since no bound position ever equals it.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ResultGridAdapter(List<QuizResultItem> items) {
        this.items = items;
        this.filteredItems = items;
    }

    /**
     * The item shown at a position of the filtered grid.
     */
    public QuizResultItem getItem(int position) {
        return filteredItems.get(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every cell, so the cell that was selected before loses its selected state.
        notifyDataSetChanged();
    }

    // 1 right, 2 wrong, 3 unanswered: the filter's constraint values.
    private static int stateOf(QuizResultItem item) {
        // Zero or a negative selected answer counts as unanswered, checked before right and wrong.
        if (item.getSelectedAnswer() <= 0) {
            return 3;
        }
        // For example, answer 2 with right answer 2 is state 1; answer 3 with right answer 2 is
        // state 2.
        return item.getSelectedAnswer() == item.getRightAnswer() ? 1 : 2;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_quiz_result_item, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        QuizResultItem item = filteredItems.get(position);
        holder.textView.setText(String.valueOf(item.getIndex()));
        int state = stateOf(item);
        // State 1 takes the right colour, 2 the wrong colour, and anything else the not-answered
        // colour.
        int color = state == 1 ? R.color.quiz_status_answered_right
                : state == 2 ? R.color.quiz_status_answered_wrong : R.color.quiz_status_not_answer;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), color));
        // The comparison uses the filtered position, the same numbering setSelectedPosition
        // receives.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint must be a decimal number; something like "x" makes parseInt
                // throw.
                int wanted = Integer.parseInt(constraint.toString());
                List<QuizResultItem> result = new ArrayList<>();
                for (QuizResultItem item : items) {
                    // 0 keeps every item; a number other than 0 to 3 matches no state and leaves
                    // the grid empty.
                    if (wanted == 0 || stateOf(item) == wanted) {
                        result.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs this on the main thread after performFiltering, so the list is
                // swapped where the RecyclerView reads it.
                filteredItems = (List<QuizResultItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static final class ResultViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public ResultViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.resultNoTextView);
        }
    }
}
