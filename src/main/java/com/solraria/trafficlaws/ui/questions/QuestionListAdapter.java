/*
 * Drives a RecyclerView that shows each question as a full QuestionView, from a list the adapter
 * holds by reference. setQuestions swaps in a new list and redraws every row. The adapter is not
 * notified of changes made to the list elsewhere. Lookups by position or by question id return
 * null, -1 or an empty label instead of throwing when nothing matches.
 */
package com.solraria.trafficlaws.ui.questions;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solraria.trafficlaws.views.QuestionView;
import com.solraria.trafficlaws.views.QuestionViewModel;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder> {
   private List<QuestionViewModel> questions;

   public final QuestionViewModel getQuestion(int questionNo) {
      // Guards both ends of the range, so -1 or size() return null instead of raising
      // IndexOutOfBoundsException.
      return questionNo >= 0 && questionNo < this.questions.size() ? this.questions.get(questionNo) : null;
   }

   // Position of the first question with the given id, or -1 when there is none.
   public final int findPositionByNumber(int questionNumber) {
      Iterator<QuestionViewModel> iterator = this.questions.iterator();
      QuestionViewModel match = null;

      // Stops at the first question whose id matches, so a duplicate id later in the list is never
      // found.
      while (iterator.hasNext()) {
         QuestionViewModel question = iterator.next();
         if (question.getQuestionId() == questionNumber) {
            match = question;
            break;
         }
      }

      // indexOf scans the list a second time to turn the matched element back into its position.
      return match != null ? this.questions.indexOf(match) : -1;
   }

   public final String getQuestionLabel(int position) {
      QuestionViewModel question = this.getQuestion(position);
      String label;
      if (question != null) {
         // Built from the question's view index, not from the adapter position. For example,
         // position 0 holding a question whose view index is 5 gets the fixed prefix followed by
         // 5.
         label = "C\u00e2u " + question.getViewIndex();
      } else {
         // Out-of-range positions get an empty label rather than null.
         label = "";
      }

      return label;
   }

   @Override
   public int getItemCount() {
      return this.questions.size();
   }

   @Override
   public void onBindViewHolder(QuestionViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // No bounds check is made here; RecyclerView only binds positions below getItemCount().
      holder.bind(this.questions.get(position));
   }

   @Override
   public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      Intrinsics.checkNotNullExpressionValue(inflater, "LayoutInflater.from(parent.context)");
      // QuestionView inflates its own layout against the parent, and the holder wraps the root
      // view it exposes.
      QuestionViewHolder holder = new QuestionViewHolder(new QuestionView(inflater, parent));
      return holder;
   }

   public final void setQuestions(List<QuestionViewModel> questionList) {
      Intrinsics.checkNotNullParameter(questionList, "questionList");
      // The list is kept as given, not copied.
      this.questions = questionList;
      this.notifyDataSetChanged();
   }

   public QuestionListAdapter(List<QuestionViewModel> questionViewModels) {
      Intrinsics.checkNotNullParameter(questionViewModels, "questionViewModels");
      this.questions = questionViewModels;
   }

   public static final class QuestionViewHolder extends RecyclerView.ViewHolder {
      private final QuestionView view;

      public final void bind(QuestionViewModel questionViewModel) {
         Intrinsics.checkNotNullParameter(questionViewModel, "questionViewModel");
         this.view.bind(questionViewModel);
      }

      public QuestionViewHolder(QuestionView view) {
         // Java requires super first, so a null view fails at getView() before the parameter check
         // runs.
         super(view.getView());
         Intrinsics.checkNotNullParameter(view, "view");
         this.view = view;
      }
   }
}
