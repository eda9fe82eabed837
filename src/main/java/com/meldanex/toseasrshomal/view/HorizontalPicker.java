/*
 * Builds a horizontal row of TextViews from PickerItems and keeps one index highlighted by
 * recoloring every child. setItems rebuilds the children and wires each tap to setSelectedIndex,
 * and then to the owning ScrollableHorizontalPicker when scroller is set. scroller must be set
 * before setItems, because it decides each child's layout.
 */
package com.meldanex.toseasrshomal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;

import java.util.List;

/**
 * A row of items, one of them selected (drawn filled). Tapping an item selects it. Used alone for
 * the SIM card type and as the row inside ScrollableHorizontalPicker.
 */
public class HorizontalPicker extends LinearLayout {

    public interface PickerItem {
        String getText();
    }

    public static class TextPickerItem implements PickerItem {

        private final String text;

        public TextPickerItem(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    /**
     * -1 means nothing is selected, as before any items are set or after an empty list.
     */
    private int selectedIndex = -1;
    // Told of each tap when this row sits in a ScrollableHorizontalPicker.
    ScrollableHorizontalPicker scroller;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the items; selectedIndex past the end selects the last item.
     */
    public void setItems(List<? extends PickerItem> items, int selectedIndex) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(items.get(i).getText());
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is compared before setSelectedIndex overwrites the field; otherwise
                    // every tap would look unchanged.
                    boolean changed = index != HorizontalPicker.this.selectedIndex;
                    setSelectedIndex(index);
                    if (scroller != null) {
                        scroller.onItemTapped(index, changed);
                    }
                }
            });
            // Standalone, each item gets width 0 and weight 1, so the items share the row equally.
            // Inside the scroller they take their own width, so the row can grow wider than the
            // view.
            addView(item, new LayoutParams(scroller == null ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, scroller == null ? 1 : 0));
        }
        // An empty list gives -1, so no child is highlighted.
        setSelectedIndex(Math.min(selectedIndex, items.size() - 1));
    }

    public void setSelectedIndex(int index) {
        // There is no range check: an index that matches no child is still stored, and every item
        // is left unhighlighted.
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            item.setBackgroundColor(getResources().getColor(i == index ? R.color.app_color_main : R.color.app_color_transparent));
            item.setTextColor(getResources().getColor(i == index ? R.color.app_color_white : R.color.app_color_main));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
