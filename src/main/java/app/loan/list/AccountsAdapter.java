/*
 * Shows a list of Account records as expandable rows, each with balances, alias editing, a pay
 * section and a menu for turnover, report, cheque inquiry, alias edit and delete. A row expands
 * only after a select request succeeds: SelectAccountCallback copies the server's fields into the
 * Account, moves expandedPosition to that row and schedules rebinds. onBindViewHolder then works
 * out each row's open or closed state from expandedPosition. Alias edits and deletions go to the
 * server and, on success, start MyAccountsActivity again instead of changing the list. All
 * requests share one ApiHandler, and each request method sets its result and error callbacks
 * again.
 */
package app.loan.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.ChequeInquiryActivity;
import com.meldanex.toseasrshomal.activity.TransactionActivity;
import com.meldanex.toseasrshomal.activity.TurnoverActivity;
import com.meldanex.toseasrshomal.activity.account.MyAccountsActivity;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.pay.PaymentActivity;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.TapTargetHelper;
import com.meldanex.toseasrshomal.view.ThousandsSeparatorWatcher;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.BottomSheet.BottomSheetDialog;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.network.ApiHandler;

import app.model.Account;
import app.model.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONException;

/**
 * The context given to the constructor is cast to Activity in binding, callbacks and menus, so it
 * must be an Activity.
 */
public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.AccountViewHolder> {

    private LayoutInflater inflater;
    /**
     * Set right after the first bind shows the more-icon hint, so the hint appears at most once
     * per adapter instance, on whichever row is bound first.
     */
    private boolean tapTargetShown = false;
    Context context;
    /**
     * The caller's list is kept by reference, not copied, so SelectAccountCallback's in-place
     * field updates are visible to whoever owns the list.
     */
    ArrayList<Account> accounts;
    /**
     * Adapter position of the one expanded row, or -1 when none is open; only
     * SelectAccountCallback sets it to a row, and only a header tap on an open row puts it back to
     * -1.
     */
    int expandedPosition = -1;
    /**
     * Shared by every request from this adapter; each request method calls handleRequest and then
     * sets new result and error callbacks on this same object.
     */
    ApiHandler api;
    /**
     * Source of the user's Cellphone field, read again for each request instead of being kept in
     * the adapter.
     */
    AppPreferences prefs;
    private Handler handler = new Handler();

    public AccountsAdapter(Context context, String cellphone, ArrayList<Account> accounts) {
        this.context = context;
        this.accounts = accounts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        api = new ApiHandler(context);
        prefs = new AppPreferences(context);
        tapTargetShown = false;
    }

    /**
     * Holds every view of one item_account row; holders are reused across positions, so
     * onBindViewHolder resets each panel, visibility and text it may have changed.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView aliasText, accountIdText, codeText, ownerNameText, branchText, rowNumberText, rowNumberBadge, balanceText, availableBalanceText, errorMessageText;
        EditText newAliasInput, amountInput;
        LinearLayout headerLayout, availableBalanceLayout, payLayout, payMessageLayout;
        ExpandableLayout expandableLayoutBody, expandableLayoutShowAlias, expandableLayoutEditAlias, expandableLayoutShowAmount, expandableLayoutErrorBalance;
        FancyButton payButton;
        ImageView arrowImage, moreImage, cancelImage, confirmImage, errorBalanceImage;

        AccountViewHolder(View itemView) {
            super(itemView);

            aliasText = itemView.findViewById(R.id.lblAlias);
            accountIdText = itemView.findViewById(R.id.lblAccountID);
            codeText = itemView.findViewById(R.id.lblCode);
            ownerNameText = itemView.findViewById(R.id.lblOwnerName);
            branchText = itemView.findViewById(R.id.lblBranch);
            rowNumberText = itemView.findViewById(R.id.lblRowNumber);
            rowNumberBadge = itemView.findViewById(R.id.lblRowNumber1);
            headerLayout = itemView.findViewById(R.id.lytHeader);
            balanceText = itemView.findViewById(R.id.lblBalance);
            availableBalanceText = itemView.findViewById(R.id.lblAvailableBalance);
            errorMessageText = itemView.findViewById(R.id.lblErrorMessageBalance);
            LinearLayout lytBalance = itemView.findViewById(R.id.lytBalance);
            availableBalanceLayout = itemView.findViewById(R.id.lytAvailableBalance);
            LinearLayout lytErrorBalance = itemView.findViewById(R.id.lytErrorBalance);
            payLayout = itemView.findViewById(R.id.lytPay);
            payMessageLayout = itemView.findViewById(R.id.lytPayMessage);
            newAliasInput = itemView.findViewById(R.id.txtNewAlias);
            amountInput = itemView.findViewById(R.id.txtAmount);
            // Added here rather than in onBindViewHolder so a recycled holder keeps exactly one
            // watcher instead of gaining another on every bind.
            amountInput.addTextChangedListener(new ThousandsSeparatorWatcher(amountInput));
            expandableLayoutErrorBalance = itemView.findViewById(R.id.elErrorBalance);
            expandableLayoutBody = itemView.findViewById(R.id.expandableLytBody);
            expandableLayoutShowAlias = itemView.findViewById(R.id.expandableLytShowAlias);
            expandableLayoutEditAlias = itemView.findViewById(R.id.expandableLytEditAlias);
            expandableLayoutShowAmount = itemView.findViewById(R.id.expandableLytShowAmount);
            payButton = itemView.findViewById(R.id.btnPay);
            cancelImage = itemView.findViewById(R.id.imgCancle);
            confirmImage = itemView.findViewById(R.id.imgConfirm);
            arrowImage = itemView.findViewById(R.id.imgArrow);
            moreImage = itemView.findViewById(R.id.imgMore);
            errorBalanceImage = itemView.findViewById(R.id.imgErrorBalance);
        }
    }

    /**
     * Sends the row's code and id with the stored cellphone. Status 0 shows the message and later
     * starts MyAccountsActivity with FLAG_ACTIVITY_CLEAR_TOP; the row is not removed from accounts
     * here. Status 1 shows a message, -1 an error, and any other status does nothing.
     */
    final void deleteAccount(String code, String id) {
        final Map<String, String> params = new HashMap<>();
        params.put("Id", id);
        params.put("Code", code);
        params.put("Cellphone", prefs.getUserField("Cellphone"));

        Map headers = new HashMap<>();
        api.handleRequest(ApiRequestTypes.deleteAccount, params, headers);

        api.setResultCallback((result) -> {
            switch(result.status) {
                case 0:
                    MessageDialogs.showMessage(context, result.message);
                    // The 1000 ms delay leaves the message on screen before the activity is
                    // started.
                    new Handler().postDelayed(() -> {
                        Intent intent = new Intent(context, MyAccountsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }, 1000);
                    break;
                case 1: MessageDialogs.showMessage(context, result.message); break;
                case -1: MessageDialogs.showError(context, result.message); break;
            }
        });

        // A transport failure shows the generic error-response string; the cast needs the
        // adapter's context to be an Activity.
        api.setErrorCallback(() -> MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity)context, false));
    }

    /**
     * Sends the new alias under A, the account's payId under PI and the cellphone under Cp.
     * Results are handled as in deleteAccount; aliasText is not updated locally, so success leads
     * only to the message and the restarted MyAccountsActivity.
     */
    private void updateAlias(final String alias, final String id) {
        final Map<String, String> params = new HashMap<>();
        params.put("PI", id);
        params.put("A", alias);
        params.put("Cp", prefs.getUserField("Cellphone"));

        Map headers = new HashMap<>();
        api.handleRequest(ApiRequestTypes.editAccountAlias, params, headers);

        api.setResultCallback((result) -> {
            switch(result.status) {
                case 0:
                    MessageDialogs.showMessage(context, result.message);

                    new Handler().postDelayed(() -> {
                        Intent intent = new Intent(context, MyAccountsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }, 1000);

                    break;
                case 1: MessageDialogs.showMessage(context, result.message); break;
                case -1: MessageDialogs.showError(context, result.message); break;
            }
        });

        api.setErrorCallback(() -> MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), ((Activity)context),false));
    }

    /**
     * Asks the server for the account's current details, with the payId under Id. Nothing on the
     * row changes until SelectAccountCallback or SelectErrorCallback runs for currentViewIndex.
     */
    private void selectAccount(String itemId, int currentViewIndex, ExpandableLayout expandableLayout) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("Id", itemId);
        params.put("Cp", prefs.getUserField("Cellphone"));

        Map headers = new HashMap<>();
        api.handleRequest(ApiRequestTypes.updateAccount, params, headers);

        api.setResultCallback(new SelectAccountCallback(this, currentViewIndex));

        api.setErrorCallback(new SelectErrorCallback(this, currentViewIndex));
    }

    /**
     * Rotates the arrow, swaps in the given drawable only when the rotation ends, then fades the
     * new drawable in. It runs on every bind of the expanded row and, while any row is expanded,
     * on every bind of the other rows.
     */
    private void animateArrow(Context context, ImageView imageView, Drawable drawable) {
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swapping here, rather than before startAnimation, keeps the old icon visible for
                // the whole rotation.
                imageView.setImageDrawable(drawable);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                imageView.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * Serves full binds and, because the payload overload is not overridden, the payload
     * notifications from SelectAccountCallback too. Every bind rebuilds the row's state and
     * attaches new listeners, each capturing this bind's position.
     */
    @Override
    public void onBindViewHolder(final AccountViewHolder holder, final int position) {
        // panel expand and collapse logic
        if (position == expandedPosition) {
            // Example: after row 4 is selected, expandedPosition is 4, so row 4 opens with
            // animation and its arrow turns to the up icon.
            holder.expandableLayoutBody.setExpanded(true, true);
            animateArrow(context, holder.arrowImage, context.getResources().getDrawable(R.drawable.icon_circle_up));
        } else {
            // When no row is recorded, bodies get setExpanded(false, false) and no arrow animation runs.
            // Once a row is recorded, every other row gets setExpanded(false, true) and the down-arrow
            // animation.
            if (expandedPosition == -1) {
                holder.expandableLayoutBody.setExpanded(false, false);
            } else {
                holder.expandableLayoutBody.setExpanded(false, true);
                animateArrow(context, holder.arrowImage, context.getResources().getDrawable(R.drawable.icon_circle_down));
            }
        }

        // Closed without animation on every bind so a recycled holder never shows an amount entry
        // or balance-error panel that was opened on another row.
        holder.expandableLayoutShowAmount.setExpanded(false, false);
        holder.expandableLayoutErrorBalance.setExpanded(false, false);

        // Runs on every bind, including the rebinds after a select, so an open keyboard is
        // dismissed whenever a row is redrawn.
        UiUtils.hideKeyboard((Activity) context);

        holder.arrowImage.setColorFilter(context.getResources().getColor(R.color.app_color_white));
        holder.moreImage.setColorFilter(context.getResources().getColor(R.color.app_color_white));

        holder.cancelImage.setColorFilter(context.getResources().getColor(R.color.app_color_red_1));

        // Reset to the valid-balance defaults before the check below, because the holder may come
        // from a row whose balance was missing.
        holder.errorBalanceImage.setVisibility(View.GONE);
        holder.errorMessageText.setText(context.getResources().getString(R.string.app_fa_balance_error_message));

        // set item data
        holder.aliasText.setText(accounts.get(position).alias);
        // These values come straight from the Account; after a successful select they are the
        // fields copied from the server.
        holder.accountIdText.setText(accounts.get(position).id);
        holder.codeText.setText(accounts.get(position).code);
        holder.ownerNameText.setText(accounts.get(position).ownerName);
        holder.branchText.setText(accounts.get(position).branch);
        // Row numbers are 1-based: position 0 shows 1.
        holder.rowNumberText.setText(String.valueOf(position + 1));
        holder.rowNumberBadge.setText(String.valueOf(position + 1));
        holder.balanceText.setText(UiUtils.formatWithSeparators(accounts.get(position).balance, context));
        holder.availableBalanceText.setText(UiUtils.formatWithSeparators(accounts.get(position).availableBalance, context));
        // Clears any amount typed on another row; setText also passes through the separator
        // watcher, as typed input does.
        holder.amountInput.setText("");

        // error balance or valid balance
        if (AppHelper.isNullString(accounts.get(position).balance)) {
            holder.balanceText.setVisibility(View.GONE);
            holder.availableBalanceLayout.setVisibility(View.GONE);
            holder.errorBalanceImage.setVisibility(View.VISIBLE);
            holder.errorMessageText.setText(context.getResources().getText(R.string.app_fa_balance_error_message));
        } else {
            holder.balanceText.setVisibility(View.VISIBLE);
            holder.availableBalanceLayout.setVisibility(View.VISIBLE);
            holder.errorBalanceImage.setVisibility(View.GONE);
        }

        // Long press on the header and a tap on the more icon open the same my_account_more menu,
        // through LongPressMenuListener and ClickMenuListener respectively.
        holder.headerLayout.setOnLongClickListener(new ItemLongClickListener(this, holder, position));

        holder.moreImage.setOnClickListener(new ItemClickListener(this, holder, position));

        // When isExpanded() is false, a select request is sent and the row changes only in
        // SelectAccountCallback. Otherwise collapse(true) is called, the arrow turns back down and
        // expandedPosition returns to -1.
        holder.headerLayout.setOnClickListener(v -> {
            if(!holder.expandableLayoutBody.isExpanded()) {
                // The payId, not the id, is the account key sent in the select request.
                selectAccount(accounts.get(position).payId, position, holder.expandableLayoutBody);
            }
            else {
                // Closing is local only: no request is sent and no other row is rebound.
                holder.expandableLayoutBody.collapse(true);
                animateArrow(context, holder.arrowImage, context.getResources().getDrawable(R.drawable.icon_circle_down));
                expandedPosition = -1;
            }
        });

        // A blank or spaces-only alias is rejected; otherwise the trimmed text is sent, so "  Home
        // " goes out as "Home".
        holder.confirmImage.setOnClickListener(v -> {
            if (TextUtils.isEmpty(holder.newAliasInput.getText().toString().trim())) {
                MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_empty_alias));
            } else {
                UiUtils.hideKeyboard((Activity) context);
                updateAlias(holder.newAliasInput.getText().toString().trim(), accounts.get(position).payId);
            }
        });

        // The edit panel closes now and the show-alias panel opens 1000 ms later, the same delay
        // used when editing starts.
        holder.cancelImage.setOnClickListener(v -> {
            UiUtils.hideKeyboard((Activity) context);
            holder.expandableLayoutEditAlias.collapse(true);
            new Handler().postDelayed(() -> holder.expandableLayoutShowAlias.expand(true), 1000);
        });

        // The first tap, while isExpanded() is false, shows the keyboard and calls expand(true). A later tap
        // validates the input: payable must be 1, and the amount must be non-empty.
        holder.payButton.setOnClickListener(v -> {
            if (holder.expandableLayoutShowAmount.isExpanded()) {
                UiUtils.hideKeyboard((Activity) context);
                if (accounts.get(position).payable == 1) {
                    if (!TextUtils.isEmpty(holder.amountInput.getText().toString().trim())) {
                        HashMap<String, String> params = new HashMap<>();
                        // The amount goes out as returned by
                        // ThousandsSeparatorWatcher.removeSeparators. The whole map travels in the
                        // Intent as a Serializable HashMap under the key params.
                        params.put("Amount", ThousandsSeparatorWatcher.removeSeparators(holder.amountInput.getText().toString().trim()));
                        params.put("ID", accounts.get(position).payId);
                        params.put("Type", "toseasr_account");

                        Intent payment = new Intent(context, PaymentActivity.class);
                        payment.putExtra("params", params);
                        // PaymentActivity is not started here; the prepared Intent is handed to
                        // api.requestGateways.
                        api.requestGateways(payment);
                    } else {
                        MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_empty_amount));
                    }
                } else {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_not_payable_account));
                }
            } else {
                // The keyboard is requested for the amount field before the panel opens, so typing
                // can start at once.
                UiUtils.showKeyboard(holder.amountInput, (Activity) context);
                holder.expandableLayoutShowAmount.expand(true);
            }
        });

        // The icon is visible only when the balance is missing, so this toggle only ever shows the
        // balance error message.
        holder.errorBalanceImage.setOnClickListener(v -> {
            if (!holder.expandableLayoutErrorBalance.isExpanded())
                holder.expandableLayoutErrorBalance.expand(true);
            else
                holder.expandableLayoutErrorBalance.collapse(true);
        });

        holder.amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // display message information or pay section
        holder.payMessageLayout.setVisibility(View.GONE);
        holder.payLayout.setVisibility(View.VISIBLE);
        if (accounts.get(position).payable != 1) {
            holder.payLayout.setVisibility(View.GONE);
            holder.payMessageLayout.setVisibility(View.VISIBLE);
        }

        // Passes the identifier TTV_Account_More with the hint text, and the flag stops any later
        // bind from showing the hint again.
        if(!tapTargetShown) {
            TapTargetHelper.showTapTargetWithNewline(holder.itemView, context, R.id.imgMore, context.getResources().getString(R.string.app_fa_tap_target_my_account_more), "TTV_Account_More");
            tapTargetShown = true;
        }
    }

    /**
     * Inflates with the parent's context; attachToRoot is false because RecyclerView attaches the
     * row view itself.
     */
    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_account, viewGroup, false);
        return new AccountViewHolder(v);
    }

    @Override
    public int getItemCount() { return accounts.size(); }

    /**
     * Opens the my_account_more bottom sheet in grid form; ClickMenuListener later reads this
     * listener's adapter, holder and bind-time position to act on the chosen item.
     */
    static class ItemClickListener implements View.OnClickListener {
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

    /**
     * Posted 1000 ms after ClickMenuListener closes the show-alias panel. It copies the text shown
     * in aliasText, not the Account's alias field, into the input, moves the cursor to its end and
     * opens the edit panel.
     */
    static class ClickEditAliasRunnable implements Runnable {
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

    /**
     * Yes button of the account delete popup: reads the code and id of the Account at the captured
     * position, calls deleteAccount and dismisses the popup at once, without waiting for the
     * response.
     */
    static class ClickDeleteListener implements View.OnClickListener {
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

    /**
     * No button of the delete popup: it only dismisses the popup, and no request is sent.
     */
    static class ClickCancelListener implements View.OnClickListener {
        final MessagePopup popup;

        ClickCancelListener(ClickMenuListener menuListener, MessagePopup popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View view) {
            popup.dismiss();
        }
    }

    /**
     * Opens the my_account_more bottom sheet for the row at the bind-time position. Returning true
     * consumes the long press, so the header's click does not follow it.
     */
    static class ItemLongClickListener implements View.OnLongClickListener {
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
            return true;
        }
    }

    /**
     * Acts on long-press menu choices the same way ClickMenuListener does for account rows; which
     * is the chosen menu item id, and ids not listed do nothing.
     */
    static class LongPressMenuListener implements DialogInterface.OnClickListener {
        final ItemLongClickListener owner;
        final View view;

        LongPressMenuListener(ItemLongClickListener owner, View view) {
            this.owner = owner;
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            switch (which) {
                case R.id.report:
                    Intent report = new Intent(owner.adapter.context, TransactionActivity.class);
                    report.putExtra("PayID", owner.adapter.accounts.get(owner.position).payId);
                    report.putExtra("Type", "Account");
                    owner.adapter.context.startActivity(report);
                    break;
                case R.id.cheque:
                    Intent cheque = new Intent(owner.adapter.context, ChequeInquiryActivity.class);
                    cheque.putExtra("AccountNumber", owner.adapter.accounts.get(owner.position).code);
                    owner.adapter.context.startActivity(cheque);
                    break;
                case R.id.turnover:
                    Intent turnover = new Intent(owner.adapter.context, TurnoverActivity.class);
                    turnover.putExtra("Code", owner.adapter.accounts.get(owner.position).code);
                    owner.adapter.context.startActivity(turnover);
                    break;
                // Calls collapse(true) on the show-alias panel first. After 1000 ms the runnable fills the
                // input and calls expand(true) on the edit panel.
                case R.id.edit_alias:
                    owner.holder.expandableLayoutShowAlias.collapse(true);
                    new Handler().postDelayed(new LongPressEditAliasRunnable(this), 1000);
                    break;
                case R.id.delete:
                    // The confirmation has an empty title and receives the long-pressed view; only
                    // its yes button, LongPressDeleteListener, calls deleteAccount.
                    final MessagePopup popup = new MessagePopup(owner.adapter.context, MessagePopup.TYPE_ERROR);
                    popup.showConfirm(
                            "",
                            owner.adapter.context.getResources().getString(R.string.app_fa_confirm_delete_account),
                            owner.adapter.context.getResources().getString(R.string.app_fa_yes),
                            owner.adapter.context.getResources().getString(R.string.app_fa_no),
                            view,
                            new LongPressDeleteListener(this, popup),
                            new LongPressCancelListener(this, popup)
                    );
                    break;
            }
        }
    }

    /**
     * Prefills the alias input with the shown alias and places the cursor at its end; for example,
     * "Savings" gives selection 7. The keyboard is shown before the edit panel's expand(true).
     */
    static class LongPressEditAliasRunnable implements Runnable {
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

    /**
     * Same as ClickDeleteListener, reached through the long-press path: deletes the Account at the
     * captured position and dismisses the popup immediately.
     */
    static class LongPressDeleteListener implements View.OnClickListener {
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

    /**
     * Dismisses the popup without sending any request.
     */
    static class LongPressCancelListener implements View.OnClickListener {
        final MessagePopup popup;

        LongPressCancelListener(LongPressMenuListener menuListener, MessagePopup popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View view) {
            popup.dismiss();
        }
    }

    /**
     * Applies a select response to the Account at position, updating it in place. Status 0 with
     * success copies seven fields from result.data. Statuses 1 and -1 show the message and schedule
     * notifyItemChanged for the row after 50 ms.
     */
    static class SelectAccountCallback implements ApiHandler.ResultCallback {
        final AccountsAdapter adapter;
        final int position;

        SelectAccountCallback(AccountsAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onResult(ApiResponse result) {
            switch(result.status) {
                case 0:
                    // A status 0 response with success false changes nothing: no fields, no
                    // message and no rebind.
                    if (result.success) {
                        try {
                            // Fields are copied one at a time, so if a later key such as Branch is
                            // absent, the fields copied before it keep their new values when the
                            // JSONException is thrown.
                            adapter.accounts.get(position).id = result.data.getString("Id");
                            adapter.accounts.get(position).code = result.data.getString("Code");
                            adapter.accounts.get(position).ownerName = result.data.getString("OwnerName");
                            adapter.accounts.get(position).payId = result.data.getString("PayID");
                            adapter.accounts.get(position).branch = result.data.getString("Branch");
                            adapter.accounts.get(position).balance = result.data.getString("Balance");
                            adapter.accounts.get(position).availableBalance = result.data.getString("AvailableBalance");

                            // Order matters. The old row is notified, then expandedPosition moves,
                            // then the new row is notified 50 ms later. Example: with row 2 open
                            // and row 5 selected, row 2 rebinds seeing 5 and closes with the down
                            // arrow, then row 5 opens with the up arrow. The non-null payload lets
                            // the default item animator rebind the existing holder, so these
                            // animations play on the visible rows.
                            adapter.notifyItemChanged(adapter.expandedPosition, new Object());
                            adapter.expandedPosition = position;

                            new Handler().postDelayed(new SelectRefreshRunnable(this), 50);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response is handled like a transport error: the row is
                            // rebound and the generic error is shown.
                            new SelectErrorCallback(adapter, position).onError();
                        }
                    }
                    break;
                case 1:
                    // The rebind redraws the row from the unchanged expandedPosition, so the
                    // tapped row stays closed.
                    new Handler().postDelayed(new DeselectOnFailRunnable(this), 50);
                    MessageDialogs.showMessage(adapter.context, result.message);
                    break;
                case -1:
                    new Handler().postDelayed(new DeselectRunnable(this), 50);
                    MessageDialogs.showError(adapter.context, result.message);
                    break;
            }
        }
    }

    /**
     * Runs 50 ms after a successful select and calls notifyItemChanged with a payload for the selected row.
     */
    static class SelectRefreshRunnable implements Runnable {
        final SelectAccountCallback owner;

        SelectRefreshRunnable(SelectAccountCallback owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.adapter.notifyItemChanged(owner.position, new Object());
        }
    }

    /**
     * Posted 50 ms after a status 1 select; calls notifyItemChanged for that row.
     */
    static class DeselectOnFailRunnable implements Runnable {
        final SelectAccountCallback owner;

        DeselectOnFailRunnable(SelectAccountCallback owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.adapter.notifyItemChanged(owner.position);
        }
    }

    /**
     * Posted 50 ms after a status -1 select; calls notifyItemChanged for that row.
     */
    static class DeselectRunnable implements Runnable {
        final SelectAccountCallback owner;

        DeselectRunnable(SelectAccountCallback owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.adapter.notifyItemChanged(owner.position);
        }
    }

    /**
     * On a transport error, schedules notifyItemChanged for the row after 50 ms and shows the generic error. The
     * context must be an Activity.
     */
    static class SelectErrorCallback implements ApiHandler.ErrorCallback {
        final AccountsAdapter adapter;
        final int position;

        SelectErrorCallback(AccountsAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onError() {
            new Handler().postDelayed(new SelectErrorRunnable(this), 50);
            MessagePopup.showErrorConditional(adapter.context.getResources().getString(R.string.app_fa_error_response), ((Activity)adapter.context),false);
        }
    }

    /**
     * Posted 50 ms after a select transport error; calls notifyItemChanged for that row.
     */
    static class SelectErrorRunnable implements Runnable {
        final SelectErrorCallback owner;

        SelectErrorRunnable(SelectErrorCallback owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.adapter.notifyItemChanged(owner.position);
        }
    }
}
