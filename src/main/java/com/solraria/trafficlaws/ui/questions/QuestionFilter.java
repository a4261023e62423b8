/*
 * Question filters, each carrying a fixed integer code, with fromValue turning a stored code back
 * into a filter.
 */
package com.solraria.trafficlaws.ui.questions;

public enum QuestionFilter {
   All(0),
   Incorrect(1),
   Top50(2),
   CorrectRequired(3);

   public static final Companion Companion = new Companion();
   /**
    * A code chosen per constant rather than ordinal(). Reordering the constants therefore leaves
    * the codes seen by fromValue unchanged.
    */
   private final int value;

   public final int getValue() {
      return this.value;
   }

   private QuestionFilter(int value) {
      this.value = value;
   }

   public static final class Companion {
      // Unknown values fall back to All.
      public final QuestionFilter fromValue(int value) {
         QuestionFilter filter;
         // Codes are compared one by one. For example, 2 yields Top50, while 0 reaches All only
         // through the else branch, just as 9 or -1 would.
         if (value == QuestionFilter.Incorrect.getValue()) {
            filter = QuestionFilter.Incorrect;
         } else if (value == QuestionFilter.Top50.getValue()) {
            filter = QuestionFilter.Top50;
         } else if (value == QuestionFilter.CorrectRequired.getValue()) {
            filter = QuestionFilter.CorrectRequired;
         } else {
            filter = QuestionFilter.All;
         }

         return filter;
      }

      private Companion() {
      }
   }
}
