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
 * Handles a menu choice opened from the more icon. i is the chosen menu item id, not an index.
 * Branches use the loan at the position captured when the row was bound.
 */
class ClickMenuListener implements DialogInterface.OnClickListener {
    final LoanMoreClickListener loanMore;
    final View view;

    ClickMenuListener(LoanMoreClickListener loanMore, View view) {
        this.loanMore = loanMore;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i){
            // Calls d(true) on the alias display. 1000 ms later, ShowAliasEditRunnableAlt fills
            // and shows the editor.
            case R.id.edit_alias:
                loanMore.holder.showAliasLayout.collapse(true);
                new Handler().postDelayed(new ShowAliasEditRunnableAlt(this), 1000);
                break;
            // Nothing is sent unless the user confirms. ConfirmDeleteListenerAlt then sends the
            // row's code and accountId.
            case R.id.delete:
                MessagePopup messagePopup = new MessagePopup(loanMore.adapter.context, MessagePopup.TYPE_ERROR);
                messagePopup.showConfirm("", loanMore.adapter.context.getResources().getString(R.string.app_fa_confirm_delete_loan), loanMore.adapter.context.getResources().getString(R.string.app_fa_yes), loanMore.adapter.context.getResources().getString(R.string.app_fa_no), view, new ConfirmDeleteListenerAlt(this, messagePopup), new CancelDeleteListenerAlt(messagePopup));
                break;
            // The turnover screen gets code and firstStep, the report gets PayID with Type "Loan",
            // and the cheque inquiry gets code as AccountNumber.
            case R.id.turnover:
                Intent intentTurnover = new Intent(loanMore.adapter.context, TurnoverActivity.class);
                intentTurnover.putExtra("Code", loanMore.adapter.loans.get(loanMore.position).code);
                intentTurnover.putExtra("FirstStep", loanMore.adapter.loans.get(loanMore.position).firstStep);
                loanMore.adapter.context.startActivity(intentTurnover);
                break;
            case R.id.report:
                Intent intentReport = new Intent(loanMore.adapter.context, TransactionActivity.class);
                intentReport.putExtra("PayID", loanMore.adapter.loans.get(loanMore.position).payId);
                intentReport.putExtra("Type","Loan");
                loanMore.adapter.context.startActivity(intentReport);
                break;
            case R.id.cheque:

                Intent intentCheque =
                        new Intent(loanMore.adapter.context, ChequeInquiryActivity.class);
                intentCheque.putExtra("AccountNumber", loanMore.adapter.loans.get(loanMore.position).code);
                loanMore.adapter.context.startActivity(intentCheque);
                break;
        }
    }
}
