/*
 * Gives each listed LicenseType a case number from 1 to 5 for use in switches. A constant that is
 * not listed keeps the default 0.
 */
package com.solraria.trafficlaws.ui.questions;

import com.solraria.trafficlaws.model.LicenseType;

// Ordinal-to-case table for switches over LicenseType.
public final class CategorySwitchMap {
   /**
    * Sized from values(), so every constant has a slot even if it is never assigned.
    */
   public static final int[] WhenMappings = new int[LicenseType.values().length];

   static {
      WhenMappings[LicenseType.A1.ordinal()] = 1;
      WhenMappings[LicenseType.A2.ordinal()] = 2;
      WhenMappings[LicenseType.A3.ordinal()] = 3;
      WhenMappings[LicenseType.A4.ordinal()] = 4;
      WhenMappings[LicenseType.B1.ordinal()] = 5;
   }
}
