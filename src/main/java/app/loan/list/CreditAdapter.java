/*
 * Lists credit requests in a RecyclerView. Each row shows the mobile number, national ID, a row
 * number counting from 1, the date, and a status badge. The badge colour comes from the status key
 * and its text from paymentStatus. The items list is held by reference, so changes to it appear
 * only after a notify call.
 */
package app.loan.list;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CreditItem;
import app.network.ApiHandler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AppPreferences;

import java.util.ArrayList;

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.CreditViewHolder> {

    Context context;
    ArrayList<CreditItem> items;

    /**
     * Only context and items are kept in fields. The other values built here stay local to the
     * constructor.
     */
    public CreditAdapter(Context context, String cellphone, ArrayList<CreditItem> items) {

        Handler handler = new Handler();

        this.context = context;

        this.items = items;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ApiHandler apiHandler = new ApiHandler(context);
        AppPreferences appPreferences = new AppPreferences(context);

    }

    /**
     * Inflating against the parent with attachToRoot false gives the row the RecyclerView's layout
     * params without adding it to the parent yet.
     */
    @Override
    public CreditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit, parent, false);
        return new CreditViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CreditViewHolder holder, final int position) {

        //start set values for views
        holder.titleView.setText(items.get(position).mobile);
        holder.subtitleView.setText(items.get(position).nationalId);
        // position is 0-based, so the first row shows "1" and the fifth row shows "5".
        holder.rowNumberView.setText(String.valueOf(position + 1));
        holder.dateView.setText(items.get(position).date);

        // Status keys are matched exactly and are case-sensitive. Any other value leaves the badge
        // without a background, as a new row has.
        switch (items.get(position).status) {

            case "ForVerify":

                holder.statusLayout.setBackground(context.getResources().getDrawable(R.drawable.corner_radius_blueblackdark));

                break;

            case "ForPay":

                holder.statusLayout.setBackground(context.getResources().getDrawable(R.drawable.corner_radius_yellow));

                break;

            case "ForCredit":

                holder.statusLayout.setBackground(context.getResources().getDrawable(R.drawable.corner_radius_blue));

                break;

            case "Done":

                holder.statusLayout.setBackground(context.getResources().getDrawable(R.drawable.corner_radius_green));

                break;

            case "ForSendSMS":

                holder.statusLayout.setBackground(context.getResources().getDrawable(R.drawable.corner_radius_grey));

                break;

            default:

                holder.statusLayout.setBackground(null);

                break;

        }

        // The badge text comes from paymentStatus, separate from the status key that chose the
        // colour.
        holder.statusView.setText(items.get(position).paymentStatus);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding a reused row
     * needs no findViewById calls.
     */
    class CreditViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        TextView subtitleView;
        TextView rowNumberView;
        TextView dateView;
        TextView statusView;
        LinearLayout statusLayout;

        CreditViewHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.lblTitle);
            subtitleView = (TextView) v.findViewById(R.id.lblTitle2);
            rowNumberView = (TextView) v.findViewById(R.id.lblRowNumber);
            dateView = (TextView) v.findViewById(R.id.lblDate);
            statusView = (TextView) v.findViewById(R.id.lblStatus);
            statusLayout = (LinearLayout) v.findViewById(R.id.lytStatus);

        }

    }

}
