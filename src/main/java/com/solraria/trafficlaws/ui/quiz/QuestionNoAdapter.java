package com.solraria.trafficlaws.ui.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.views.QuestionViewModel;

import java.util.List;

/**
 * Bảng số câu hỏi.
 */
public final class QuestionNoAdapter extends RecyclerView.Adapter<QuestionNoAdapter.QuestionNoViewHolder> {
    /**
     * The list is stored by reference, so the item count and the colours follow any later change
     * the caller makes to it.
     */
    private final List<QuestionViewModel> questionViewModels;

    private final int selectedBgColor;
    private final int notAnswerColor;
    private final int answeredSelectedColor;
    private final int answeredRightColor;
    private final int answeredWrongColor;

    private int selectedPosition;
    /**
     * This is true only while onBindViewHolder is colouring a cell. notifyItemChangedIfIdle reads it.
     */
    private boolean binding;

    public QuestionNoAdapter(Context context, List<QuestionViewModel> questionViewModels) {
        this.questionViewModels = questionViewModels;
        this.selectedBgColor = ContextCompat.getColor(context, R.color.question_no_selected_bg);
        this.notAnswerColor = ContextCompat.getColor(context, R.color.quiz_status_not_answer);
        this.answeredSelectedColor = ContextCompat.getColor(context, R.color.quiz_status_answered_selected);
        this.answeredRightColor = ContextCompat.getColor(context, R.color.quiz_status_answered_right);
        this.answeredWrongColor = ContextCompat.getColor(context, R.color.quiz_status_answered_wrong);
    }

    public int getSelectedPosition() { return selectedPosition; }
    public void setSelectedPosition(int position) { this.selectedPosition = position; }

    /**
     * notifyItemChanged is called only when onBindViewHolder is not running, so a request made
     * while a cell is being coloured is dropped, not queued.
     */
    public void notifyItemChangedIfIdle(int position) {
        if (!binding) notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(QuestionNoViewHolder holder, int position) {
        QuestionViewModel item = questionViewModels.get(position);
        binding = true;
        TextView textView = holder.getTextView();
        // Cells show 1-based numbers: position 0 shows "1".
        textView.setText(String.valueOf(position + 1));

        // Colour precedence. While answers are hidden, a selected answer (>0) wins over the
        // selectedPosition highlight. Once answers are shown, only answered cells turn right or
        // wrong, and an unanswered cell keeps notAnswerColor even at selectedPosition.
        // StatusAdapter.onBindViewHolder uses the same rules.
        int bg = notAnswerColor;
        if (!item.isViewAnswer()) {
            if (item.getSelectedAnswer() > 0) {
                bg = answeredSelectedColor;
            } else if (selectedPosition == position) {
                bg = selectedBgColor;
            }
        } else if (item.getSelectedAnswer() > 0 && item.getRightAnswer() == item.getSelectedAnswer()) {
            bg = answeredRightColor;
        } else if (item.getSelectedAnswer() > 0) {
            bg = answeredWrongColor;
        }
        holder.getRootView().setBackgroundColor(bg);
        binding = false;
    }

    @Override
    public QuestionNoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_quiz_question_no_cell, parent, false);
        return new QuestionNoViewHolder(view);
    }

    @Override
    public int getItemCount() { return questionViewModels.size(); }

    public static final class QuestionNoViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView textView;

        public QuestionNoViewHolder(View view) {
            super(view);
            this.rootView = view;
            // If the view with this id is not a TextView, the cast throws ClassCastException.
            View tv = view.findViewById(R.id.quiz_no_select_text_view);
            this.textView = (TextView) tv;
        }

        public TextView getTextView() { return textView; }
        public View getRootView() { return rootView; }
    }
}
