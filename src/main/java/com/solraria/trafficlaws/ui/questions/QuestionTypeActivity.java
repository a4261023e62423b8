/*
 * Lists the question categories for the license type held in AppSettings. Tapping one opens the
 * question list for that category with the All filter. onCreate works in order: it sets the
 * layout, installs the toolbar with an up arrow, loads the types, wires a RecyclerView with a
 * linear layout, adapter, dividers and a touch listener, and finally loads the banner from
 * BaseAdActivity. The tap listener is built in the constructor but reads questionTypes through
 * getQuestionTypes, so it depends on onCreate having loaded the array first.
 */
package com.solraria.trafficlaws.ui.questions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.AppSettings;
import com.solraria.trafficlaws.ui.ads.BaseAdActivity;
import com.solraria.trafficlaws.views.recyclerview.RecyclerItemTouchListener;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class QuestionTypeActivity extends BaseAdActivity {
   public static final Companion Companion = new Companion();
   private RecyclerView recyclerView;
   private RecyclerView.LayoutManager viewManager;
   private QuestionTypeAdapter viewAdapter;
   /**
    * Null until loadQuestionTypes runs in onCreate. Readers throw
    * UninitializedPropertyAccessException rather than seeing null.
    */
   private QuestionType[] questionTypes;
   /**
    * Created in the constructor, before onCreate, and handed to the touch listener during setup.
    */
   private final RecyclerItemTouchListener.OnItemClickListener itemListener;
   /**
    * Created lazily on the first findViewCached call, and keyed by boxed resource id.
    */
   private HashMap viewCache;

   private final void loadQuestionTypes() {
      // The categories depend on the license type stored in AppSettings at the moment onCreate
      // runs.
      this.questionTypes = QuestionType.Companion.load(this, AppSettings.INSTANCE.getLicenseType());
   }

   private final void openQuestionList(QuestionType questionType) {
      // Always opens with QuestionFilter.All, passing the category's id and name.
      this.startActivity(QuestionListActivity.Companion.createIntent(this, QuestionFilter.All, questionType.getId(), questionType.getName()));
   }

   // Looks up a view by id once and keeps it for later calls.
   public View findViewCached(int resId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(resId);
      // A missing view is stored as null. The next lookup then reads null again and searches the
      // layout once more.
      if (view == null) {
         view = this.findViewById(resId);
         this.viewCache.put(resId, view);
      }

      return view;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_question_type);
      // The toolbar goes through the cache, whereas the recycler view below uses a plain
      // findViewById.
      this.setSupportActionBar((Toolbar)this.findViewCached(R.id.toolbar));
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      this.loadQuestionTypes();
      this.viewManager = new LinearLayoutManager(this);
      QuestionType[] questionTypes = this.questionTypes;
      // Throws if QuestionType.load left the array null. The viewManager and viewAdapter checks
      // that follow guard fields assigned only a few lines earlier.
      if (questionTypes == null) {
         Intrinsics.throwUninitializedPropertyAccessException("questionTypes");
      } else {
         this.viewAdapter = new QuestionTypeAdapter(questionTypes);
         RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.question_type_recycler_view);
         // Declares that adapter changes do not alter the RecyclerView's own size.
         recyclerView.setHasFixedSize(true);
         RecyclerView.LayoutManager viewManager = this.viewManager;
         if (viewManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewManager");
         } else {
            recyclerView.setLayoutManager(viewManager);
            QuestionTypeAdapter viewAdapter = this.viewAdapter;
            if (viewAdapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("viewAdapter");
            } else {
               recyclerView.setAdapter(viewAdapter);
               recyclerView.setItemAnimator(new DefaultItemAnimator());
               Context context = recyclerView.getContext();
               recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
               recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerView, this.itemListener));
               this.recyclerView = recyclerView;
               // Runs last, after setContentView, so the banner id can be found in the layout.
               this.loadAdView(R.id.adView);
            }
         }
      }
   }

   public QuestionTypeActivity() {
      this.itemListener = new RecyclerItemTouchListener.OnItemClickListener() {
         @Override
         public void onItemClick(View view, int position) {
            Intrinsics.checkNotNullParameter(view, "view");
            QuestionType[] questionTypes = QuestionTypeActivity.getQuestionTypes(QuestionTypeActivity.this);
            // Positions come from the adapter built over this same array, so they index it
            // directly.
            QuestionType questionType = questionTypes[position];
            QuestionTypeActivity.this.openQuestionList(questionType);
         }

         @Override
         public void onItemLongClick(View view, int position) {
         }
      };
   }

   /**
    * Throws instead of returning null if called before onCreate has loaded the array.
    */
   public static final QuestionType[] getQuestionTypes(QuestionTypeActivity activity) {
      QuestionType[] questionTypes = activity.questionTypes;
      if (questionTypes == null) {
         Intrinsics.throwUninitializedPropertyAccessException("questionTypes");
      }
      return questionTypes;
   }

   public static final class Companion {
      /**
       * A plain explicit intent with no extras. The screen reads its license type from AppSettings
       * instead.
       */
      public final Intent createIntent(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         return new Intent(context, QuestionTypeActivity.class);
      }

      private Companion() {
      }
   }
}
