package app.loan.list;

import android.app.Activity;

import com.meldanex.toseasrshomal.view.UiUtils;

/**
 * Prefills the alias input with the shown alias and places the cursor at its end; for example,
 * "Savings" gives selection 7. The keyboard is shown before the edit panel's f(true).
 */
class LongPressEditAliasRunnable implements Runnable {
    final LongPressMenuListener menuListener;

    LongPressEditAliasRunnable(LongPressMenuListener menuListener) {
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
