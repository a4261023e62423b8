/*
 * Shows one question per cell, each drawn by a QuestionView bound to its QuestionViewModel. Answer
 * taps go from QuestionView to this adapter, which is set as each view's AnswerListener, and on to
 * the AnswerChangeListener given to the constructor. A map from position to bound holder lets
 * refreshHolderAt redraw a visible cell without rebinding it.
 */
package com.solraria.trafficlaws.ui.quiz;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solraria.trafficlaws.views.QuestionView;
import com.solraria.trafficlaws.views.QuestionViewModel;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter hiển thị từng câu hỏi của bài thi.
 */
public final class QuizViewAdapter extends RecyclerView.Adapter<QuizViewAdapter.QuizViewHolder> implements QuestionView.AnswerListener {

    /**
     * Gets the question id and answer that QuestionView reports for each answer tap.
     */
    public interface AnswerChangeListener {
        void onAnswerChanged(int questionId, int answer);
    }

    private final List<QuestionViewModel> questionViewModels;
    private final AnswerChangeListener listener;
    /**
     * Maps a position to the holder last bound there, so refreshHolderAt can reach a cell that is on
     * screen.
     */
    private final HashMap<Integer, QuizViewHolder> viewHolders;

    public QuizViewAdapter(List<QuestionViewModel> questionViewModels, AnswerChangeListener listener) {
        this.questionViewModels = questionViewModels;
        this.listener = listener;
        this.viewHolders = new HashMap<>();
    }

    /**
     * Passes the index straight to List.get, so an index outside 0 to size−1 throws.
     */
    public QuestionViewModel getQuestionViewModel(int questionIndex) {
        return questionViewModels.get(questionIndex);
    }

    /**
     * Numbers start at 1: position 0 gives "Câu 1".
     */
    public String getQuestionNumberText(int position) {
        return "Câu " + (position + 1);
    }

    /**
     * Only a holder that is currently bound is redrawn. A position with no holder is skipped, and
     * it shows the model's state when it is next bound.
     */
    public void refreshHolderAt(int position) {
        QuizViewHolder holder = viewHolders.get(position);
        if (holder != null) holder.refresh();
    }

    @Override
    public void onBindViewHolder(QuizViewHolder holder, int position) {
        holder.bind(questionViewModels.get(position));
        // A later bind at the same position replaces the earlier holder in the map.
        viewHolders.put(position, holder);
        Log.d("QuizViewAdapter", viewHolders.toString());
    }

    @Override
    public QuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        QuestionView questionView = new QuestionView(inflater, parent);
        return new QuizViewHolder(questionView, this);
    }

    @Override
    public void onViewRecycled(QuizViewHolder holder) {
        // The entry is dropped here so that viewHolders does not keep holders after onViewRecycled is
        // called for them.
        viewHolders.remove(holder.getLayoutPosition());
        super.onViewRecycled(holder);
    }

    @Override public void onAnswerSelected(int questionId, int answer) {
        // With a null listener, answer taps are ignored.
        if (listener != null) listener.onAnswerChanged(questionId, answer);
    }

    @Override public int getItemCount() { return questionViewModels.size(); }

    public static final class QuizViewHolder extends RecyclerView.ViewHolder {
        private final QuestionView questionView;
        private final QuestionView.AnswerListener answerListener;

        public QuizViewHolder(QuestionView view, QuestionView.AnswerListener answerListener) {
            super(view.getView());
            this.questionView = view;
            this.answerListener = answerListener;
        }

        /**
         * The listener is attached again on every bind, so a recycled view reports to this adapter
         * for its new question.
         */
        public void bind(QuestionViewModel questionViewModel) {
            this.questionView.bind(questionViewModel);
            this.questionView.setListener(this.answerListener);
        }

        public void refresh() {
            // Redraws the current question through QuestionView.updateState without binding a
            // model again.
            this.questionView.updateState();
        }
    }
}
