/*
 * Declares a nested string constant holding a custom permission name.
 */
package com.android.testp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.example.android.spooky.yyh.permission.C2D_MESSAGE";
  }
}
