/*
 * Acts on a choice from the my_account_more bottom sheet for two kinds of rows: account rows
 * opened by AccountsAdapter.ItemClickListener and loan rows opened by
 * LoansAdapter.LoanMoreClickListener. The constructor used sets exactly one of owner and loanMore
 * and leaves the other null, and onClick branches on loanMore. Each branch reads its row through
 * the opener's adapter and bind-time position. It then either starts an activity for turnover,
 * report or cheque, or passes alias editing and deletion to runnables and popup listeners nested
 * in the adapters.
 */
package app.loan.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import app.loan.list.AccountsAdapter.ClickCancelListener;
import app.loan.list.AccountsAdapter.ClickDeleteListener;
import app.loan.list.AccountsAdapter.ClickEditAliasRunnable;
import app.loan.list.AccountsAdapter.ItemClickListener;
import app.loan.list.LoansAdapter.MoreCancelDeleteListener;
import app.loan.list.LoansAdapter.MoreConfirmDeleteListener;
import app.loan.list.LoansAdapter.LoanMoreClickListener;
import app.loan.list.LoansAdapter.MoreShowAliasEditRunnable;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.ChequeInquiryActivity;
import com.meldanex.toseasrshomal.activity.TransactionActivity;
import com.meldanex.toseasrshomal.activity.TurnoverActivity;
import com.meldanex.toseasrshomal.view.MessagePopup;

class ClickMenuListener implements DialogInterface.OnClickListener {
    /**
     * Set only by the account constructor; null for loan menus.
     */
    final ItemClickListener owner;
    /**
     * Set only by the loan constructor; null for account menus.
     */
    final LoanMoreClickListener loanMore;
    /**
     * The tapped more icon, handed to the delete confirmation popup.
     */
    final View view;

    ClickMenuListener(ItemClickListener owner, View view) {
        this.owner = owner;
        this.loanMore = null;
        this.view = view;
    }

    ClickMenuListener(LoanMoreClickListener loanMore, View view) {
        this.owner = null;
        this.loanMore = loanMore;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Checking loanMore first keeps the account branches, which use owner, from running for a
        // loan menu, where owner is null.
        if (loanMore != null) {
            onLoanClick(which);
            return;
        }
        // Menu item ids not listed below fall through with no action.
        switch(which) {
            // The Account is read at the position captured when its row was bound; turnover sends
            // its code, and the report sends its payId.
            case R.id.turnover:
                Intent turnover = new Intent(owner.adapter.context, TurnoverActivity.class);
                turnover.putExtra("Code", owner.adapter.accounts.get(owner.position).code);
                owner.adapter.context.startActivity(turnover);
                break;
            case R.id.report:
                Intent report = new Intent(owner.adapter.context, TransactionActivity.class);
                report.putExtra("PayID", owner.adapter.accounts.get(owner.position).payId);
                report.putExtra("Type", "Account");
                owner.adapter.context.startActivity(report);
                break;
            case R.id.cheque:
                Intent cheque = new Intent(owner.adapter.context, ChequeInquiryActivity.class);
                cheque.putExtra("AccountNumber", owner.adapter.accounts.get(owner.position).code);
                owner.adapter.context.startActivity(cheque);
                break;
            // Calls collapse(true) on the show-alias panel first. After 1000 ms ClickEditAliasRunnable
            // fills the input and calls expand(true) on the edit panel.
            case R.id.edit_alias:
                owner.holder.expandableLayoutShowAlias.collapse(true);
                new Handler().postDelayed(new ClickEditAliasRunnable(this), 1000);
                break;
            // Nothing is sent until the popup's yes button runs ClickDeleteListener; the no button
            // only dismisses it.
            case R.id.delete:
                final MessagePopup popup = new MessagePopup(owner.adapter.context, MessagePopup.TYPE_ERROR);
                popup.showConfirm(
                        "",
                        owner.adapter.context.getResources().getString(R.string.app_fa_confirm_delete_account),
                        owner.adapter.context.getResources().getString(R.string.app_fa_yes),
                        owner.adapter.context.getResources().getString(R.string.app_fa_no),
                        view,
                        new ClickDeleteListener(this, popup),
                        new ClickCancelListener(this, popup)
                );
                break;
        }
    }

    /**
     * The loan rows' more menu: a menu choice opened from the more icon. which is the chosen menu
     * item id, not an index.
     * Branches use the loan at the position captured when the row was bound.
     */
    private void onLoanClick(int which) {
        switch (which){
            // Calls collapse(true) on the alias display. 1000 ms later, MoreShowAliasEditRunnable fills
            // and shows the editor.
            case R.id.edit_alias:
                loanMore.holder.showAliasLayout.collapse(true);
                new Handler().postDelayed(new MoreShowAliasEditRunnable(this), 1000);
                break;
            // Nothing is sent unless the user confirms. MoreConfirmDeleteListener then sends the
            // row's code and accountId.
            case R.id.delete:
                MessagePopup messagePopup = new MessagePopup(loanMore.adapter.context, MessagePopup.TYPE_ERROR);
                messagePopup.showConfirm("", loanMore.adapter.context.getResources().getString(R.string.app_fa_confirm_delete_loan), loanMore.adapter.context.getResources().getString(R.string.app_fa_yes), loanMore.adapter.context.getResources().getString(R.string.app_fa_no), view, new MoreConfirmDeleteListener(this, messagePopup), new MoreCancelDeleteListener(messagePopup));
                break;
            // Unlike the account branch, the loan turnover also passes the loan's firstStep under
            // FirstStep.
            case R.id.turnover:
                Intent intentTurnover = new Intent(loanMore.adapter.context, TurnoverActivity.class);
                intentTurnover.putExtra("Code", loanMore.adapter.loans.get(loanMore.position).code);
                intentTurnover.putExtra("FirstStep", loanMore.adapter.loans.get(loanMore.position).firstStep);
                loanMore.adapter.context.startActivity(intentTurnover);
                break;
            // Same extras as the account report, with Type set to Loan instead of Account.
            case R.id.report:
                Intent intentReport = new Intent(loanMore.adapter.context, TransactionActivity.class);
                intentReport.putExtra("PayID", loanMore.adapter.loans.get(loanMore.position).payId);
                intentReport.putExtra("Type","Loan");
                loanMore.adapter.context.startActivity(intentReport);
                break;
            // The loan's code is sent under AccountNumber, as for accounts.
            case R.id.cheque:

                Intent intentCheque =
                        new Intent(loanMore.adapter.context, ChequeInquiryActivity.class);
                intentCheque.putExtra("AccountNumber", loanMore.adapter.loans.get(loanMore.position).code);
                loanMore.adapter.context.startActivity(intentCheque);
                break;
        }
    }
}
