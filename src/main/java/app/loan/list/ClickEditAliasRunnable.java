package app.loan.list;

import android.app.Activity;

import com.meldanex.toseasrshomal.view.UiUtils;

/**
 * Prefills the alias input with the shown alias and puts the cursor at its end, so "Savings" gives
 * selection 7. The keyboard is shown first.
 */
class ClickEditAliasRunnable implements Runnable {
    final ClickMenuListener menuListener;

    ClickEditAliasRunnable(ClickMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void run() {
        UiUtils.showKeyboard(menuListener.owner.holder.newAliasInput, ((Activity) menuListener.owner.adapter.context));
        menuListener.owner.holder.newAliasInput.setText(menuListener.owner.holder.aliasText.getText().toString());
        menuListener.owner.holder.newAliasInput.setSelection(menuListener.owner.holder.newAliasInput.getText().toString().length());
        menuListener.owner.holder.expandableLayoutEditAlias.expand(true);
    }
}
