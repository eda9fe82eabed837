package app.loan.list;

import android.app.Activity;
import android.view.View;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.BottomSheet.BottomSheetDialog;

/**
 * A long press on a row header opens the same my_loan_more menu as the more icon.
 * LongClickMenuListener handles the choice for the row at position.
 */
class LoanLongClickListener implements View.OnLongClickListener {
    final LoanListAdapter2 adapter;
    final LoanListAdapter2.LoanViewHolder holder;
    final int position;

    LoanLongClickListener(LoanListAdapter2 adapter, LoanListAdapter2.LoanViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // Handle long click event on loan item
        BottomSheetDialog.BottomSheetBuilder builder =
                new BottomSheetDialog.BottomSheetBuilder((Activity) adapter.context);
        builder.setMenu(R.menu.my_loan_more);
        builder.setListener(new LongClickMenuListener(this, view));
        builder.create();
        builder.show(); // Show menu
        // Returning false reports the long press as not consumed.
        return false;
    }
}
