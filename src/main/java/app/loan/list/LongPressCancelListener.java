package app.loan.list;

import android.view.View;

import com.meldanex.toseasrshomal.view.MessagePopup;

/**
 * Only dismisses the confirmation popup; no request is sent.
 */
class LongPressCancelListener implements View.OnClickListener {
    final MessagePopup popup;

    LongPressCancelListener(LongPressMenuListener menuListener, MessagePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
