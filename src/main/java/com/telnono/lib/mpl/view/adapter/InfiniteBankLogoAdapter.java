/*
 * RecyclerView adapter that repeats a list of logo drawable ids: it reports Integer.MAX_VALUE
 * items and binds each position modulo the list size, so the logos come round again as the user
 * scrolls. Each row inflates ctc_banklist_item, and the holder looks up its bankImg view once. The
 * list must not be empty, because binding takes the remainder by its size.
 */
package com.telnono.lib.mpl.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import core.lib.app.R;

import java.util.ArrayList;

public final class InfiniteBankLogoAdapter extends RecyclerView.Adapter {

    private ArrayList<Integer> logos;

    public InfiniteBankLogoAdapter(ArrayList<Integer> logos) {
        this.logos = logos;
    }

    // Practically endless list; positions wrap around the logo list
    @Override
    public final int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InfiniteBankLogoHolder infiniteBankLogoHolder = (InfiniteBankLogoHolder) holder;
        // With three logos, position 7 binds logos.get(1), since 7 % 3 = 1.
        Integer logoId = this.logos.get(position % logos.size());
        infiniteBankLogoHolder.logoView.setImageResource(logoId.intValue());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View infiniteBankLogoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ctc_banklist_item, parent, false);
        return new InfiniteBankLogoHolder(infiniteBankLogoView);
    }

    public final class InfiniteBankLogoHolder
            extends RecyclerView.ViewHolder {
        public ImageView logoView;

        public InfiniteBankLogoHolder(View logoView) {
            super(logoView);
            this.logoView = logoView.findViewById(R.id.bankImg);
        }
    }
}
