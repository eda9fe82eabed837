package app.loan.list;

import android.view.View;

import com.meldanex.toseasrshomal.view.MessagePopup;

/**
 * Deletes using the row's code and accountId. It dismisses the popup without waiting for the
 * server response.
 */
class ClickDeleteListener implements View.OnClickListener {
    final ClickMenuListener menuListener;
    final MessagePopup popup;

    ClickDeleteListener(ClickMenuListener menuListener, MessagePopup popup) {
        this.menuListener = menuListener;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        menuListener.owner.adapter.deleteAccount(menuListener.owner.adapter.accounts.get(menuListener.owner.position).code, menuListener.owner.adapter.accounts.get(menuListener.owner.position).id);
        popup.dismiss();
    }
}
