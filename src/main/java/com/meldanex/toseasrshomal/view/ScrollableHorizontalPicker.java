/*
 * Wraps a HorizontalPicker row in a horizontal scroll view and turns its taps into listener calls.
 * The row is built in the constructor with scroller pointing back here, so its items size to their
 * content and each tap reaches onItemTapped. Selection set in code, through setValues or
 * setSelectedItem, calls no listener.
 */
package com.meldanex.toseasrshomal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A HorizontalPicker of text values that scrolls sideways. Only the user's taps are reported:
 * every tap to OnItemClickedListener, a tap that changes the selection to OnItemSelectedListener.
 */
public class ScrollableHorizontalPicker extends HorizontalScrollView {

    public interface OnItemClickedListener {
        void onItemClicked(int index);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final HorizontalPicker row;
    private OnItemClickedListener onItemClickedListener;
    private OnItemSelectedListener onItemSelectedListener;

    public ScrollableHorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new HorizontalPicker(context, null);
        row.scroller = this;
        addView(row);
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        onItemClickedListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setValues(CharSequence[] values) {
        List<HorizontalPicker.PickerItem> items = new ArrayList<>();
        for (CharSequence value : values) {
            items.add(new HorizontalPicker.TextPickerItem(value.toString()));
        }
        // New values always start with the first item selected; an empty array leaves none
        // selected.
        row.setItems(items, 0);
    }

    /** Selects and scrolls to the item without telling the listeners. */
    public void setSelectedItem(final int index) {
        row.setSelectedIndex(index);
        // The scroll is posted so it runs after layout has given the item its left edge; index
        // must name an existing item by then.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(row.getChildAt(index).getLeft(), 0);
            }
        });
    }

    void onItemTapped(int index, boolean changed) {
        // The selection listener is called first and the click listener second, each only when
        // set.
        if (changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
        if (onItemClickedListener != null) {
            onItemClickedListener.onItemClicked(index);
        }
    }
}
