/*
 * Shows a plain string array as rows in a spinner dialog. Each row shows its text and a separator
 * line, and the separator is hidden on the last row so the list does not end with a divider.
 */
package app.loan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;

public class SpinnerDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    String[] items;

    public SpinnerDialogAdapter(Context context, String[] items) {

        this.items = items;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (vi == null)

            vi = inflater.inflate(R.layout.item_spinner_dialog, null);

        TextView text = (TextView) vi.findViewById(R.id.text);
        LinearLayout line = (LinearLayout) vi.findViewById(R.id.line);

        //start set values for views
        text.setText(items[position]);
        // With 3 items, rows 0 and 1 show the line and row 2 hides it. A single item hides it at
        // position 0.
        line.setVisibility(position == items.length - 1 ? View.GONE : View.VISIBLE);

        return vi;

    }

}
