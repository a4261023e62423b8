/*
 * Holds three ordinal-to-case tables that are filled once in the static initialiser. The two
 * QuestionFilter tables carry identical numbers. In every table, an unlisted constant keeps the
 * array default of 0. For example, QuestionFilter.All is never set, so its slot reads 0.
 */
package com.solraria.trafficlaws.ui.questions;

import com.solraria.trafficlaws.model.LicenseType;

// Ordinal-to-case tables for switches over QuestionFilter and LicenseType.
public final class EnumSwitchMaps {
   /**
    * Incorrect maps to 1, CorrectRequired to 2 and Top50 to 3. This order differs from the codes
    * QuestionFilter.getValue returns.
    */
   public static final int[] $SwitchMap$com$waterfall$trafficlaws$ui$questions$QuestionFilter = new int[QuestionFilter.values().length];
   public static final int[] $SwitchMap$com$waterfall$trafficlaws$ui$questions$QuestionFilter$;
   /**
    * These fields are declared without initialisers and are assigned only inside the static block
    * below.
    */
   public static final int[] $SwitchMap$com$waterfall$trafficlaws$model$LicenseType;

   static {
      $SwitchMap$com$waterfall$trafficlaws$ui$questions$QuestionFilter[QuestionFilter.Incorrect.ordinal()] = 1;
      $SwitchMap$com$waterfall$trafficlaws$ui$questions$QuestionFilter[QuestionFilter.CorrectRequired.ordinal()] = 2;
      $SwitchMap$com$waterfall$trafficlaws$ui$questions$QuestionFilter[QuestionFilter.Top50.ordinal()] = 3;
      // Built the same way as the first table, with the same three entries.
      $SwitchMap$com$waterfall$trafficlaws$ui$questions$QuestionFilter$ = new int[QuestionFilter.values().length];
      $SwitchMap$com$waterfall$trafficlaws$ui$questions$QuestionFilter$[QuestionFilter.Incorrect.ordinal()] = 1;
      $SwitchMap$com$waterfall$trafficlaws$ui$questions$QuestionFilter$[QuestionFilter.CorrectRequired.ordinal()] = 2;
      $SwitchMap$com$waterfall$trafficlaws$ui$questions$QuestionFilter$[QuestionFilter.Top50.ordinal()] = 3;
      // Only A1 to A4 are set here, so B1 keeps 0 in this table, whereas CategorySwitchMap gives
      // B1 the value 5.
      $SwitchMap$com$waterfall$trafficlaws$model$LicenseType = new int[LicenseType.values().length];
      $SwitchMap$com$waterfall$trafficlaws$model$LicenseType[LicenseType.A1.ordinal()] = 1;
      $SwitchMap$com$waterfall$trafficlaws$model$LicenseType[LicenseType.A2.ordinal()] = 2;
      $SwitchMap$com$waterfall$trafficlaws$model$LicenseType[LicenseType.A3.ordinal()] = 3;
      $SwitchMap$com$waterfall$trafficlaws$model$LicenseType[LicenseType.A4.ordinal()] = 4;
   }
}
