/*
 * Holds the custom permission name strings the app declares, grouped under a nested permission
 * class.
 */
package com.velvadex.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.mapmyrideplus.android2.permission.C2D_MESSAGE";

    public static final String MAPS_RECEIVE = "com.mapmyrideplus.android2.permission.MAPS_RECEIVE";
  }
}
