/*
 * Pairs a drawer title with an already loaded Drawable icon.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class DrawerItem {

    public String title;
    public Drawable icon;
}
