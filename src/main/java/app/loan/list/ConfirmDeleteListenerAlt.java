package app.loan.list;

import android.view.View;

import com.meldanex.toseasrshomal.view.MessagePopup;

/**
 * Sends the delete for the chosen row's code and accountId, then dismisses the popup. Dismissal
 * does not wait for the server result.
 */
class ConfirmDeleteListenerAlt implements View.OnClickListener {
    final ClickMenuListener clickMenu;
    final MessagePopup messagePopup;

    ConfirmDeleteListenerAlt(ClickMenuListener clickMenu, MessagePopup messagePopup) {
        this.clickMenu = clickMenu;
        this.messagePopup = messagePopup;
    }

    @Override
    public void onClick(View view) {
        clickMenu.loanMore.adapter.verifyLoanCode(clickMenu.loanMore.adapter.loans.get(clickMenu.loanMore.position).code, clickMenu.loanMore.adapter.loans.get(clickMenu.loanMore.position).id);
        messagePopup.dismiss();
    }
}
