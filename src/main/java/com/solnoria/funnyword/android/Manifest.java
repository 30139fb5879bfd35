/*
 * Holds one permission name string, nested in the permission class.
 */
package com.solnoria.funnyword.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.newgames.funny.word.android.permission.C2D_MESSAGE";
  }
}
