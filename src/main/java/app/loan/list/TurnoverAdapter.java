/*
 * Binds TransactionRecord entries to turnover rows that show type, date, time, amount, balance and
 * serial under fixed title labels. getView reuses a recycled row, sets the icon tints and titles,
 * and fills values from the record at that position. It picks a plus or minus icon from the
 * record's type. A description icon opens an info popup for that record, and a per-position flag
 * array sized at construction limits the entry animation to each position's first display.
 */
package app.loan.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.loan.model.TransactionRecord;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;

import java.util.List;

public class TurnoverAdapter extends BaseAdapter {
    Context context;
    List<TransactionRecord> items;
    /**
     * One flag per position; its length is fixed at the list size given to the constructor.
     */
    boolean[] animated;
    /**
     * Belongs to this adapter, made from the context it is built with.
     */
    private LayoutInflater inflater = null;

    public TurnoverAdapter(Context act, List<TransactionRecord> records) {
        context = act;
        items = records;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        animated = new boolean[records.size()];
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // Inflated without a parent. A recycled row skips this step and keeps the previous
        // binding's icon, text and listener until they are overwritten below.
        if (convertView == null)
            view = inflater.inflate(R.layout.item_turnover, null);

        final TextView lblTitleAmount = (TextView) view.findViewById(R.id.lblTitleAmount);
        final TextView lblTitleBalance = (TextView) view.findViewById(R.id.lblTitleBalance);
        final TextView lblTitleDescription = (TextView) view.findViewById(R.id.lblTitleDescription);
        final TextView lblType = (TextView) view.findViewById(R.id.lblType);
        final TextView lblDate = (TextView) view.findViewById(R.id.lblDate);
        final TextView lblTime = (TextView) view.findViewById(R.id.lblTime);
        final TextView lblAmount = (TextView) view.findViewById(R.id.lblAmount);
        final TextView lblBalance = (TextView) view.findViewById(R.id.lblBalance);
        final TextView lblSerial = (TextView) view.findViewById(R.id.lblSerial);
        final ImageView imgType = (ImageView) view.findViewById(R.id.imgType);
        final ImageView imgDate = (ImageView) view.findViewById(R.id.imgDate);
        final ImageView imgTime = (ImageView) view.findViewById(R.id.imgTime);
        final ImageView imgDescription = (ImageView) view.findViewById(R.id.imgDescription);

        // Tints are set on every bind, so recycled rows and new rows look the same.
        imgDate.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        imgTime.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        imgDescription.setColorFilter(context.getResources().getColor(R.color.app_color_main));

        // The amount title is the amount label followed directly by the rial-unit string, with no
        // separator added here.
        lblTitleAmount.setText(context.getResources().getString(R.string.app_fa_amount) + context.getResources().getString(R.string.app_fa_rial_p));
        lblTitleBalance.setText(context.getResources().getString(R.string.app_fa_account_balance));
        lblTitleDescription.setText(context.getResources().getString(R.string.app_fa_account_description));

        lblType.setText(items.get(position).pType);
        // Date and time come as separate fields and are shown without any splitting.
        lblDate.setText(items.get(position).date);
        lblTime.setText(items.get(position).time);
        // Amount and balance use the same separator formatting.
        lblAmount.setText(UiUtils.formatWithSeparators(items.get(position).amount, context));
        lblBalance.setText(UiUtils.formatWithSeparators(items.get(position).balance, context));
        lblSerial.setText(items.get(position).serial);

        // Rebound on every call, so a recycled row shows the description of its current position.
        imgDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is cast to Activity on each click, so the adapter must be built with an
                // Activity context or the click throws ClassCastException.
                MessagePopup.showInfoDismiss(items.get(position).description, (Activity) context);
            }
        });

        // Only "withdraw" (red minus) and "deposit" (green plus) are matched, case-sensitively.
        // Any other kind shows no icon and no tint, as a new row does.
        switch (items.get(position).type) {
            case "withdraw":
                imgType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_minus));
                imgType.setColorFilter(context.getResources().getColor(R.color.app_color_red_1));
                break;
            case "deposit":
                imgType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_plus));
                imgType.setColorFilter(context.getResources().getColor(R.color.app_color_green_1));
                break;
            default:
                // Both the icon and the tint are cleared because a recycled row may still carry
                // them from an earlier withdraw or deposit.
                imgType.setImageDrawable(null);
                imgType.clearColorFilter();
                break;
        }

        // Animate each row only the first time it is shown
        if (!animated[position]) {
            // The flag is set before the animation starts, so only the first getView call for this
            // position animates.
            animated[position] = true;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_to_top);
            view.startAnimation(animation);
        }

        return view;
    }
}
