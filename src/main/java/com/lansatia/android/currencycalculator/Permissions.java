/*
 * Holds the app's C2D_MESSAGE permission name as one constant.
 */
package com.lansatia.android.currencycalculator;

public final class Permissions {
  public static final class Permission {
    public static final String C2D_MESSAGE_PERMISSION = "com.lansatia.android.currencycalculator.permission.C2D_MESSAGE";
  }
}
