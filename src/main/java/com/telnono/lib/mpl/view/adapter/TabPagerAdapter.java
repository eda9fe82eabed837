/*
 * Supplies ViewPager pages from an array of layout ids. It inflates each page when the pager asks
 * for it and passes the new view to the PagerCallback hook matching its position. Only positions 0
 * to 3 have hooks, so any further layout is shown without a callback. A destroyed page is removed
 * from its container, and if the pager returns to that position, it is inflated anew and its hook
 * runs again.
 */
package com.telnono.lib.mpl.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.telnono.lib.mpl.view.PagerCallback;

public final class TabPagerAdapter extends PagerAdapter {

    private Context context;
    private int[] layoutIds;
    private LayoutInflater inflater;
    /**
     * The page most recently instantiated, which need not be the one on screen.
     */
    private View currentView;
    private PagerCallback pageCallback;

    public TabPagerAdapter(Context context, int[] layoutIds, PagerCallback pageCallback) {
        this.context  = context;
        this.layoutIds = layoutIds;
        this.pageCallback = pageCallback;
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutIds[position], container, false);
        container.addView(layout);
        currentView = layout;
        if (position == 0)
            pageCallback.onFirstPageCreated(currentView);
        else if (position == 1)
            pageCallback.onSecondPageCreated(currentView);
        else if (position == 2)
            pageCallback.onThirdPageCreated(currentView);
        else if (position == 3){
            pageCallback.onFourthPageCreated(currentView);
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, matching the object instantiateItem returns.
        return view == object;
    }
}
