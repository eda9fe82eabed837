package app.loan.list;

import android.app.Activity;
import android.os.Handler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.MessagePopup;

import app.network.ApiHandler;

/**
 * Runs when the details request fails. It calls i(position) 50 ms later and shows a generic error
 * popup; the context must be an Activity.
 */
class LoanErrorCallback implements ApiHandler.ErrorCallback {
    final LoanListAdapter2 adapter;
    final int position;

    LoanErrorCallback(LoanListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onError() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(position);
            }
        },50);

        MessagePopup.showErrorConditional(adapter.context.getResources().getString(R.string.app_fa_error_response), (Activity) adapter.context, false);
    }
}
