/*
 * Shows charity entries in a list. Each row has a name, a logo loaded by Picasso from the item's
 * logo value, and a justified, white description in the app font. The info icon opens a popup with
 * the full description. A per-position flag makes each row slide in only on its first bind.
 */
package app.loan.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.CharityItem;
import com.squareup.picasso.Picasso;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.justify.TextViewEx;

import java.util.List;

public class CharityAdapter extends BaseAdapter {

    private Context context;
    private List<CharityItem> items;
    private LayoutInflater inflater = null;
    private boolean[] animated;

    public CharityAdapter(Context context, List<CharityItem> items) {

        this.context = context;

        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        animated = new boolean[items.size()];

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {

        if (v == null) {

            v = inflater.inflate(R.layout.item_charity, null);

        }

        TextView name = (TextView) v.findViewById(R.id.lblName);
        ImageView logo = (ImageView) v.findViewById(R.id.imgLogo);
        ImageView info = (ImageView) v.findViewById(R.id.imgInfo);
        TextViewEx des = (TextViewEx) v.findViewById(R.id.lblDescription);
        des.setJustifiedText(items.get(pos).description, true);
        // The typeface is created from the asset path held in the mainFont string resource. This
        // happens again on every bind.
        des.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
        des.setTextColor(context.getResources().getColor(R.color.app_color_white));
        // 5dp is converted to pixels for the current screen density and used as extra line
        // spacing, with a multiplier of 1.
        des.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()), 1);

        //start set values for views
        name.setText(items.get(pos).name);

        // Picasso loads the image asynchronously into the recycled ImageView for this row.
        Picasso.get().load(items.get(pos).logo).into(logo);

        info.setImageResource(R.drawable.icon_comment);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter must be built with an Activity as its context, since the context is
                // cast to Activity here.
                MessagePopup.showInfoDismiss(items.get(pos).description, (Activity) context);
            }
        });

        // animated was sized from the list at construction, so only positions below that original
        // size have a flag.
        if (!animated[pos]) {

            animated[pos] = true;

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_to_top);
            v.startAnimation(animation);

        }

        return v;

    }

}
