package app.loan.list;

import android.view.View;

import com.meldanex.toseasrshomal.view.MessagePopup;

/**
 * Only dismisses the popup; no request is sent.
 */
class CancelDeleteListenerAlt implements View.OnClickListener {
    final MessagePopup messagePopup;

    CancelDeleteListenerAlt(MessagePopup messagePopup) {
        this.messagePopup = messagePopup;
    }

    @Override
    public void onClick(View view) {
        messagePopup.dismiss();
    }
}
