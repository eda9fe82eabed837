/*
 * Shows messages with a title, body, optional link and date, plus a white-tinted calendar icon.
 * The link row is hidden when the item's link is the empty string. Tapping the link opens it
 * through AppHelper.openLink. As in the other list adapters, a per-position flag makes each row
 * slide in only once.
 */
package app.loan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.MessageItem;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AppHelper;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<MessageItem> items;
    private LayoutInflater inflater = null;
    private boolean[] animated;

    public MessageAdapter(Context context, List<MessageItem> items) {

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
    public View getView(int pos, View v, ViewGroup parent) {

        if (v == null) {

            v = inflater.inflate(R.layout.item_message, null);

        }

        TextView title = (TextView) v.findViewById(R.id.lblTitle);
        TextView body = (TextView) v.findViewById(R.id.lblBody);
        final TextView link = (TextView) v.findViewById(R.id.lblLink);
        TextView date = (TextView) v.findViewById(R.id.lblDate);
        ImageView calender = (ImageView) v.findViewById(R.id.imgCalender);

        title.setText(items.get(pos).title);
        body.setText(items.get(pos).body);
        link.setText(items.get(pos).link);
        date.setText(items.get(pos).date);
        calender.setColorFilter(context.getResources().getColor(R.color.app_color_white));

        // link must be non-null, because equals is called on it. A recycled row that hid its link
        // gets VISIBLE again here when the new item has a link.
        link.setVisibility(items.get(pos).link.equals("") ? View.GONE : View.VISIBLE);

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the TextView at tap time. Since text is reset on every
                // bind, it is always the link of the item currently shown in this row.
                AppHelper.openLink(context, link.getText().toString());
            }
        });

        // Flags are indexed by position in an array sized at construction, so scrolling back up
        // does not replay the slide.
        if (!animated[pos]) {

            animated[pos] = true;

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_to_top);
            v.startAnimation(animation);

        }

        return v;

    }

}
