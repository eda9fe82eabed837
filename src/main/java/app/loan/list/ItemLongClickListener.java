package app.loan.list;

import android.app.Activity;
import android.view.View;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.BottomSheet.BottomSheetDialog;

/**
 * Opens the my_account_more bottom sheet for the row at the bind-time position. Returning false
 * reports the long press as not consumed.
 */
class ItemLongClickListener implements View.OnLongClickListener {
    final AccountsAdapter adapter;
    final AccountsAdapter.AccountViewHolder holder;
    final int position;

    ItemLongClickListener(AccountsAdapter adapter, AccountsAdapter.AccountViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        BottomSheetDialog.BottomSheetBuilder menu = new BottomSheetDialog.BottomSheetBuilder((Activity) adapter.context);
        menu.setMenu(R.menu.my_account_more);
        menu.setListener(new LongPressMenuListener(this, view));
        menu.grid();
        menu.show();
        return false;
    }
}
