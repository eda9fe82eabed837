package app.loan.list;

import android.app.Activity;
import android.view.View;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.BottomSheet.BottomSheetDialog;

/**
 * Opens the same my_account_more bottom sheet as the long press, but from the more icon. Menu
 * choices go to ClickMenuListener.
 */
class ItemClickListener implements View.OnClickListener {
    final AccountsAdapter adapter;
    final AccountsAdapter.AccountViewHolder holder;
    final int position;

    ItemClickListener(AccountsAdapter adapter, AccountsAdapter.AccountViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        BottomSheetDialog.BottomSheetBuilder menu = new BottomSheetDialog.BottomSheetBuilder((Activity) adapter.context);
        menu.setMenu(R.menu.my_account_more);
        menu.setListener(new ClickMenuListener(this, v));
        menu.grid();
        menu.show();
    }
}
