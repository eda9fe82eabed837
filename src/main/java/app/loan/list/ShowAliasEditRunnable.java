package app.loan.list;

import android.app.Activity;

import com.meldanex.toseasrshomal.view.UiUtils;

/**
 * Runs 1000 ms after "edit alias" is chosen. It opens the keyboard, copies the shown alias into
 * the input, and calls f(true) on the edit layout.
 */
class ShowAliasEditRunnable implements Runnable {
    final LongClickMenuListener menuListener;

    ShowAliasEditRunnable(LongClickMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void run() {
        UiUtils.showKeyboard(menuListener.loanClick.holder.newAliasInput, (Activity) menuListener.loanClick.adapter.context);
        menuListener.loanClick.holder.newAliasInput.setText(menuListener.loanClick.holder.alias.getText().toString());
        // Puts the cursor after the last character: an alias of "Car" gives selection 3.
        menuListener.loanClick.holder.newAliasInput.setSelection(menuListener.loanClick.holder.newAliasInput.getText().toString().length());
        menuListener.loanClick.holder.editAliasLayout.expand(true);
    }
}
