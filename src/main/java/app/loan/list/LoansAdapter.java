/*
 * Binds a list of loan records into expandable RecyclerView rows and turns taps, long presses and
 * menu choices into server requests or new screens. A tap on a closed row asks the server for that
 * loan's details. LoanDetailsCallback writes the reply into the shared loans list, moves
 * selectedPosition and rebinds rows, and onBindViewHolder expands only the row at
 * selectedPosition. Long press and the more icon open the same bottom-sheet menu; its listener
 * classes reach back into the adapter to rename or delete a loan or to open the turnover, report
 * and cheque screens. All requests go through one ApiHandler, and the context is cast to Activity
 * in many places, so the adapter must be built with an Activity.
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
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.ChequeInquiryActivity;
import com.meldanex.toseasrshomal.activity.TransactionActivity;
import com.meldanex.toseasrshomal.activity.TurnoverActivity;
import com.meldanex.toseasrshomal.activity.loan.MyLoansActivity;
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

import app.model.ApiResponse;
import app.model.LoanItem;

import app.network.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONException;

/**
 * Keeps per-adapter UI state (the open row, the hint flag) next to the data list. The nested
 * static listener classes reach that state through an adapter field they hold, not as inner
 * classes.
 */
public class LoansAdapter extends RecyclerView.Adapter<LoansAdapter.LoanViewHolder> {
    /**
     * Rows are bound straight from this list by adapter position. LoanDetailsCallback overwrites
     * an entry's fields in place, and the listeners read code, id and payId from it using the
     * position they captured when they were created.
     */
    ArrayList<LoanItem> loans;
    Context context;
    /**
     * Read for the stored Cellphone field, which is sent with the delete, alias and details
     * requests.
     */
    AppPreferences session;
    /**
     * Makes the tap-target hint appear on this adapter's first bind only. The constructor resets
     * it, so a new adapter instance shows the hint again.
     */
    private boolean tutorialShown = false;
    /**
     * Position of the one row that may be expanded, or -1 when none is. Every bind compares its
     * row against it. Only a successful details reply or a tap on the open row changes it.
     */
    int selectedPosition = -1;
    /**
     * One handler serves every request this adapter makes. Each request method sets its own result
     * and error callbacks on it, so the callbacks in force are those of whichever request set them
     * last.
     */
    ApiHandler apiRequester;
    /**
     * The list is taken by reference, so field changes made through this adapter are visible to
     * any caller holding the same list.
     */
    public LoansAdapter(Context context, String cellphone, ArrayList<LoanItem> loans) {
        new Handler();
        this.context = context;
        this.loans = loans;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        apiRequester = new ApiHandler(context);
        session = new AppPreferences(context);
        tutorialShown = false;
    }
    /**
     * Looks up every child view once and builds the two-tab host, so each bind only sets text,
     * visibility and listeners.
     */
    class LoanViewHolder extends RecyclerView.ViewHolder {
        TextView alias;
        TextView accountId;
        TextView code;
        TextView ownerName;
        TextView loanAmount;
        TextView installmentCount;
        TextView branch;
        TextView firstStep;
        TextView nextInstallmentNumber;
        TextView name;
        TextView nextInstallmentDate;
        TextView remain;
        LinearLayout loanAmountLayout;
        LinearLayout payLayout;
        LinearLayout payMessageLayout;
        TextView rowNumber;
        TextView rowNumberAlt;
        EditText newAliasInput;
        EditText amountInput;
        ExpandableLayout bodyLayout;
        ExpandableLayout showAliasLayout;
        ExpandableLayout editAliasLayout;
        ExpandableLayout showAmountLayout;
        LinearLayout headerLayout;
        FancyButton payButton;
        ImageView cancelImage;
        ImageView confirmImage;
        ImageView arrowImage;
        ImageView moreImage;
        TabHost tabHost;

        LoanViewHolder(View itemView) {
            super(itemView);
            alias = (TextView) itemView.findViewById(R.id.lblAlias);
            accountId = (TextView) itemView.findViewById(R.id.lblAccountID);
            code = (TextView) itemView.findViewById(R.id.lblCode);
            ownerName = (TextView) itemView.findViewById(R.id.lblOwnerName);
            loanAmount = (TextView) itemView.findViewById(R.id.lblLoanAmount);
            installmentCount = (TextView) itemView.findViewById(R.id.lblInstallmentCount);
            branch = (TextView) itemView.findViewById(R.id.lblBranch);
            firstStep = (TextView) itemView.findViewById(R.id.lblFirstStep);
            nextInstallmentNumber = (TextView) itemView.findViewById(R.id.lblNextInstallmentNumber);
            name = (TextView) itemView.findViewById(R.id.lblName);
            nextInstallmentDate = (TextView) itemView.findViewById(R.id.lblNextInstallmentDate);
            remain = (TextView) itemView.findViewById(R.id.lblRemain);
            loanAmountLayout = (LinearLayout) itemView.findViewById(R.id.lytLoanAmount);
            payLayout = (LinearLayout) itemView.findViewById(R.id.lytPay);
            payMessageLayout = (LinearLayout) itemView.findViewById(R.id.lytPayMessage);
            rowNumber = (TextView) itemView.findViewById(R.id.lblRowNumber);
            rowNumberAlt = (TextView) itemView.findViewById(R.id.lblRowNumber1);
            newAliasInput = (EditText) itemView.findViewById(R.id.txtNewAlias);
            amountInput = (EditText) itemView.findViewById(R.id.txtAmount);
            // The watcher is attached here rather than in onBindViewHolder, so a recycled holder
            // carries exactly one watcher instead of gaining another on every bind.
            amountInput.addTextChangedListener(new ThousandsSeparatorWatcher(amountInput));
            bodyLayout = (ExpandableLayout) itemView.findViewById(R.id.expandableLytBody);
            showAliasLayout = (ExpandableLayout) itemView.findViewById(R.id.expandableLytShowAlias);
            editAliasLayout = (ExpandableLayout) itemView.findViewById(R.id.expandableLytEditAlias);
            showAmountLayout = (ExpandableLayout) itemView.findViewById(R.id.expandableLytShowAmount);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.lytHeader);
            payButton = (FancyButton) itemView.findViewById(R.id.btnPay);
            cancelImage = (ImageView) itemView.findViewById(R.id.imgCancle);
            confirmImage = (ImageView) itemView.findViewById(R.id.imgConfirm);
            arrowImage = (ImageView) itemView.findViewById(R.id.imgArrow);
            moreImage = (ImageView) itemView.findViewById(R.id.imgMore);

            tabHost = (TabHost) itemView.findViewById(R.id.tabhost);
            // A TabHost found with findViewById needs setup() before tabs can be added to it.
            tabHost.setup();
            TabHost.TabSpec tabSpecInstallment = tabHost.newTabSpec("InstallmentInfo Tab");
            TabHost.TabSpec tabSpecLoanInfo = tabHost.newTabSpec("LoanInfo Tab");
            tabSpecInstallment.setIndicator(context.getResources().getString(R.string.app_fa_next_installment));
            tabSpecInstallment.setContent(R.id.tabLastInstallmentInfo);
            tabSpecLoanInfo.setIndicator(context.getResources().getString(R.string.app_fa_loan_info));
            tabSpecLoanInfo.setContent(R.id.tabLoanInfo);
            // The order of adding sets the indexes: loan info becomes tab 0 and next installment
            // becomes tab 1, which setCurrentTab(1) below relies on to open on the installment
            // tab.
            tabHost.addTab(tabSpecLoanInfo);
            tabHost.addTab(tabSpecInstallment);
            tabHost.setCurrentTab(1);
        }
    }

    @Override
    public LoanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's params resolve against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_loan, parent, false);

        return new LoanViewHolder(v);
    }
    /**
     * Sends a delete for the loan with this code and id. Status 0 shows the server message and
     * reopens the loans screen 1000 ms later. Status -1 shows it as an error. Status 1 shows it as
     * success without reloading. Any other status shows nothing.
     */
    final void deleteLoan(String loanCode, String loanId){

        Map<String, String> params = new HashMap<>();
        params.put("Id", loanId);
        // Both code and id name the loan to delete. The cellphone comes from stored preferences,
        // not from the list entry.
        params.put("Code", loanCode);
        params.put("Cellphone", session.getUserField("Cellphone"));

        // The device id and the session's authorization value go as headers, separate from the
        // body parameters.
        Map<String, String> header = new HashMap<>();
        header.put("Device-Id", AppHelper.getAndroidId(context));
        header.put("Authorization",AppHelper.userSession.getAuthorization());

        apiRequester.handleRequest(ApiRequestTypes.deleteLoan, params, header);
        apiRequester.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse result) {
                switch(result.status){

                    case 0:
                        MessageDialogs.showSuccess(context, result.message);
                        // The reload waits 1000 ms, so the success message appears before the
                        // screen changes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(context, MyLoansActivity.class);
                                // If the loans screen is already in the task, CLEAR_TOP finishes
                                // every screen above it. With the default launch mode the old
                                // instance is recreated as well, so the list reloads without the
                                // deleted loan.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(i);
                            }
                        }, 1000);

                        break;
                    case -1:
                        MessageDialogs.showError(context, result.message);
                        break;
                    case 1:
                        MessageDialogs.showSuccess(context, result.message);
                        break;
                }
            }
        });

        this.apiRequester.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                // Casts context to Activity, so a context that is not an Activity fails here with
                // a ClassCastException.
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity)context, false);
            }
        });
    }
    /**
     * Sends the new alias under the keys PI, A and Cp. Statuses are handled the same way as in
     * deleteLoan, including the reload on 0.
     */
    private void submitAlias(String newAlias, String payId ){

        Map<String, String> params = new HashMap<>();
        // These short keys differ from deleteLoan's Id, Code and Cellphone names. The value under
        // PI is the loan's payId.
        params.put("PI", payId);
        params.put("A", newAlias);
        params.put("Cp", session.getUserField("Cellphone"));

        Map<String, String> header = new HashMap<>();
        header.put("Device-Id", AppHelper.getAndroidId(context));
        header.put("Authorization",AppHelper.userSession.getAuthorization());

        apiRequester.handleRequest(ApiRequestTypes.editLoanAlias, params, header);
        apiRequester.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse result) {
                switch(result.status){

                    case 0:
                        MessageDialogs.showSuccess(context, result.message);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(context, MyLoansActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(i);
                            }
                        }, 1000);

                        break;
                    case -1:
                        MessageDialogs.showError(context, result.message);

                        break;
                    case 1:
                        MessageDialogs.showSuccess(context, result.message);
                        break;

                }
            }
        });

        this.apiRequester.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity)context, false);
            }
        });
    }

    /**
     * Requests fresh details for one loan by its payId. The reply goes to LoanDetailsCallback and
     * LoanErrorCallback, both bound to this position, and they update the list entry and decide
     * whether the row opens.
     */
    private void loadLoanDetails(String payId, final int position, final ExpandableLayout bodyLayout ){

        Map<String, String> params = new HashMap<>();
        params.put("Id", payId);
        params.put("Cp", session.getUserField("Cellphone"));
        HashMap<String, String> header = new HashMap<>();
        apiRequester.handleRequest(ApiRequestTypes.updateLoan, params, header);
        apiRequester.setResultCallback(new LoanDetailsCallback(this, position));
        apiRequester.setErrorCallback(new LoanErrorCallback(this, position));
    }

    /**
     * Plays R.anim.rotate on the icon. When it ends, the new drawable is swapped in and
     * R.anim.fade_in plays, so the icon changes mid-sequence rather than before the rotation.
     */
    private void animateIconChange(final Context context, final ImageView imageView, final Drawable toDrawable) {

        // Rotate animation
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageDrawable(toDrawable); // Set new icon
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                imageView.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        imageView.startAnimation(rotateAnimation);
    }

    @Override
    public void onBindViewHolder(final LoanViewHolder holder, final int position) {

        // Check if item is expanded
        if (position == selectedPosition) {
            holder.bodyLayout.setExpanded(true, true);
            animateIconChange(context, holder.arrowImage, context.getResources().getDrawable(R.drawable.icon_circle_up));
        } else if (selectedPosition == -1){
            holder.bodyLayout.setExpanded(false, false);
        } else {
            holder.bodyLayout.setExpanded(false, true);
            animateIconChange(context, holder.arrowImage, context.getResources().getDrawable(R.drawable.icon_circle_down));
        }

        // Tab fonts and colours are applied on every bind and again on each tab change, because
        // the selected tab has moved.
        UiUtils.applyTabFont(context, holder.tabHost, R.color.colorPrimary, R.color.app_color_white, context.getResources().getString(R.string.mainFont));
        // The amount box starts closed on every bind, so the pay button's first tap always opens
        // it rather than paying.
        holder.showAmountLayout.setExpanded(false, false);
        // Each bind hides the keyboard, so a rebind after a details reply also closes any input
        // that was being typed in.
        UiUtils.hideKeyboard((Activity)context);
        holder.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                UiUtils.applyTabFont(context, holder.tabHost, R.color.colorPrimary, R.color.app_color_white, context.getResources().getString(R.string.mainFont));
            }
        });

        holder.arrowImage.setColorFilter( context.getResources().getColor(R.color.app_color_white));
        holder.moreImage.setColorFilter(context.getResources().getColor(R.color.app_color_white));
        holder.cancelImage.setColorFilter(context.getResources().getColor(R.color.app_color_red_1));

        //------------------------- Update details to layout ------------------------
        holder.alias.setText(loans.get(position).alias);
        holder.accountId.setText(loans.get(position).id);
        holder.code.setText(loans.get(position).code);
        holder.ownerName.setText(loans.get(position).ownerName);
        // Row numbers are 1-based: position 0 shows 1 and position 4 shows 5. Both number labels
        // get the same value.
        holder.rowNumber.setText(String.valueOf(position + 1));
        holder.rowNumberAlt.setText(String.valueOf(position + 1));
        // Hidden first because holders are recycled. It is shown again below only when this loan
        // has an amount.
        holder.loanAmountLayout.setVisibility(View.GONE);
        holder.installmentCount.setText(loans.get(position).payTimes);
        holder.branch.setText(loans.get(position).branch);
        holder.firstStep.setText(loans.get(position).firstStep);
        holder.nextInstallmentNumber.setText(loans.get(position).nextInstallmentNumber);
        holder.name.setText(loans.get(position).ownerName);
        holder.nextInstallmentDate.setText(loans.get(position).nextInstallmentDate);
        holder.remain.setText(UiUtils.formatWithSeparators(loans.get(position).remain, context));

        // Skips an empty value, null, and the literal text "null". In those cases the amount row
        // stays hidden from the reset above.
        if (!TextUtils.isEmpty(loans.get(position).loanAmount) && loans.get(position).loanAmount != null && !loans.get(position).loanAmount.equals("null")){
            holder.loanAmount.setText(UiUtils.formatWithSeparators(loans.get(position).loanAmount, context));
            holder.loanAmountLayout.setVisibility(View.VISIBLE);
        }

        // The input is prefilled with nextInstallmentAmount, but the check is made on
        // installmentAmount. Otherwise it is cleared, so a recycled holder keeps no other loan's amount.
        if (!TextUtils.isEmpty(loans.get(position).installmentAmount) && loans.get(position).installmentAmount != null && !loans.get(position).installmentAmount.equals("null"))
            holder.amountInput.setText(loans.get(position).nextInstallmentAmount);
        else
            holder.amountInput.setText("");

        //--------------------- End Update of details to layout ----------------------

        holder.headerLayout.setOnLongClickListener( new LoanLongClickListener(this, holder, position));
        // New listeners are made on each bind and keep this bind's holder and position, so they
        // act on the row as it was last bound.
        holder.moreImage.setOnClickListener(new LoanMoreClickListener(this, holder, position));
        // Tapping a closed row only requests details; selectedPosition changes when the response
        // arrives. Tapping an open row calls collapse(true), turns the arrow back down and resets
        // selectedPosition to -1, so no row counts as open.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (! holder.bodyLayout.isExpanded()){
                    loadLoanDetails(loans.get(position).payId, position, holder.bodyLayout);
                }
                else{
                    holder.bodyLayout.collapse(true);
                    animateIconChange(context, holder.arrowImage, context.getResources().getDrawable(R.drawable.icon_circle_down));
                    selectedPosition = -1;
                }
            }});





        // An alias that is empty after trimming gets an error and is not sent. Otherwise the
        // trimmed text goes out with this row's payId. The edit layout stays open until the reply
        // arrives.
        holder.confirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(holder.newAliasInput.getText().toString().trim())){
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_empty_alias));
                }
                else{

                    UiUtils.hideKeyboard((Activity)context);
                    submitAlias(holder.newAliasInput.getText().toString().trim(), loans.get(position).payId);

                }
            }
        });

        // Hides the keyboard and calls collapse(true) on the edit layout. It calls expand(true) on the show
        // layout 1000 ms later, so the two run in that order.
        holder.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.hideKeyboard((Activity)context);
                holder.editAliasLayout.collapse(true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.showAliasLayout.expand(true);
                    }
                },1000);
            }
        });

        // Two-step button. The first tap only opens the amount box. With the box open, a tap
        // checks payable, then checks for a non-empty amount, and only then builds the payment
        // parameters.
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.showAmountLayout.isExpanded()){
                    UiUtils.hideKeyboard((Activity)context);
                    // payable must equal exactly 1. Any other value, including 0, blocks payment
                    // with an error.
                    if (loans.get(position).payable != 1)
                        MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_not_payable_loan));
                    else if (!TextUtils.isEmpty(holder.amountInput.getText().toString().trim())) {

                        HashMap<String, String> params = new HashMap<>();
                        // The amount is sent without the thousands separators the watcher inserted
                        // while typing.
                        params.put("Amount", ThousandsSeparatorWatcher.removeSeparators(holder.amountInput.getText().toString().trim()));
                        params.put("ID", loans.get(position).payId);
                        params.put("Type", "toseasr");

                        Intent i = new Intent(context, PaymentActivity.class);
                        // The parameter map travels in the Intent as a Serializable extra.
                        // requestGateways is given the prepared Intent; this code does not start
                        // PaymentActivity directly.
                        i.putExtra("params", params);
                        apiRequester.requestGateways(i);
                    }else{
                        MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_empty_amount));
                    }
                }
                else
                    holder.showAmountLayout.expand(true);


            }
        });
        holder.amountInput.setImeOptions( EditorInfo.IME_ACTION_DONE);

        // Both views are reset to the payable state before the check. Without this, a holder
        // recycled from an unpayable loan would keep the message when this loan can be paid.
        holder.payMessageLayout.setVisibility(View.GONE);
        holder.payLayout.setVisibility(View.VISIBLE);
        if (loans.get(position).payable != 1)
        {
            holder.payLayout.setVisibility(View.GONE);
            holder.payMessageLayout.setVisibility(View.VISIBLE);
        }

        // The hint is tied to the first holder bound and points at its more icon. The flag stops
        // later binds from showing it again.
        if (!tutorialShown) {
            TapTargetHelper.showTapTargetWithNewline(holder.itemView, context, R.id.imgMore, context.getResources().getString(R.string.app_fa_tap_target_my_loan_more), "TTV_Loan_More");
            tutorialShown = true;
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so code that adds or removes entries must also notify
        // the adapter.
        return loans.size();
    }

    /**
     * Opens the loan menu as a bottom sheet when the more icon is tapped. It keeps the row's
     * adapter, holder and position for the menu listener, ClickMenuListener, which also receives
     * the tapped view.
     */
    static class LoanMoreClickListener implements View.OnClickListener {
        final LoansAdapter adapter;
        final LoansAdapter.LoanViewHolder holder;
        final int position;

        LoanMoreClickListener(LoansAdapter adapter, LoansAdapter.LoanViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Handle more click event
            BottomSheetDialog.BottomSheetBuilder builder =
                    new BottomSheetDialog.BottomSheetBuilder((Activity) adapter.context);
            // The more icon and the long press both load this same menu resource.
            builder.setMenu(R.menu.my_loan_more);
            builder.setListener(new ClickMenuListener(this, view));
            builder.create();
            builder.show(); // Show menu
        }
    }

    /**
     * Runs 1000 ms after "edit alias" is chosen. It opens the keyboard, copies the shown alias into
     * the input, and calls expand(true) on the edit layout.
     */
    static class MoreShowAliasEditRunnable implements Runnable {
        final ClickMenuListener clickMenu;

        MoreShowAliasEditRunnable(ClickMenuListener clickMenu) {
            this.clickMenu = clickMenu;
        }

        @Override
        public void run() {
            UiUtils.showKeyboard(clickMenu.loanMore.holder.newAliasInput, (Activity) clickMenu.loanMore.adapter.context);
            clickMenu.loanMore.holder.newAliasInput.setText(clickMenu.loanMore.holder.alias.getText().toString());
            // setSelection with the text length puts the cursor after the last character, so
            // typing appends to the copied alias.
            clickMenu.loanMore.holder.newAliasInput.setSelection(clickMenu.loanMore.holder.newAliasInput.getText().toString().length());
            clickMenu.loanMore.holder.editAliasLayout.expand(true);
        }
    }

    /**
     * Confirm button of the delete popup opened from the more menu. It deletes the loan at the
     * saved position by its code and id, then closes the popup; deleteLoan's callbacks report the
     * outcome.
     */
    static class MoreConfirmDeleteListener implements View.OnClickListener {
        final ClickMenuListener clickMenu;
        final MessagePopup messagePopup;

        MoreConfirmDeleteListener(ClickMenuListener clickMenu, MessagePopup messagePopup) {
            this.clickMenu = clickMenu;
            this.messagePopup = messagePopup;
        }

        @Override
        public void onClick(View view) {
            clickMenu.loanMore.adapter.deleteLoan(clickMenu.loanMore.adapter.loans.get(clickMenu.loanMore.position).code, clickMenu.loanMore.adapter.loans.get(clickMenu.loanMore.position).id);
            messagePopup.dismiss();
        }
    }

    /**
     * Closes the delete popup without sending anything.
     */
    static class MoreCancelDeleteListener implements View.OnClickListener {
        final MessagePopup messagePopup;

        MoreCancelDeleteListener(MessagePopup messagePopup) {
            this.messagePopup = messagePopup;
        }

        @Override
        public void onClick(View view) {
            messagePopup.dismiss();
        }
    }

    /**
     * Long-press counterpart of LoanMoreClickListener. It opens the same menu, but the choices go
     * to LongClickMenuListener.
     */
    static class LoanLongClickListener implements View.OnLongClickListener {
        final LoansAdapter adapter;
        final LoansAdapter.LoanViewHolder holder;
        final int position;

        LoanLongClickListener(LoansAdapter adapter, LoansAdapter.LoanViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            // Handle long click event on loan item
            BottomSheetDialog.BottomSheetBuilder builder =
                    new BottomSheetDialog.BottomSheetBuilder((Activity) adapter.context);
            builder.setMenu(R.menu.my_loan_more);
            builder.setListener(new LongClickMenuListener(this, view));
            builder.create();
            builder.show(); // Show menu
            // Returning true consumes the long press, so the header's click does not follow it.
            return true;
        }
    }

    /**
     * Acts on the menu item id that the bottom sheet passes as i; ids not listed do nothing. Every
     * case reads the loan at the position saved when the row was long-pressed.
     */
    static class LongClickMenuListener implements DialogInterface.OnClickListener {
        final LoanLongClickListener loanClick;
        final View view;

        LongClickMenuListener(LoanLongClickListener loanClick, View view) {
            this.loanClick = loanClick;
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i){
                // Calls collapse(true) on the alias display. 1000 ms later, ShowAliasEditRunnable fills and
                // shows the editor, so those steps run in that order.
                case R.id.edit_alias:
                    loanClick.holder.showAliasLayout.collapse(true);
                    new Handler().postDelayed(new ShowAliasEditRunnable(this), 1000);
                    break;
                case R.id.delete:
                    MessagePopup messagePopup = new MessagePopup(loanClick.adapter.context, MessagePopup.TYPE_ERROR);
                    // The popup gets the pressed view and its own confirm and cancel listeners.
                    // Each listener holds the popup so it can dismiss it.
                    messagePopup.showConfirm("",
                            loanClick.adapter.context.getResources().getString(R.string.app_fa_confirm_delete_loan),
                            loanClick.adapter.context.getResources().getString(R.string.app_fa_yes),
                            loanClick.adapter.context.getResources().getString(R.string.app_fa_no),
                            view, new ConfirmDeleteListener(this, messagePopup), new CancelDeleteListener(messagePopup));
                    break;

                case R.id.turnover:
                    // The turnover screen gets the loan code and its first-step value. The report
                    // screen below gets payId with Type "Loan", and the cheque screen gets the
                    // code under AccountNumber.
                    Intent intentTurnover = new Intent(loanClick.adapter.context, TurnoverActivity.class);
                    intentTurnover.putExtra("Code", loanClick.adapter.loans.get(loanClick.position).code);
                    intentTurnover.putExtra("FirstStep", loanClick.adapter.loans.get(loanClick.position).firstStep);
                    loanClick.adapter.context.startActivity(intentTurnover);
                    break;

                case R.id.report:
                    Intent intentReport = new Intent(loanClick.adapter.context, TransactionActivity.class);
                    intentReport.putExtra("PayID", loanClick.adapter.loans.get(loanClick.position).payId);
                    intentReport.putExtra("Type","Loan");
                    loanClick.adapter.context.startActivity(intentReport);
                    break;

                case R.id.cheque:

                    Intent intentCheque =
                            new Intent(loanClick.adapter.context, ChequeInquiryActivity.class);
                    intentCheque.putExtra("AccountNumber", loanClick.adapter.loans.get(loanClick.position).code);
                    loanClick.adapter.context.startActivity(intentCheque);
                    break;
            }
        }
    }

    /**
     * Runs 1000 ms after "edit alias" is chosen. It opens the keyboard, copies the shown alias into
     * the input, and calls expand(true) on the edit layout.
     */
    static class ShowAliasEditRunnable implements Runnable {
        final LongClickMenuListener menuListener;

        ShowAliasEditRunnable(LongClickMenuListener menuListener) {
            this.menuListener = menuListener;
        }

        @Override
        public void run() {
            UiUtils.showKeyboard(menuListener.loanClick.holder.newAliasInput, (Activity) menuListener.loanClick.adapter.context);
            menuListener.loanClick.holder.newAliasInput.setText(menuListener.loanClick.holder.alias.getText().toString());
            // Example: for a 7-character alias the cursor is placed at index 7, after the last
            // character.
            menuListener.loanClick.holder.newAliasInput.setSelection(menuListener.loanClick.holder.newAliasInput.getText().toString().length());
            menuListener.loanClick.holder.editAliasLayout.expand(true);
        }
    }

    /**
     * Runs when the user confirms deletion from the long-press menu. It calls deleteLoan with the
     * code and id of the long-pressed loan, then dismisses the popup at once, before the server
     * replies.
     */
    static class ConfirmDeleteListener implements View.OnClickListener {
        final LongClickMenuListener menuListener;
        final MessagePopup messagePopup;

        ConfirmDeleteListener(LongClickMenuListener menuListener, MessagePopup messagePopup) {
            this.menuListener = menuListener;
            this.messagePopup = messagePopup;
        }

        @Override
        public void onClick(View view) {
            menuListener.loanClick.adapter.deleteLoan(menuListener.loanClick.adapter.loans.get(menuListener.loanClick.position).code, menuListener.loanClick.adapter.loans.get(menuListener.loanClick.position).id);
            messagePopup.dismiss();
        }
    }

    /**
     * Dismisses the long-press delete popup; no request is sent.
     */
    static class CancelDeleteListener implements View.OnClickListener {
        final MessagePopup messagePopup;

        CancelDeleteListener(MessagePopup messagePopup) {
            this.messagePopup = messagePopup;
        }

        @Override
        public void onClick(View view) {
            messagePopup.dismiss();
        }
    }

    /**
     * Handles the details reply for one row. Only status 0 with success true changes the list or
     * selectedPosition. Status 0 with success false leaves the row and the list untouched and
     * shows no message.
     */
    static class LoanDetailsCallback implements ApiHandler.ResultCallback {
        final LoansAdapter adapter;
        final int position;

        LoanDetailsCallback(LoansAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onResult(ApiResponse result) {
            switch (result.status) {

                case 0:
                    if (result.success) {
                        // Fields are assigned in order. If a key is missing, getString throws, the
                        // earlier fields stay overwritten, the row is not opened, and the error
                        // path below resets it and shows the generic error.
                        try {

                            adapter.loans.get(position).payId = result.data.getString("PayID");
                            adapter.loans.get(position).id = result.data.getString("Id");
                            adapter.loans.get(position).code = result.data.getString("Code");
                            adapter.loans.get(position).ownerName = result.data.getString("OwnerName");
                            adapter.loans.get(position).loanAmount = result.data.getString("LoanAmount");
                            adapter.loans.get(position).installmentAmount = result.data.getString("InstallmentAmount");
                            adapter.loans.get(position).payTimes = result.data.getString("PayTimes");
                            adapter.loans.get(position).branch = result.data.getString("Branch");
                            adapter.loans.get(position).firstStep = result.data.getString("FirstStep");
                            adapter.loans.get(position).nextInstallmentNumber = result.data.getString("NextInstallmentNumber");
                            adapter.loans.get(position).nextInstallmentAmount = result.data.getString("NextInstallmentAmount");
                            adapter.loans.get(position).nextInstallmentDate = result.data.getString("NextInstallmentDate");
                            adapter.loans.get(position).remain = result.data.getString("Remain");
                            adapter.loans.get(position).availableRemain = result.data.getString("AvailableRemain");
                            // Example with row 2 open and row 5 tapped: row 2 is queued for a
                            // rebind, and selectedPosition becomes 5 before that rebind runs, so
                            // row 2 binds into the animated collapse branch. Fifty ms later row 5
                            // is rebound and expands.
                            adapter.notifyItemChanged(adapter.selectedPosition,new Object());
                            adapter.selectedPosition = position; // Update selected position

                            // Notify both previous and current positions of change
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-null payload lets RecyclerView's default item animator
                                    // rebind the existing holder in place instead of cross-fading
                                    // a replacement, so the expand and arrow animations play on
                                    // the visible row.
                                    adapter.notifyItemChanged(position,new Object());
                                }
                            },50);

                        } catch (JSONException e) {
                            // A new LoanErrorCallback is built for this position and called
                            // directly. selectedPosition is not changed on this path.
                            e.printStackTrace();
                            new LoanErrorCallback(adapter, position).onError();
                        }
                    }
                    break;
                // Both -1 and 1 call notifyItemChanged(position) 50 ms later, then show the server message. The row
                // stays closed because selectedPosition is unchanged.
                case -1:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position);
                        }
                    },50);

                    MessageDialogs.showError(adapter.context, result.message);
                    break;
                case 1:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position);
                        }
                    },50);

                    MessageDialogs.showSuccess(adapter.context, result.message);

                    break;
            }
        }
    }

    /**
     * Runs when the details request fails. It calls notifyItemChanged(position) 50 ms later and shows a generic error
     * popup; the context must be an Activity.
     */
    static class LoanErrorCallback implements ApiHandler.ErrorCallback {
        final LoansAdapter adapter;
        final int position;

        LoanErrorCallback(LoansAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onError() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // No payload is passed here. The rebind uses the unchanged selectedPosition,
                    // so the tapped row stays closed.
                    adapter.notifyItemChanged(position);
                }
            },50);

            MessagePopup.showErrorConditional(adapter.context.getResources().getString(R.string.app_fa_error_response), (Activity) adapter.context, false);
        }
    }
}
