/*
 * Stand-in for com.splash.screen.lib.DefaultResources, the splash library's default resources
 * (not served): the default background colour and title font (0: the platform's typeface).
 */
package com.splash.screen.lib;

public class DefaultResources {

    public static final int bckg = android.R.color.black;
    public static final int filn = 0;
}
