/*
 * Handles the MPL gateway menu item. It maps the payment type to a code, then puts the MPL bill
 * PaymentType on the intent for bills, or the MPL sale PaymentType for the five other known types,
 * and starts it.
 */
package app.network;

import android.view.MenuItem;

import com.meldanex.toseasrshomal.R;

class GatewayMplClickListener implements MenuItem.OnMenuItemClickListener {

    final GatewayListener listener;

    GatewayMplClickListener(final GatewayListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // An unknown type leaves the code at -1, which matches no case below; the click then
        // starts nothing but still returns true. For example, "bill" gives 5 and the bill gateway,
        // while "charge" gives 4 and the sale gateway.
        int request = -1;

        switch (listener.requestType) {
            case "toseasr":
                request = 0;
                break;
            case "toseasr_account":
                request = 1;
                break;
            case "charity":
                request = 2;
                break;
            case "credit":
                request = 3;
                break;
            case "charge":
                request = 4;
                break;
            case "bill":
                request = 5;
                break;
        }

        // The numeric codes differ from GatewayPecIpgClickListener's, but only the grouping
        // matters here, since 0 to 4 share one branch.
        switch (request) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                listener.requestIntent.putExtra("PaymentType", listener.handler.context.getResources().getString(R.string.app_pec_mpl_sale_gateway));
                listener.handler.context.startActivity(listener.requestIntent);
                break;
            case 5:
                listener.requestIntent.putExtra("PaymentType", listener.handler.context.getResources().getString(R.string.app_pec_mpl_bill_gateway));
                listener.handler.context.startActivity(listener.requestIntent);
                break;
        }

        return true;
    }
}
