package app.loan.list;

import android.os.Handler;

import org.json.JSONException;

import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.model.ApiResponse;
import app.network.ApiHandler;

/**
 * Handles the details response for one row. It copies each field from data into the loan at
 * position, then opens that row.
 */
class LoanDetailsCallback implements ApiHandler.ResultCallback {
    final LoanListAdapter2 adapter;
    final int position;

    LoanDetailsCallback(LoanListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResult(ApiResponse result) {
        switch (result.status) {

            case 0:
                if (result.success) {
                    // Fields are assigned in order. If a key is missing, getString throws, the
                    // earlier fields stay overwritten, and the row is not opened.
                    try {

                        adapter.loans.get(position).payId = result.data.getString("PayID");
                        adapter.loans.get(position).id = result.data.getString("Id");
                        adapter.loans.get(position).code = result.data.getString("Code");
                        adapter.loans.get(position).ownerName = result.data.getString("OwnerName");
                        adapter.loans.get(position).loanAmount = result.data.getString("LoanAmount");
                        adapter.loans.get(position).installmentAmount = result.data.getString("InstallmentAmount");
                        adapter.loans.get(position).payTimes = result.data.getString("PayTimes");
                        adapter.loans.get(position).branch = result.data.getString("Branch");
                        adapter.loans.get(position).firstStep = result.data.getString("FirstStep");
                        adapter.loans.get(position).nextInstallmentNumber = result.data.getString("NextInstallmentNumber");
                        adapter.loans.get(position).nextInstallmentAmount = result.data.getString("NextInstallmentAmount");
                        adapter.loans.get(position).nextInstallmentDate = result.data.getString("NextInstallmentDate");
                        adapter.loans.get(position).remain = result.data.getString("Remain");
                        adapter.loans.get(position).availableRemain = result.data.getString("AvailableRemain");
                        // Rebinds the previously open row first; that rebind sees it as not
                        // selected. Only after that is selectedPosition moved to this row. A
                        // non-empty payload lets the default item animator rebind the same holder
                        // instead of cross-fading a copy.
                        adapter.notifyItemChanged(adapter.selectedPosition,new Object());
                        adapter.selectedPosition = position; // Update selected position

                        // Notify both previous and current positions of change
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(position,new Object());
                            }
                        },50);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Both -1 and 1 call i(position) 50 ms later, then show the server message. The row
            // stays closed because selectedPosition is unchanged.
            case -1:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(position);
                    }
                },50);

                MessageDialogs.showError(adapter.context, result.message);
                break;
            case 1:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(position);
                    }
                },50);

                MessageDialogs.showSuccess(adapter.context, result.message);

                break;
        }
    }
}
