/*
 * RecyclerView adapter that shows a list of drawable ids, one logo per row. onCreateViewHolder
 * inflates ctc_banklist_item, and the holder looks up its bankImg view once. onBindViewHolder
 * casts to that holder and sets the image for the position. The list passed in is stored as the
 * same reference, so its size drives getItemCount.
 */
package com.telnono.lib.mpl.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import core.lib.app.R;

import java.util.ArrayList;

public final class BankLogoAdapter extends RecyclerView.Adapter {
    private ArrayList<Integer> bankLogos = null;

    public BankLogoAdapter(ArrayList<Integer> bankLogos) {
        this.bankLogos = bankLogos;
    }

    @Override
    public final int getItemCount() {
        return this.bankLogos.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only BankLogoHolder instances.
        BankLogoHolder bankLogoHolder = (BankLogoHolder) holder;
        Integer logoId = bankLogos.get(position);
        bankLogoHolder.logoView.setImageResource(logoId);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ctc_banklist_item, parent, false);
        return new BankLogoHolder(itemView);
    }

    public final class BankLogoHolder
            extends RecyclerView.ViewHolder {
        public ImageView logoView;

        public BankLogoHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding reuses the view instead of searching the row
            // each time.
            logoView = itemView.findViewById(R.id.bankImg);
        }
    }
}
