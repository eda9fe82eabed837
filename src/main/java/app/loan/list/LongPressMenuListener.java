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
 * Handles my_account_more choices for one row. Report sends payId with Type "Account". Cheque and
 * turnover both send the account code, but under different extra keys.
 */
class LongPressMenuListener implements DialogInterface.OnClickListener {
    final ItemLongClickListener owner;
    final View view;

    LongPressMenuListener(ItemLongClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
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
            case R.id.turnover:
                Intent turnover = new Intent(owner.adapter.context, TurnoverActivity.class);
                turnover.putExtra("Code", owner.adapter.accounts.get(owner.position).code);
                owner.adapter.context.startActivity(turnover);
                break;
            // Calls d(true) on the show-alias panel first. After 1000 ms the runnable fills the
            // input and calls f(true) on the edit panel.
            case R.id.edit_alias:
                owner.holder.expandableLayoutShowAlias.collapse(true);
                new Handler().postDelayed(new LongPressEditAliasRunnable(this), 1000);
                break;
            // Delete asks for confirmation first. The popup is given to both button listeners so
            // either one can dismiss it.
            case R.id.delete:
                final MessagePopup popup = new MessagePopup(owner.adapter.context, MessagePopup.TYPE_ERROR);
                popup.showConfirm(
                        "",
                        owner.adapter.context.getResources().getString(R.string.app_fa_confirm_delete_account),
                        owner.adapter.context.getResources().getString(R.string.app_fa_yes),
                        owner.adapter.context.getResources().getString(R.string.app_fa_no),
                        view,
                        new LongPressDeleteListener(this, popup),
                        new LongPressCancelListener(this, popup)
                );
                break;
        }
    }
}
