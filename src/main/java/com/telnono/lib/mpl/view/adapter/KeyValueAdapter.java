/*
 * Shows a list of KeyValue pairs as rows inflated from item_list_final_response, with both text
 * views refilled on every bind. The list is held by reference, not copied, so getCount reflects
 * the caller's current list size.
 */
package com.telnono.lib.mpl.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.card.gateway.core.R;
import app.card.model.KeyValue;

import java.util.List;

public final class KeyValueAdapter extends BaseAdapter {

    private Context                 context;
    private List<KeyValue>   rows;

    public KeyValueAdapter(Activity activity, Context context, List<KeyValue> list) {
        rows         = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // A recycled row is reused as is, and only its key and value texts are reset below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.item_list_final_response, null);
        }

        TextView key   = rowView.findViewById(R.id.ResponseKey);
        TextView value = rowView.findViewById(R.id.ResponseValue);

        key.setText(rows.get(position).getKey());
        value.setText(rows.get(position).getValue());

        return rowView;
    }
}
