/*
 * Binds a fixed array of QuestionType to rows showing each category's name and description. The
 * array is final and never swapped, so the item count is its length for the adapter's whole life.
 * Each holder finds both text views once, when it is created, and binding only sets their text.
 */
package com.solraria.trafficlaws.ui.questions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solraria.drivingtestmotorcycle.R;

import kotlin.jvm.internal.Intrinsics;

public final class QuestionTypeAdapter extends RecyclerView.Adapter<QuestionTypeAdapter.QuestionTypeViewHolder> {
   private final QuestionType[] data;

   @Override
   public QuestionTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // attachToRoot is false because RecyclerView attaches the row itself.
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_question_type_item, parent, false);
      Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
      return new QuestionTypeViewHolder(itemView);
   }

   @Override
   public void onBindViewHolder(QuestionTypeViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // RecyclerView binds only positions below data.length, so the array access stays in range.
      QuestionType questionType = this.data[position];
      holder.getNameView().setText(questionType.getName());
      holder.getDescriptionView().setText(questionType.getDescription());
   }

   @Override
   public int getItemCount() {
      return this.data.length;
   }

   public QuestionTypeAdapter(QuestionType[] data) {
      Intrinsics.checkNotNullParameter(data, "data");
      this.data = data;
   }

   public static final class QuestionTypeViewHolder extends RecyclerView.ViewHolder {
      private final View itemView;
      private final TextView nameView;
      private final TextView descriptionView;

      public final TextView getDescriptionView() {
         return this.descriptionView;
      }

      public final TextView getNameView() {
         return this.nameView;
      }

      public QuestionTypeViewHolder(View view) {
         super(view);
         Intrinsics.checkNotNullParameter(view, "view");
         this.itemView = view;
         View nameTextView = view.findViewById(R.id.nameTextView);
         Intrinsics.checkNotNullExpressionValue(nameTextView, "view.findViewById(R.id.nameTextView)");
         this.nameView = (TextView)nameTextView;
         // Looked up through the stored itemView, which is the same view used for the name lookup
         // above.
         View descriptionTextView = this.itemView.findViewById(R.id.descriptionTextView);
         Intrinsics.checkNotNullExpressionValue(descriptionTextView, "view.findViewById(R.id.descriptionTextView)");
         this.descriptionView = (TextView)descriptionTextView;
      }
   }
}
