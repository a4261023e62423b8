/*
 * Fills a strip of status cells, one per question, colouring each cell's background by answer
 * state and selection. The colours are read once in the constructor. selectedPosition gives the
 * cell that is highlighted while answers are hidden, and it takes effect only when a cell is bound
 * again.
 */
package com.solraria.trafficlaws.ui.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.views.QuestionViewModel;

import java.util.List;

/**
 * Thanh trạng thái các câu hỏi.
 */
public final class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {
    private final List<QuestionViewModel> questionViewModels;

    private final int selectedBgColor;
    private final int notAnswerColor;
    private final int answeredSelectedColor;
    private final int answeredRightColor;
    private final int answeredWrongColor;

    /**
     * Starts at 0, so the first cell is the highlighted one until a position is set.
     */
    private int selectedPosition;

    public StatusAdapter(Context context, List<QuestionViewModel> questionViewModels) {
        this.questionViewModels = questionViewModels;
        this.selectedBgColor = ContextCompat.getColor(context, R.color.question_no_selected_bg);
        this.notAnswerColor = ContextCompat.getColor(context, R.color.quiz_status_not_answer);
        this.answeredSelectedColor = ContextCompat.getColor(context, R.color.quiz_status_answered_selected);
        this.answeredRightColor = ContextCompat.getColor(context, R.color.quiz_status_answered_right);
        this.answeredWrongColor = ContextCompat.getColor(context, R.color.quiz_status_answered_wrong);
    }

    /**
     * Nothing is redrawn here. Cells change colour only when onBindViewHolder runs again for them.
     */
    public void setSelectedPosition(int position) { this.selectedPosition = position; }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        QuestionViewModel item = questionViewModels.get(position);
        // These colour rules must stay identical to QuestionNoAdapter.onBindViewHolder, or the two views will
        // disagree for the same question.
        int bg = notAnswerColor;
        // For example, with answers hidden, an empty question at selectedPosition gets
        // selectedBgColor. With answers shown, a question answered 3 whose right answer is 2 gets
        // answeredWrongColor.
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
        // The colour goes on the root view of the cell, since the holder keeps no other views.
        holder.itemView.setBackgroundColor(bg);
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_quiz_question_status_view_cell, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public int getItemCount() { return questionViewModels.size(); }

    /**
     * Holds no views beyond itemView, because a status cell has no text.
     */
    public static final class StatusViewHolder extends RecyclerView.ViewHolder {
        public StatusViewHolder(View itemView) {
            super(itemView);
        }
    }
}
