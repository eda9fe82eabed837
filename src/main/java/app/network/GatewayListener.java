/*
 * Turns a getGateways response into a bottom sheet of payment gateways. Each of the three menu
 * items starts hidden and is shown only when the server's flag for it is "1". Each item gets a
 * click listener that is given this object, and through it the handler's context, the payment type
 * and the intent to start. When no gateway is shown, a message appears instead of the sheet.
 */
package app.network;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import app.model.ApiResponse;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.BottomSheet.BottomSheetDialog.BottomSheetBuilder;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class GatewayListener implements ApiHandler.ResultCallback {

    /**
     * The click listeners use its context to read resources and start requestIntent.
     */
    final ApiHandler handler;
    final String requestType;
    final Intent requestIntent;

    GatewayListener(final ApiHandler handler, final String requestType, final Intent intent) {
        this.handler    = handler;
        this.requestType = requestType;
        this.requestIntent  = intent;
    }

    @Override
    public void onResult(ApiResponse response) {

        switch (response.status) {

            case -1:
                MessageDialogs.showMessage(handler.context, response.message);
                break;

            case 0:
                if (response.success) {
                    try {

                        // If the gateways object or any of its three keys is missing, a
                        // JSONException is thrown and only printed, so the user sees nothing.
                        JSONObject gateways = response.data.getJSONObject("gateways");

                        String pecIpg = gateways.getString("PecIPG");
                        String pecMpl = gateways.getString("PecMPL");
                        String behPayIpg = gateways.getString("BehPayIPG");

                        BottomSheetBuilder gatewayBottomSheet = new BottomSheetBuilder(handler.context, R.style.BottomSheet_StyleDialog);
                        gatewayBottomSheet.setTitle(handler.context.getResources().getString(R.string.app_fa_choose_gateway));
                        gatewayBottomSheet.setMenu(R.menu.gateways);
                        gatewayBottomSheet.create();

                        Menu menu = gatewayBottomSheet.create().getMenu();
                        MenuItem pecIpgGateway = menu.findItem(R.id.pec_ipg).setVisible(false);
                        MenuItem pecMplGateway = menu.findItem(R.id.pec_mpl).setVisible(false);
                        MenuItem behPayIpgGateway = menu.findItem(R.id.bp_ipg).setVisible(false);

                        // Only the exact string "1" enables a gateway; "0", "true" or any other
                        // value keeps it hidden.
                        if (pecIpg.equals("1")) {
                            pecIpgGateway.setVisible(true);
                        }

                        if (pecMpl.equals("1")) {
                            pecMplGateway.setVisible(true);
                        }

                        if (behPayIpg.equals("1")) {
                            behPayIpgGateway.setVisible(true);
                        }

                        pecIpgGateway.setOnMenuItemClickListener(new GatewayPecIpgClickListener(this));
                        pecMplGateway.setOnMenuItemClickListener(new GatewayMplClickListener(this));
                        behPayIpgGateway.setOnMenuItemClickListener(new GatewayBpClickListener(this));

                        // Listeners are attached even to hidden items; the sheet is shown only if
                        // at least one item is visible.
                        if (!pecIpgGateway.isVisible() && !pecMplGateway.isVisible() && !behPayIpgGateway.isVisible()) {
                            MessageDialogs.showMessage(handler.context, handler.context.getResources().getString(R.string.app_fa_no_gateway_active));

                        } else {
                            gatewayBottomSheet.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

            case 1:
                // Status 1 uses an alert instead of the plain message used for -1.
                MessageDialogs.showAlert(handler.context, response.message);
                break;
            }
        }
    }
