package app.loan.list;

import android.os.Handler;

import org.json.JSONException;

import app.network.ApiHandler;

import app.model.ApiResponse;

import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

/**
 * Applies a select response to the Account at position, updating it in place. Status 0 with
 * success copies seven fields from result.data. Statuses 1 and -1 show the message and schedule i
 * for the row after 50 ms.
 */
class SelectAccountCallback implements ApiHandler.ResultCallback {
    final AccountsAdapter adapter;
    final int position;

    SelectAccountCallback(AccountsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResult(ApiResponse result) {
        switch(result.status) {
            case 0:
                if (result.success) {
                    try {
                        adapter.accounts.get(position).id = result.data.getString("Id");
                        adapter.accounts.get(position).code = result.data.getString("Code");
                        adapter.accounts.get(position).ownerName = result.data.getString("OwnerName");
                        adapter.accounts.get(position).payId = result.data.getString("PayID");
                        adapter.accounts.get(position).branch = result.data.getString("Branch");
                        adapter.accounts.get(position).balance = result.data.getString("Balance");
                        adapter.accounts.get(position).availableBalance = result.data.getString("AvailableBalance");

                        // The old expandedPosition is passed before it is overwritten. When no row
                        // was recorded, this value is -1.
                        adapter.notifyItemChanged(adapter.expandedPosition, new Object());
                        adapter.expandedPosition = position;

                        new Handler().postDelayed(new SelectRefreshRunnable(this), 50);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                new Handler().postDelayed(new DeselectOnFailRunnable(this), 50);
                MessageDialogs.showMessage(adapter.context, result.message);
                break;
            case -1:
                new Handler().postDelayed(new DeselectRunnable(this), 50);
                MessageDialogs.showError(adapter.context, result.message);
                break;
        }
    }
}
