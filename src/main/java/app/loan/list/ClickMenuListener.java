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
 * Mirrors LongPressMenuListener for the more-icon path. Turnover and cheque send the account code
 * under different keys, and report sends payId with Type "Account".
 */
class ClickMenuListener implements DialogInterface.OnClickListener {
    final ItemClickListener owner;
    final View view;

    ClickMenuListener(ItemClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch(which) {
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
            // Calls d(true) on the show-alias panel first. After 1000 ms ClickEditAliasRunnable
            // fills the input and calls f(true) on the edit panel.
            case R.id.edit_alias:
                owner.holder.expandableLayoutShowAlias.collapse(true);
                new Handler().postDelayed(new ClickEditAliasRunnable(this), 1000);
                break;
            // Confirmation is required before deleting. Both button listeners share the popup so
            // either can dismiss it.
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
}
