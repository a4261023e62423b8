/*
 * Shows every question as a button labelled with its view index, from a list that setQuestions can
 * replace. A selected position is stored for callers to read and write. Binding never reads it, so
 * changing it does not by itself alter any button.
 */
package com.solraria.trafficlaws.ui.questions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.views.QuestionViewModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberAdapter.QuestionNumberViewHolder> {
   private List<QuestionViewModel> questions;
   /**
    * Starts at 0. The setter neither checks range nor triggers a redraw.
    */
   private int selectedPosition;

   public final int getSelectedPosition() {
      return this.selectedPosition;
   }

   public final void setSelectedPosition(int selectedPosition) {
      this.selectedPosition = selectedPosition;
   }

   @Override
   public int getItemCount() {
      return this.questions.size();
   }

   @Override
   public void onBindViewHolder(QuestionNumberViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // RecyclerView only passes positions below getItemCount(), so get() stays in range.
      holder.bind(this.questions.get(position));
   }

   @Override
   public QuestionNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // attachToRoot is false because RecyclerView adds the row itself; the parent is passed only
      // so layout params are resolved.
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_question_list_no_item, parent, false);
      Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
      QuestionNumberViewHolder holder = new QuestionNumberViewHolder(itemView);
      return holder;
   }

   public final void setQuestions(List<QuestionViewModel> questionList) {
      Intrinsics.checkNotNullParameter(questionList, "questionList");
      this.questions = questionList;
      // Every row is rebound, since no finer change information is given.
      this.notifyDataSetChanged();
   }

   public QuestionNumberAdapter(List<QuestionViewModel> questionViewModels) {
      Intrinsics.checkNotNullParameter(questionViewModels, "questionViewModels");
      this.questions = questionViewModels;
   }

   public static final class QuestionNumberViewHolder extends RecyclerView.ViewHolder {
      private final View itemView;
      private final MaterialButton button;

      public final void bind(QuestionViewModel question) {
         Intrinsics.checkNotNullParameter(question, "question");
         // A view index of 12, for example, shows as the text "12".
         this.button.setText(String.valueOf(question.getViewIndex()));
      }

      public QuestionNumberViewHolder(View view) {
         super(view);
         Intrinsics.checkNotNullParameter(view, "view");
         this.itemView = view;
         View buttonView = view.findViewById(R.id.question_no_button);
         Intrinsics.checkNotNullExpressionValue(buttonView, "view.findViewById(R.id.question_no_button)");
         // The cast throws ClassCastException if the layout's question_no_button is not a
         // MaterialButton.
         this.button = (MaterialButton)buttonView;
      }
   }
}
