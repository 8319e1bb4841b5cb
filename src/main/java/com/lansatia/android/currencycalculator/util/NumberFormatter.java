/*
 * Wraps a DecimalFormat that configure replaces with a pattern built from a decimal count and a
 * grouping flag; format and getFormatSymbols always use whichever formatter is current.
 */
package com.lansatia.android.currencycalculator.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formats number using customized parameters. Takes care of number grouping too.
 */
public class NumberFormatter {
   private DecimalFormat formatter;

   public NumberFormatter() {
      this.formatter = new DecimalFormat();
      this.formatter.setMaximumFractionDigits(10);
   }

   public void configure(int displayDecimals, boolean useMilesIndicator) {
      // Configure the formatter:
      String decimals = displayDecimals > 0 ? "." + "#####".substring(0, displayDecimals) : "";

      if (useMilesIndicator) {
         this.formatter = new DecimalFormat("#,###" + decimals);
      } else {
         this.formatter = new DecimalFormat("#" + decimals);
      }

   }

   public String format(double value) {
      return this.formatter.format(value);
   }

   public DecimalFormatSymbols getFormatSymbols() {
      return this.formatter.getDecimalFormatSymbols();
   }
}
