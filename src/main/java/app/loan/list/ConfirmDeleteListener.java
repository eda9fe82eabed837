package app.loan.list;

import android.view.View;

import com.meldanex.toseasrshomal.view.MessagePopup;

/**
 * Sends the delete for the chosen row's code and accountId, then dismisses the popup. Dismissal
 * does not wait for the server result.
 */
class ConfirmDeleteListener implements View.OnClickListener {
    final LongClickMenuListener menuListener;
    final MessagePopup messagePopup;

    ConfirmDeleteListener(LongClickMenuListener menuListener, MessagePopup messagePopup) {
        this.menuListener = menuListener;
        this.messagePopup = messagePopup;
    }

    @Override
    public void onClick(View view) {
        menuListener.loanClick.adapter.verifyLoanCode(menuListener.loanClick.adapter.loans.get(menuListener.loanClick.position).code, menuListener.loanClick.adapter.loans.get(menuListener.loanClick.position).id);
        messagePopup.dismiss();
    }
}
