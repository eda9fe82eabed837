package app.loan.list;

import android.app.Activity;
import android.os.Handler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.MessagePopup;

import app.network.ApiHandler;

/**
 * On a transport error, schedules i for the row after 50 ms and shows the generic error. The
 * context must be an Activity.
 */
class SelectErrorCallback implements ApiHandler.ErrorCallback {
    final AccountsAdapter adapter;
    final int position;

    SelectErrorCallback(AccountsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onError() {
        new Handler().postDelayed(new SelectErrorRunnable(this), 50);
        MessagePopup.showErrorConditional(adapter.context.getResources().getString(R.string.app_fa_error_response), ((Activity)adapter.context),false);
    }
}
