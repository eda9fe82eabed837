/*
 * Suggests stored numbers, for example in an autocomplete dropdown. Each row shows the alias, or
 * the number when there is no alias, plus an info icon that reports the number and type to the
 * SuggestClickListener. Count and items come from this class's own list rather than from
 * ArrayAdapter's storage. Entries of type "More" hide the icon.
 */
package app.loan.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.StoredNumber;

import com.meldanex.toseasrshomal.R;

import java.util.List;

public class SuggestAdapter extends ArrayAdapter {

    List<StoredNumber> items;
    private LayoutInflater inflater = null;
    public interface SuggestClickListener{

        void onInfoClick(View view, String number, String type);

    }

    private SuggestClickListener clickListener;

    public void setClickListener(SuggestClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public SuggestAdapter(Context context, List<StoredNumber> items) {

        // Only the row layout reaches the superclass, and no data does. That is why getCount,
        // getItem and getItemId are overridden to read items.
        super(context, R.layout.item_suggest_mobile_number);

        this.items = items;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (vi == null)

            vi = inflater.inflate(R.layout.item_suggest_mobile_number, null);

        TextView txt = (TextView) vi.findViewById(R.id.txt);
        ImageView img = (ImageView) vi.findViewById(R.id.img);

        //start set values for views
        txt.setText(!TextUtils.isEmpty(items.get(position).name) ? items.get(position).name : items.get(position).number);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setClickListener must be called before an icon tap, since the listener is called
                // directly here.
                clickListener.onInfoClick(v,items.get(position).number,items.get(position).type);

            }
        });

        // "More" is compared exactly and is case-sensitive. Every other type shows the info icon,
        // which also restores it on recycled rows.
        img.setVisibility(items.get(position).type.equals("More") ? View.GONE : View.VISIBLE);

        return vi;

    }

}
