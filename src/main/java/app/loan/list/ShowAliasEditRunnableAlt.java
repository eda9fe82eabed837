package app.loan.list;

import android.app.Activity;

import com.meldanex.toseasrshomal.view.UiUtils;

/**
 * Runs 1000 ms after "edit alias" is chosen. It opens the keyboard, copies the shown alias into
 * the input, and calls f(true) on the edit layout.
 */
class ShowAliasEditRunnableAlt implements Runnable {
    final ClickMenuListener clickMenu;

    ShowAliasEditRunnableAlt(ClickMenuListener clickMenu) {
        this.clickMenu = clickMenu;
    }

    @Override
    public void run() {
        UiUtils.showKeyboard(clickMenu.loanMore.holder.newAliasInput, (Activity) clickMenu.loanMore.adapter.context);
        clickMenu.loanMore.holder.newAliasInput.setText(clickMenu.loanMore.holder.alias.getText().toString());
        // Puts the cursor after the last character: an alias of "Car" gives selection 3.
        clickMenu.loanMore.holder.newAliasInput.setSelection(clickMenu.loanMore.holder.newAliasInput.getText().toString().length());
        clickMenu.loanMore.holder.editAliasLayout.expand(true);
    }
}
