/*
 * Holds the name of the app's JPush message permission as a constant.
 */
package com.torriza.greens;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.torriza.greens.permission.JPUSH_MESSAGE";
  }
}
