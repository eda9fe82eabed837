/*
 * Fills the navigation drawer list. Each DrawerItem gives a title and an icon drawable, and the
 * icon is tinted white. Rows are reused when Android passes a convertView, and there is no
 * animation or click handling here.
 */
package app.loan.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.DrawerItem;

import com.meldanex.toseasrshomal.R;

import java.util.List;

public class DrawerAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context;
    List<DrawerItem> items;

    public DrawerAdapter(Context context, List<DrawerItem> items) {

        this.context = context;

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

        // A null convertView means no row is available for reuse, so a new one is inflated.
        View vi = convertView;

        if (vi == null)

            vi = inflater.inflate(R.layout.item_drawer, null);

        TextView lblText = (TextView) vi.findViewById(R.id.lblText);
        ImageView imgIcon = (ImageView) vi.findViewById(R.id.imgIcon);

        //start set values for views
        lblText.setText(items.get(position).title);
        imgIcon.setImageDrawable(items.get(position).icon);
        // SRC_ATOP keeps the icon's transparent areas and paints its visible pixels white, so any
        // coloured icon shows as a white silhouette.
        imgIcon.setColorFilter(context.getResources().getColor(R.color.app_color_white), PorterDuff.Mode.SRC_ATOP);

        return vi;

    }

}
