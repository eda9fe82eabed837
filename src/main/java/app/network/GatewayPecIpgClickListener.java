/*
 * Handles the PEC IPG gateway menu item: for the five listed payment types, it puts the IPG sale
 * PaymentType on the waiting intent and starts it.
 */
package app.network;

import android.view.MenuItem;

import com.meldanex.toseasrshomal.R;

class GatewayPecIpgClickListener implements MenuItem.OnMenuItemClickListener {

    final GatewayListener listener;

    GatewayPecIpgClickListener(final GatewayListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // "bill" is not in the list, so it and any unknown type keep -1; the click starts nothing
        // but is still reported as handled.
        int request = -1;

        switch (listener.requestType) {
            case "toseasr":
                request = 0;
                break;
            case "charge":
                request = 1;
                break;
            case "charity":
                request = 2;
                break;
            case "credit":
                request = 3;
                break;
            case "toseasr_account":
                request = 4;
                break;
        }

        switch (request) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                listener.requestIntent.putExtra("PaymentType", listener.handler.context.getResources().getString(R.string.app_pec_ipg_sale_gateway));
                listener.handler.context.startActivity(listener.requestIntent);
                break;
        }

        return true;
    }

}
