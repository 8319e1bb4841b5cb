/*
 * Tells whether the device runs API level Honeycomb or later.
 */
package com.lansatia.android.currencycalculator.util;

public class VersionUtil {

   public static boolean isHoneycombOrLater() {
      return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
   }
}
