/*
 * Handles the BehPay gateway menu item: for every payment type, it puts the BehPay sale
 * PaymentType on the waiting intent and starts it.
 */
package app.network;

import android.view.MenuItem;

import com.meldanex.toseasrshomal.R;

class GatewayBpClickListener implements MenuItem.OnMenuItemClickListener {

    final GatewayListener listener;

    GatewayBpClickListener(final GatewayListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        listener.requestIntent.putExtra("PaymentType", listener.handler.context.getResources().getString(R.string.app_bp_ipg_sale_gateway));
        listener.handler.context.startActivity(listener.requestIntent);
        return true;
    }

}
