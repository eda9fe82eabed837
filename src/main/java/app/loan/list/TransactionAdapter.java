/*
 * Binds a list of Transaction records to list rows and builds a shareable text receipt for each
 * one. getView reuses a recycled row when it gets one and re-shows the detail rows that an earlier
 * binding may have hidden. It then fills the common fields and lets the record's type pick the
 * labels, values and visible rows of up to four detail rows, while it builds the share text. Two
 * click handlers capture the position: one shows the full description in a popup, and the other
 * assembles the receipt and shares it. A per-position flag array, sized once at construction, lets
 * the entry animation run only on a position's first display.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.loan.model.Transaction;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;

import java.util.List;

/**
 * Positions index both items and animated, so the two must stay in step; the adapter keeps the
 * list reference it is given.
 */
public class TransactionAdapter extends BaseAdapter {
    Context context;
    List<Transaction> items;
    /**
     * One flag per position, set to true once that position's animation has started; its length is
     * fixed when the adapter is built.
     */
    boolean[] animated;
    /**
     * Belongs to this adapter, made from the context it is built with.
     */
    private LayoutInflater inflater = null;

    public TransactionAdapter(Context act, List<Transaction> transactions) {
        context = act;
        items = transactions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The length is taken here, so the flags cover positions 0 to size-1 of the list as it is
        // at construction.
        animated = new boolean[transactions.size()];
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
        // The position doubles as the item id; the id is not tied to the record itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // Inflated with no parent. A recycled view skips this step and keeps whatever text,
        // visibility and listeners the last binding left on it.
        if (convertView == null)
            view = inflater.inflate(R.layout.item_transaction, null);

        final TextView lbl12 = (TextView) view.findViewById(R.id.lbl12);
        final TextView lbl13 = (TextView) view.findViewById(R.id.lbl13);
        final TextView lbl14 = (TextView) view.findViewById(R.id.lbl14);
        final TextView lbl15 = (TextView) view.findViewById(R.id.lbl15);
        final TextView lbl22 = (TextView) view.findViewById(R.id.lbl22);
        final TextView lbl23 = (TextView) view.findViewById(R.id.lbl23);
        final TextView lbl24 = (TextView) view.findViewById(R.id.lbl24);
        final TextView lbl25 = (TextView) view.findViewById(R.id.lbl25);
        final TextView lblFeeAmount = (TextView) view.findViewById(R.id.lblFeeAmount);
        final TextView lblStatus = (TextView) view.findViewById(R.id.lblStatus);
        final TextView lblDate = (TextView) view.findViewById(R.id.lblDate);
        final TextView lblTime = (TextView) view.findViewById(R.id.lblTime);
        final TextView lblPsp = (TextView) view.findViewById(R.id.lblPsp);
        final TextView lblPan = (TextView) view.findViewById(R.id.lblPan);
        final TextView lblAmount = (TextView) view.findViewById(R.id.lblAmount);
        final TextView lblTraceNumber = (TextView) view.findViewById(R.id.lblTraceNumber);
        final ImageView imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
        final ImageView imgDate = (ImageView) view.findViewById(R.id.imgDate);
        final ImageView imgTime = (ImageView) view.findViewById(R.id.imgTime);
        final ImageView imgBank = (ImageView) view.findViewById(R.id.imgBank);
        ImageView imgShare = (ImageView) view.findViewById(R.id.imgShare);
        final ImageView imgDescription = (ImageView) view.findViewById(R.id.imgDescription);
        final LinearLayout lyt2 = (LinearLayout) view.findViewById(R.id.lyt2);
        final LinearLayout lyt3 = (LinearLayout) view.findViewById(R.id.lyt3);
        final LinearLayout lyt4 = (LinearLayout) view.findViewById(R.id.lyt4);
        final LinearLayout lyt5 = (LinearLayout) view.findViewById(R.id.lyt5);
        final LinearLayout lytShare = (LinearLayout) view.findViewById(R.id.lytShare);
        final LinearLayout lytDescription = (LinearLayout) view.findViewById(R.id.layoutDescription);
        // Fixed header that opens every shared receipt; the blank line separates it from the
        // fields.
        final String receiptHeader = "رسید تراکنش بانک نمونه" + "\n\n";
        String shareMessage = "";
        // shareMessage starts with the type and the amount. The switch below appends type-specific
        // lines, and the share click later adds the trace number, card, date, time and description
        // after them.
        shareMessage = shareMessage + context.getResources().getString(R.string.app_fa_transaction_type) + " : " + items.get(position).pType + "\n";
        // The amount uses the same separator formatting as the on-screen label, followed by the
        // rial unit.
        shareMessage = shareMessage + context.getResources().getString(R.string.app_fa_amount) + " : " + UiUtils.formatWithSeparators(items.get(position).amount, context) + " " + context.getResources().getString(R.string.app_fa_rial) + "\n";

        imgDate.setColorFilter(context.getResources().getColor(R.color.app_color_white));
        imgTime.setColorFilter(context.getResources().getColor(R.color.app_color_white));

        // A recycled row may have rows hidden by its previous kind.
        lyt2.setVisibility(View.VISIBLE);
        lyt3.setVisibility(View.VISIBLE);
        lyt4.setVisibility(View.VISIBLE);
        lytDescription.setVisibility(View.VISIBLE);

        String description;
        lblStatus.setText(items.get(position).status);
        // date must hold at least 11 characters. The first 10 are the date, index 10 is
        // skipped as the separator, and the rest is the time. For example, a 19-character value
        // gives a 10-character date and an 8-character time.
        lblDate.setText(items.get(position).date.substring(0, 10));
        lblTime.setText(items.get(position).date.substring(11));
        lblPan.setText(items.get(position).pan);
        lblPsp.setText(items.get(position).psp);
        // The fee is shown in parentheses with a fixed suffix; it is hidden below when it is zero.
        lblFeeAmount.setText("(" + UiUtils.formatWithSeparators(items.get(position).feeAmount, context) + " کارمزد)");
        imgBank.setImageDrawable(items.get(position).bankLogo);
        lblAmount.setText(UiUtils.formatWithSeparators(items.get(position).amount, context));
        lblTraceNumber.setText(items.get(position).traceNumber);
        // Built at bind time so the share handler can include it; it is cleared below when there
        // is no description to share.
        description = context.getResources().getString(R.string.app_fa_account_description) + " : " + items.get(position).description + "\n";

        // An empty string and the literal text "null" both count as no description; in either case
        // the description row and its receipt line are both dropped.
        if (items.get(position).description.equals("") || items.get(position).description.equals("null") || items.get(position).description.equals(null)) {
            lytDescription.setVisibility(View.GONE);
            description = "";
        }

        // Only the exact string "0" hides the fee; a value such as "0.00" still shows it.
        if (items.get(position).feeAmount.equals("0")) {
            lblFeeAmount.setVisibility(View.GONE);
        } else {
            // Set to VISIBLE explicitly because a recycled row may have hidden this label.
            lblFeeAmount.setVisibility(View.VISIBLE);
        }

        // Detail rows and share text depend on the purchase kind
        switch (items.get(position).type) {
            // Labels go in lbl12..lbl15 and values in lbl22..lbl25, for rows 2 to 5. Loan shows
            // alias in row 2 but leaves it out of the share text.
            case "Loan":
                lbl12.setText(context.getString(R.string.app_fa_alias));
                lbl13.setText(context.getString(R.string.app_fa_account_id));
                lbl14.setText(context.getString(R.string.app_fa_loan_number));
                lbl15.setText(context.getString(R.string.app_fa_name));

                lbl22.setText(items.get(position).alias);
                lbl23.setText(items.get(position).billId);
                lbl24.setText(items.get(position).payId);
                lbl25.setText(items.get(position).ownerName);

                lyt5.setVisibility(View.VISIBLE);

                shareMessage = shareMessage + context.getString(R.string.app_fa_account_id) + " : " + items.get(position).billId + "\n";
                shareMessage = shareMessage + context.getString(R.string.app_fa_loan_number) + " : " + items.get(position).payId + "\n";
                shareMessage = shareMessage + context.getString(R.string.app_fa_name) + " : " + items.get(position).ownerName + "\n";
                break;
            // Bill uses number for row 5 where other types use ownerName.
            case "Bill":
                lbl12.setText(context.getString(R.string.app_fa_bill_type));
                lbl13.setText(context.getString(R.string.app_fa_bill_id));
                lbl14.setText(context.getString(R.string.app_fa_pay_id));
                lbl15.setText(context.getString(R.string.app_fa_tel_mobile_number));

                lbl22.setText(items.get(position).alias);
                lbl23.setText(items.get(position).billId);
                lbl24.setText(items.get(position).payId);
                lbl25.setText(items.get(position).number);

                // Row 5 starts hidden and is shown only when number is non-empty; the same test
                // decides whether phoneLine adds a line, so the row and the share text agree. For
                // example, number "" gives a hidden row and no phone line.
                lyt5.setVisibility(View.GONE);
                String phoneLine = "";
                if (!items.get(position).number.equals("")) {
                    lyt5.setVisibility(View.VISIBLE);
                    phoneLine = context.getString(R.string.app_fa_tel_mobile_number) + " : " + items.get(position).number + "\n";
                }

                shareMessage = shareMessage + context.getString(R.string.app_fa_bill_type) + " : " + items.get(position).alias + "\n";
                shareMessage = shareMessage + context.getString(R.string.app_fa_bill_id) + " : " + items.get(position).billId + "\n";
                // phoneLine goes last, so the phone line, when present, follows the pay id.
                shareMessage = shareMessage + context.getString(R.string.app_fa_pay_id) + " : " + items.get(position).payId + "\n" + phoneLine;

                break;
            // Charge shifts the data up one row: billId goes in row 2 and payId in
            // row 3. alias is neither shown nor shared.
            case "Charge":
                lbl12.setText(context.getString(R.string.app_fa_mobile_number));
                lbl13.setText(context.getString(R.string.app_fa_type));

                lbl22.setText(items.get(position).billId);
                lbl23.setText(items.get(position).payId);
                // Rows 4 and 5 are hidden; their labels keep whatever an earlier binding set, but
                // that text is not visible.
                lyt4.setVisibility(View.GONE);
                lyt5.setVisibility(View.GONE);

                shareMessage = shareMessage + context.getString(R.string.app_fa_mobile_number) + " : " + items.get(position).billId + "\n";
                shareMessage = shareMessage + context.getString(R.string.app_fa_type) + " : " + items.get(position).payId + "\n";
                break;
            // Credit fills three rows and hides row 5, leaving lbl15 and lbl25 untouched.
            case "Credit":
                lbl12.setText(context.getString(R.string.app_fa_credit_type));
                lbl13.setText(context.getString(R.string.app_fa_mobile_number));
                lbl14.setText(context.getString(R.string.app_fa_national_id));

                lbl22.setText(items.get(position).alias);
                lbl23.setText(items.get(position).billId);
                lbl24.setText(items.get(position).payId);
                lyt5.setVisibility(View.GONE);

                shareMessage = shareMessage + context.getString(R.string.app_fa_credit_type) + " : " + items.get(position).alias + "\n";
                shareMessage = shareMessage + context.getString(R.string.app_fa_mobile_number) + " : " + items.get(position).billId + "\n";
                shareMessage = shareMessage + context.getString(R.string.app_fa_national_id) + " : " + items.get(position).payId + "\n";
                break;
            case "Charity":
                lbl12.setText(context.getString(R.string.app_fa_charity_name));
                lbl13.setText(context.getString(R.string.app_fa_account_id));
                lbl14.setText(context.getString(R.string.app_fa_account_number));
                lbl15.setText(context.getString(R.string.app_fa_name));

                lbl22.setText(items.get(position).alias);
                lbl23.setText(items.get(position).billId);
                lbl24.setText(items.get(position).payId);
                lbl25.setText(items.get(position).ownerName);

                lyt5.setVisibility(View.VISIBLE);

                // The share text skips billId, although row 3 shows it.
                shareMessage = shareMessage + context.getString(R.string.app_fa_charity_name) + " : " + items.get(position).alias + "\n";
                shareMessage = shareMessage + context.getString(R.string.app_fa_account_number) + " : " + items.get(position).payId + "\n";
                shareMessage = shareMessage + context.getString(R.string.app_fa_name) + " : " + items.get(position).ownerName + "\n";
                break;
            case "Account":
                lbl12.setText(context.getString(R.string.app_fa_alias));
                lbl13.setText(context.getString(R.string.app_fa_account_id));
                lbl14.setText(context.getString(R.string.app_fa_account_number));
                lbl15.setText(context.getString(R.string.app_fa_name));

                lbl22.setText(items.get(position).alias);
                lbl23.setText(items.get(position).billId);
                lbl24.setText(items.get(position).payId);
                lbl25.setText(items.get(position).ownerName);

                lyt5.setVisibility(View.VISIBLE);

                // The share text skips alias, although row 2 shows it.
                shareMessage = shareMessage + context.getString(R.string.app_fa_account_id) + " : " + items.get(position).billId + "\n" +
                        context.getString(R.string.app_fa_account_number) + " : " + items.get(position).payId + "\n" +
                        context.getString(R.string.app_fa_name) + " : " + items.get(position).ownerName + "\n";
                break;
            // Only row 2 is used, showing the store name from alias.
            case "Store":
                lbl12.setText(context.getString(R.string.app_fa_store_name));
                lbl22.setText(items.get(position).alias);
                lyt3.setVisibility(View.GONE);
                lyt4.setVisibility(View.GONE);
                lyt5.setVisibility(View.GONE);

                shareMessage = shareMessage + context.getString(R.string.app_fa_store_name) + " : " + items.get(position).alias + "\n";
                break;
            // Any other type, including a different letter case such as "loan", hides all four
            // detail rows and adds nothing to the share text. A switch on a String throws on a
            // null type.
            default:
                lyt2.setVisibility(View.GONE);
                lyt3.setVisibility(View.GONE);
                lyt4.setVisibility(View.GONE);
                lyt5.setVisibility(View.GONE);
                break;
        }

        // Animate each row only the first time it is shown
        if (!animated[position]) {
            // The flag is set before the animation starts, so later getView calls for this
            // position, on any view, skip the animation.
            animated[position] = true;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_to_top);
            // A recycled view that shows a new position for the first time still animates, because
            // the flag belongs to the position, not to the view.
            view.startAnimation(animation);
        }

        // A new listener replaces the old one on every bind, so a recycled view always opens the
        // description of its current position.
        imgDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is created on each click, and the confirm button's listener
                // dismisses that same instance.
                final MessagePopup viewDialog = new MessagePopup(context, MessagePopup.TYPE_INFO);
                viewDialog.showMessageWithTitle(context.getResources().getString(R.string.app_fa_account_description), items.get(position).description, context.getResources().getString(R.string.confirm), imgDescription, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewDialog.dismiss();
                    }
                });
            }
        });

        // Copied into final locals so the anonymous listener can capture them; they hold the text
        // as it was built at bind time.
        final String finalShareMessage = shareMessage;
        final String finalDescription = description;
        lytShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receipt order: header, type-specific share text, trace number, card, date, time,
                // the optional description, then a fixed trailing string.
                String receipt = receiptHeader;
                receipt = receipt + finalShareMessage;
                // Trace number, card and date are read from items by position when the click
                // happens, not at bind time.
                receipt = receipt + context.getResources().getString(R.string.app_fa_trace_number) + " : " + items.get(position).traceNumber + "\n";
                receipt = receipt + context.getResources().getString(R.string.app_fa_pan) + " : " + items.get(position).pan + "\n";
                // Uses the same split as the row labels: characters 0 to 9 give the date, and
                // everything from index 11 gives the time.
                receipt = receipt + context.getResources().getString(R.string.app_fa_date) + " : " + items.get(position).date.substring(0, 10) + "\n";
                receipt = receipt + context.getResources().getString(R.string.app_fa_time) + " : " + items.get(position).date.substring(11) + "\n";
                receipt = receipt + finalDescription;
                receipt = receipt + "https://website.example";
                // Hands the assembled text to AppHelper.shareText together with the adapter's
                // context.
                AppHelper.shareText(context, receipt);
            }
        });
        return view;
    }
}
