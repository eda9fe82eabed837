package app.loan.list;

import android.app.Activity;
import android.view.View;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.BottomSheet.BottomSheetDialog;

/**
 * The more icon opens the same my_loan_more menu as a long press on the header. ClickMenuListener
 * handles the choice for the row at position.
 */
class LoanMoreClickListener implements View.OnClickListener {
    final LoanListAdapter2 adapter;
    final LoanListAdapter2.LoanViewHolder holder;
    final int position;

    LoanMoreClickListener(LoanListAdapter2 adapter, LoanListAdapter2.LoanViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Handle more click event
        BottomSheetDialog.BottomSheetBuilder builder =
                new BottomSheetDialog.BottomSheetBuilder((Activity) adapter.context);
        builder.setMenu(R.menu.my_loan_more);
        builder.setListener(new ClickMenuListener(this, view));
        builder.create();
        builder.show(); // Show menu
    }
}
