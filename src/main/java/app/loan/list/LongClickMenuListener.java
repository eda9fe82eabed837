package app.loan.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.ChequeInquiryActivity;
import com.meldanex.toseasrshomal.activity.TransactionActivity;
import com.meldanex.toseasrshomal.activity.TurnoverActivity;
import com.meldanex.toseasrshomal.view.MessagePopup;

/**
 * Handles a menu choice for the long-pressed row. i is the chosen menu item id, not an index.
 * Every branch reads the loan at the position captured when the row was bound.
 */
class LongClickMenuListener implements DialogInterface.OnClickListener {
    final LoanLongClickListener loanClick;
    final View view;

    LongClickMenuListener(LoanLongClickListener loanClick, View view) {
        this.loanClick = loanClick;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i){
            // Calls d(true) on the alias display. 1000 ms later, ShowAliasEditRunnable fills and
            // shows the editor, so those steps run in that order.
            case R.id.edit_alias:
                loanClick.holder.showAliasLayout.collapse(true);
                new Handler().postDelayed(new ShowAliasEditRunnable(this), 1000);
                break;
            // Nothing is sent unless the user confirms. ConfirmDeleteListener then sends the row's
            // code and accountId.
            case R.id.delete:
                MessagePopup messagePopup = new MessagePopup(loanClick.adapter.context, MessagePopup.TYPE_ERROR);
                messagePopup.showConfirm("",
                        loanClick.adapter.context.getResources().getString(R.string.app_fa_confirm_delete_loan),
                        loanClick.adapter.context.getResources().getString(R.string.app_fa_yes),
                        loanClick.adapter.context.getResources().getString(R.string.app_fa_no),
                        view, new ConfirmDeleteListener(this, messagePopup), new CancelDeleteListener(messagePopup));
                break;

            // The turnover screen gets code and firstStep, the report gets PayID with Type "Loan",
            // and the cheque inquiry gets code as AccountNumber.
            case R.id.turnover:
                Intent intentTurnover = new Intent(loanClick.adapter.context, TurnoverActivity.class);
                intentTurnover.putExtra("Code", loanClick.adapter.loans.get(loanClick.position).code);
                intentTurnover.putExtra("FirstStep", loanClick.adapter.loans.get(loanClick.position).firstStep);
                loanClick.adapter.context.startActivity(intentTurnover);
                break;

            case R.id.report:
                Intent intentReport = new Intent(loanClick.adapter.context, TransactionActivity.class);
                intentReport.putExtra("PayID", loanClick.adapter.loans.get(loanClick.position).payId);
                intentReport.putExtra("Type","Loan");
                loanClick.adapter.context.startActivity(intentReport);
                break;

            case R.id.cheque:

                Intent intentCheque =
                        new Intent(loanClick.adapter.context, ChequeInquiryActivity.class);
                intentCheque.putExtra("AccountNumber", loanClick.adapter.loans.get(loanClick.position).code);
                loanClick.adapter.context.startActivity(intentCheque);
                break;
        }
    }
}
