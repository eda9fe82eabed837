package app.loan.list;

import android.view.View;

import com.meldanex.toseasrshomal.view.MessagePopup;

/**
 * Deletes using the row's code and accountId. It dismisses the popup at once, without waiting for
 * the server response.
 */
class LongPressDeleteListener implements View.OnClickListener {
    final LongPressMenuListener menuListener;
    final MessagePopup popup;

    LongPressDeleteListener(LongPressMenuListener menuListener, MessagePopup popup) {
        this.menuListener = menuListener;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        menuListener.owner.adapter.deleteAccount(menuListener.owner.adapter.accounts.get(menuListener.owner.position).code, menuListener.owner.adapter.accounts.get(menuListener.owner.position).id);
        popup.dismiss();
    }
}
