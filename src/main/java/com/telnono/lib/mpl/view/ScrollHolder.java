package com.telnono.lib.mpl.view;

import android.view.View;

/**
 * The scroll view that KeyboardView scrolls to its bottom when one of its fields is chosen. The
 * screen sets it before the keypad's fields can take focus, unless it calls disableAutoScroll().
 */
public final class ScrollHolder {
    public static View scrollView;
}
