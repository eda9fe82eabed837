/*
 * Lets a user look up a loan either by account id or by a four-part loan number, shows the
 * returned details, and starts paying an installment. onCreate builds the network and preference
 * helpers, then findViews binds the views, sets the starting state with only the inquiry panel
 * open, and wires the handlers through setListeners. The inquiry buttons check their input and
 * call inquireLoan, whose result callback either fills loanInfo and the response panel or switches
 * to the error panel; the pay button later reads loanInfo.payId. Moving between the inquiry, error
 * and response panels collapses one panel and expands the next after a short delay. Barcode
 * scanning asks for camera access with request code 1, then starts BarcodeScanner for a result
 * with the same code, and that result fills the account id field.
 */
package com.meldanex.toseasrshomal.activity.loan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.model.LoanItem;
import app.model.ApiResponse;
import app.network.ApiHandler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.app.BarcodeScanner;
import com.meldanex.toseasrshomal.pay.PaymentActivity;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.TapTargetHelper;
import com.meldanex.toseasrshomal.view.ThousandsSeparatorWatcher;
import com.meldanex.toseasrshomal.view.UiUtils;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONException;

public class LoanInquiryActivity extends AppCompatActivity {

    /**
     * Holds the activity itself. Handlers use it for resources and dialogs, and cast it back to
     * Activity for the permission request and popups, so it must stay bound to this instance.
     */
    Context context = this;

    FancyButton tryAgainButton;
    LinearLayout iconBackgroundLayout, accountIdInquiryLayout, loanNumberInquiryLayout, loanAmountLayout;
    ImageView backImage, iconImage, barcodeScannerImage, newInquiryResponseImage, newInquiryErrorImage;
    /**
     * The four loan number parts are kept in separate fields. Inquiries join them with slashes,
     * while the alias mirror joins them with nothing between.
     */
    EditText loanNumberPart1Edit, loanNumberPart2Edit, loanNumberPart3Edit, loanNumberPart4Edit, accountIdEdit, amountEdit, accountIdAliasEdit, loanNumberAliasEdit;
    TextView accountIdLabel, nameLabel, codeLabel, loanAmountLabel, installmentCountLabel, branchLabel, firstStepLabel, newInquiryResponseLabel, newInquiryErrorLabel, nextInstallmentNumberLabel, nextInstallmentDateLabel, remainLabel;
    /**
     * Inquiry, error and response are the three screen states. The account-id and loan-number
     * panels sit inside the inquiry state and act as an accordion driven by their header layouts.
     */
    ExpandableLayout inquiryExpandable, errorExpandable, responseExpandable, accountIdInquiryExpandable, loanNumberInquiryExpandable;
    /**
     * When checked, each box locks its alias field and keeps it equal to the matching identifier
     * text.
     */
    CheckBox accountIdAliasCheckBox, loanNumberAliasCheckBox;
    /**
     * Set only by a status 0 result with success in inquireLoan. The pay handler reads its payId,
     * so paying relies on an inquiry having filled it.
     */
    LoanItem loanInfo;

    /**
     * One handler sends every request and holds the result and error callbacks registered in
     * inquireLoan.
     */
    ApiHandler apiClient;
    /**
     * Supplies the stored Cellphone value that inquireLoan adds to each request.
     */
    AppPreferences userStorage;
    FancyButton accountIdInquiryButton, loanNumberInquiryButton, payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_inquiry);
        UiUtils.setStatusBarColor(this,R.color.app_color_action_bar,R.color.app_color_action_bar,R.id.activity_loan_inquiry);
        // Both helpers are created before findViews, because findViews ends by wiring listeners
        // that use them.
        apiClient = new ApiHandler(context);
        userStorage = new AppPreferences(context);
        findViews();
    }

    /**
     * Binds every view, applies the starting state and then calls setListeners. It must run after
     * setContentView, since every lookup reads the layout set there.
     */
    public void findViews() {
        accountIdInquiryButton = findViewById(R.id.btnInquiryWithAccountID);
        loanNumberInquiryButton = findViewById(R.id.btnInquiryWithLoanNumber);
        tryAgainButton = findViewById(R.id.btnTryAgain);
        payButton = findViewById(R.id.btnPay);
        iconBackgroundLayout = findViewById(R.id.lytIconBackground);
        accountIdInquiryLayout = findViewById(R.id.lytInquiryWithAccountID);
        loanNumberInquiryLayout = findViewById(R.id.lytInquiryWithLoanNumber);
        loanAmountLayout = findViewById(R.id.lytLoanAmount);
        backImage = findViewById(R.id.imgBack);
        iconImage = findViewById(R.id.imgIcon);
        barcodeScannerImage = findViewById(R.id.imgBarcodeScanner);
        newInquiryResponseImage = findViewById(R.id.imgNewInquiryResponse);
        newInquiryErrorImage = findViewById(R.id.imgNewInquiryError);
        loanNumberPart1Edit = findViewById(R.id.txtLoanNumberP1);
        loanNumberPart2Edit = findViewById(R.id.txtLoanNumberP2);
        loanNumberPart3Edit = findViewById(R.id.txtLoanNumberP3);
        loanNumberPart4Edit = findViewById(R.id.txtLoanNumberP4);
        accountIdEdit = findViewById(R.id.txtAccountID);
        amountEdit = findViewById(R.id.txtAmount);
        accountIdAliasEdit = findViewById(R.id.txtAliasInquiryWithAccountID);
        loanNumberAliasEdit = findViewById(R.id.txtAliasInquiryWithLoanNumber);
        TextView errorMessageLabel = findViewById(R.id.lblErrorMessage);
        accountIdLabel = findViewById(R.id.lblAccountID);
        codeLabel = findViewById(R.id.lblCode);
        nameLabel = findViewById(R.id.lblName);
        loanAmountLabel = findViewById(R.id.lblLoanAmount);
        installmentCountLabel = findViewById(R.id.lblInstallmentCount);
        branchLabel = findViewById(R.id.lblBranch);
        firstStepLabel = findViewById(R.id.lblFirstStep);
        newInquiryResponseLabel = findViewById(R.id.lblNewInquiryResponse);
        newInquiryErrorLabel = findViewById(R.id.lblNewInquiryError);
        TextView accountIdAliasLabel = findViewById(R.id.lblCbTextAccountID);
        TextView loanNumberAliasLabel = findViewById(R.id.lblCbTextLoanNumber);
        nextInstallmentNumberLabel = findViewById(R.id.lblNextInstallmentNumber);
        nextInstallmentDateLabel = findViewById(R.id.lblNextInstallmentDate);
        remainLabel = findViewById(R.id.lblRemain);
        inquiryExpandable = findViewById(R.id.expandableInquiry);
        errorExpandable = findViewById(R.id.expandableError);
        responseExpandable = findViewById(R.id.expandableResponse);
        accountIdInquiryExpandable = findViewById(R.id.expandableInquiryWithAccountID);
        loanNumberInquiryExpandable = findViewById(R.id.expandableInquiryWithLoanNumber);
        accountIdAliasCheckBox = findViewById(R.id.cbAliasAccountID);
        loanNumberAliasCheckBox = findViewById(R.id.cbAliasLoanNumber);

        // The amount field gets separators as it is typed, and the pay handler strips them again
        // before the amount is sent.
        amountEdit.addTextChangedListener(new ThousandsSeparatorWatcher(amountEdit));
        barcodeScannerImage.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        newInquiryResponseImage.setColorFilter(context.getResources().getColor(R.color.app_color_green_1));
        newInquiryErrorImage.setColorFilter(context.getResources().getColor(R.color.app_color_red_1));

        // Starting state: only the inquiry panel is shown and open. The error and response panels
        // are hidden and closed, both lookup sections are folded, and the loan amount row stays
        // hidden until a response holds a real amount.
        inquiryExpandable.setVisibility(View.VISIBLE);
        inquiryExpandable.setExpanded(true);
        errorExpandable.setVisibility(View.GONE);
        responseExpandable.setVisibility(View.GONE);
        errorExpandable.setExpanded(false);
        responseExpandable.setExpanded(false);
        accountIdInquiryExpandable.setExpanded(false);
        loanNumberInquiryExpandable.setExpanded(false);
        loanAmountLayout.setVisibility(View.GONE);
        // Called last, so every field the listeners touch is already bound.
        setListeners();
    }

    /**
     * Installs all click, check and text listeners. Every handler works only on views and helpers
     * set in findViews and onCreate.
     */
    public void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loanNumberInquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: all four parts must be non-empty after trimming, otherwise
                // the loan number error is shown. Next the alias must be non-empty, otherwise the
                // alias error is shown. Only when both pass is the keyboard hidden and the request
                // sent.
                if (!TextUtils.isEmpty(loanNumberPart1Edit.getText().toString().trim()) && !TextUtils.isEmpty(loanNumberPart2Edit.getText().toString().trim())
                        && !TextUtils.isEmpty(loanNumberPart3Edit.getText().toString().trim()) && !TextUtils.isEmpty(loanNumberPart4Edit.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(loanNumberAliasEdit.getText().toString().trim())) {
                        UiUtils.hideKeyboard(LoanInquiryActivity.this);
                        // Sends type code with an empty id. The trimmed parts are joined with
                        // slashes, so parts 12, 3, 456 and 7 become 12/3/456/7.
                        inquireLoan(loanNumberAliasEdit.getText().toString().trim(), "code", "", loanNumberPart1Edit.getText().toString().trim() + "/" + loanNumberPart2Edit.getText().toString().trim() + "/" + loanNumberPart3Edit.getText().toString().trim() + "/" + loanNumberPart4Edit.getText().toString().trim());
                        return;
                    }
                    MessageDialogs.showErrorMessage(context,getResources().getString(R.string.app_fa_empty_alias));
                    return;
                }
                MessageDialogs.showErrorMessage(context,getResources().getString(R.string.app_fa_empty_loan_number));
            }
        });

        accountIdInquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-step check as the loan number button: the account id first, then the
                // alias, each with its own error message.
                if(!TextUtils.isEmpty(accountIdEdit.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(accountIdAliasEdit.getText().toString().trim())) {
                        UiUtils.hideKeyboard(LoanInquiryActivity.this);
                        inquireLoan(accountIdAliasEdit.getText().toString().trim(), "id", accountIdEdit.getText().toString().trim(), "");
                        return;
                    }
                    MessageDialogs.showErrorMessage(context,getResources().getString(R.string.app_fa_empty_alias));
                    return;
                }
                MessageDialogs.showErrorMessage(context,getResources().getString(R.string.app_fa_empty_account_id));
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the typed inputs. Only the error panel closes, and one second later the
                // inquiry panel reopens with the search icon on the app-colored circle.
                errorExpandable.collapse(true);
                // A Handler made with no arguments uses the current thread's looper, which is the
                // main thread inside onClick, so the delayed run can change views safely.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inquiryExpandable.expand(true);
                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    }
                },1000);
            }
        });

        accountIdInquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accordion rule. If the other section is open, it is closed and this one opens
                // after 750 ms. If this section is already open, it closes. Otherwise it simply
                // opens.
                if (loanNumberInquiryExpandable.isExpanded()) {
                    loanNumberInquiryExpandable.collapse(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            accountIdInquiryExpandable.expand(true);
                            // The barcode hint belongs to this section because the scanner result
                            // fills the account id field. The same key is passed here and in the
                            // last branch, so both ways of opening the section ask for the same
                            // hint.
                            TapTargetHelper.showTapTargetOnce(context,R.id.imgBarcodeScanner,getResources().getString(R.string.app_fa_tap_target_loan_barcode),"TTV_Loan_Barcode");
                        }
                    },750);
                } else if (accountIdInquiryExpandable.isExpanded()) {
                    // A second tap on an open section closes it and leaves both sections folded.
                    accountIdInquiryExpandable.collapse(true);
                } else {
                    accountIdInquiryExpandable.expand(true);
                    TapTargetHelper.showTapTargetOnce(context,R.id.imgBarcodeScanner,getResources().getString(R.string.app_fa_tap_target_loan_barcode),"TTV_Loan_Barcode");
                }
            }
        });

        loanNumberInquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same accordion rule as the account-id header, but without the barcode hint.
                if (accountIdInquiryExpandable.isExpanded()) {
                    accountIdInquiryExpandable.collapse(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loanNumberInquiryExpandable.expand(true);
                        }
                    },750);
                } else if (loanNumberInquiryExpandable.isExpanded()) {
                    loanNumberInquiryExpandable.collapse(true);
                } else {
                    loanNumberInquiryExpandable.expand(true);
                }
            }
        });

        barcodeScannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ask for camera access; the scanner is opened in onRequestPermissionsResult.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.CAMERA},1);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the amount is checked here. The payment id comes from loanInfo, which the
                // last successful inquiry filled.
                if ((!TextUtils.isEmpty(amountEdit.getText().toString().trim()))) {
                    HashMap<String, String> payParams = new HashMap<String, String>();
                    // Removes the separators the watcher inserted, so a plain number is sent.
                    payParams.put("Amount", ThousandsSeparatorWatcher.removeSeparators(amountEdit.getText().toString().trim()));
                    payParams.put("ID", loanInfo.payId);
                    payParams.put("Type", "toseasr");
                    Intent payIntent = new Intent(context, PaymentActivity.class);
                    // The map travels as the params extra. PaymentActivity is not started here;
                    // the prepared intent is handed to requestGateways instead.
                    payIntent.putExtra("params", payParams);
                    apiClient.requestGateways(payIntent);
                } else {
                    MessageDialogs.showErrorMessage(context,getResources().getString(R.string.app_fa_empty_amount));
                }
            }
        });

        newInquiryResponseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts over: clears every input, unchecks both alias boxes, and closes the
                // response panel before the inquiry panel reopens a second later.
                amountEdit.setText("");
                accountIdEdit.setText("");
                loanNumberPart1Edit.setText("");
                loanNumberPart2Edit.setText("");
                loanNumberPart3Edit.setText("");
                loanNumberPart4Edit.setText("");
                accountIdAliasEdit.setText("");
                loanNumberAliasEdit.setText("");
                // Unchecking after the fields are cleared fires the checkbox listener, which
                // re-enables the alias field and empties it. A box that is already unchecked fires
                // nothing, because its state does not change.
                accountIdAliasCheckBox.setChecked(false);
                loanNumberAliasCheckBox.setChecked(false);
                responseExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inquiryExpandable.expand(true);
                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    }
                },1000);
            }
        });
        // Same reset as the response image, so either the icon or its label starts a new inquiry.
        newInquiryResponseLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.setText("");
                accountIdEdit.setText("");
                loanNumberPart1Edit.setText("");
                loanNumberPart2Edit.setText("");
                loanNumberPart3Edit.setText("");
                loanNumberPart4Edit.setText("");
                accountIdAliasEdit.setText("");
                loanNumberAliasEdit.setText("");
                accountIdAliasCheckBox.setChecked(false);
                loanNumberAliasCheckBox.setChecked(false);
                responseExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inquiryExpandable.expand(true);
                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    }
                },1000);
            }
        });

        // Same reset again, except it closes the error panel instead of the response panel.
        newInquiryErrorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.setText("");
                accountIdEdit.setText("");
                loanNumberPart1Edit.setText("");
                loanNumberPart2Edit.setText("");
                loanNumberPart3Edit.setText("");
                loanNumberPart4Edit.setText("");
                accountIdAliasEdit.setText("");
                loanNumberAliasEdit.setText("");
                accountIdAliasCheckBox.setChecked(false);
                loanNumberAliasCheckBox.setChecked(false);
                errorExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inquiryExpandable.expand(true);
                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    }
                },1000);
            }
        });

        // Label twin of the error panel image, with the identical reset.
        newInquiryErrorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.setText("");
                accountIdEdit.setText("");
                loanNumberPart1Edit.setText("");
                loanNumberPart2Edit.setText("");
                loanNumberPart3Edit.setText("");
                loanNumberPart4Edit.setText("");
                accountIdAliasEdit.setText("");
                loanNumberAliasEdit.setText("");
                accountIdAliasCheckBox.setChecked(false);
                loanNumberAliasCheckBox.setChecked(false);
                errorExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inquiryExpandable.expand(true);
                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    }
                },1000);
            }
        });

        accountIdAliasCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking locks the alias field and copies the current account id into it.
                // Unchecking unlocks the field and empties it, so any alias typed earlier does not
                // survive a toggle.
                if (isChecked) {
                    accountIdAliasEdit.setEnabled(false);
                    accountIdAliasEdit.setText(accountIdEdit.getText().toString());
                } else if (!isChecked) {
                    accountIdAliasEdit.setEnabled(true);
                    accountIdAliasEdit.setText("");
                }
            }
        });

        loanNumberAliasCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loanNumberAliasEdit.setEnabled(false);
                    // Joins the parts with no separator, unlike the slash-joined code sent to the
                    // server. Parts 12, 3, 456 and 7 give the alias 1234567.
                    loanNumberAliasEdit.setText(loanNumberPart1Edit.getText().toString() + loanNumberPart2Edit.getText().toString() + loanNumberPart3Edit.getText().toString()  + loanNumberPart4Edit.getText().toString());
                } else if (!isChecked) {
                    loanNumberAliasEdit.setEnabled(true);
                    loanNumberAliasEdit.setText("");
                }
            }
        });

        accountIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the locked alias equal to the account id after every edit, including text
                // set by the barcode result. While the box is unchecked, the alias is left alone.
                if(accountIdAliasCheckBox.isChecked()) {
                    accountIdAliasEdit.setText(accountIdEdit.getText());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loanNumberPart1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each of the four part fields carries this same watcher, so a change to any part
                // rebuilds the whole alias from all four current values.
                if(loanNumberAliasCheckBox.isChecked()) {
                    loanNumberAliasEdit.setText(loanNumberPart1Edit.getText().toString() + loanNumberPart2Edit.getText().toString() + loanNumberPart3Edit.getText().toString() + loanNumberPart4Edit.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loanNumberPart2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rebuild as for part 1, triggered by edits to part 2.
                if(loanNumberAliasCheckBox.isChecked()) {
                    loanNumberAliasEdit.setText(loanNumberPart1Edit.getText().toString() + loanNumberPart2Edit.getText().toString() + loanNumberPart3Edit.getText().toString() + loanNumberPart4Edit.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loanNumberPart3Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rebuild, triggered by edits to part 3.
                if(loanNumberAliasCheckBox.isChecked()) {
                    loanNumberAliasEdit.setText(loanNumberPart1Edit.getText().toString() + loanNumberPart2Edit.getText().toString() + loanNumberPart3Edit.getText().toString() + loanNumberPart4Edit.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loanNumberPart4Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rebuild, triggered by edits to part 4.
                if(loanNumberAliasCheckBox.isChecked()) {
                    loanNumberAliasEdit.setText(loanNumberPart1Edit.getText().toString() + loanNumberPart2Edit.getText().toString() + loanNumberPart3Edit.getText().toString() + loanNumberPart4Edit.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the request map, sends the loan inquiry, and registers callbacks that turn the reply
     * into panel changes. The alias is final because the result callback copies it into loanInfo.
     */
    public void inquireLoan(final String alias, String type, String id, String code) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("A", alias);
        params.put("T", type);
        // The phone number is read from stored user fields on every call, not cached in this
        // activity.
        params.put("Cp", userStorage.getUserField("Cellphone"));
        if (type.equals("id")) {
            params.put("I", id);
        } else if(type.equals("code")) {
            params.put("C", code);
        }
        // Sent as an empty header map.
        HashMap<String, String> headers = new HashMap<String, String>();

        apiClient.handleRequest(ApiRequestTypes.loanInquiry, params, headers);

        apiClient.setResultCallback(new ApiHandler.ResultCallback() {

            @Override
            public void onResult(ApiResponse result) {
                // -1, and 0 without success, show the message as an error and 1 shows it as
                // information. Only 0 with success set fills the response panel. Any other code
                // leaves the screen unchanged.
                switch (result.status) {
                    case -1:
                        // The message goes both to a dialog and to the error panel's label. The
                        // inquiry panel is then swapped for the error panel at once, without the
                        // one-second delay used elsewhere.
                        MessageDialogs.showErrorMessage(context,result.message);
                        ((TextView) findViewById(R.id.lblErrorMessage)).setText(result.message);
                        inquiryExpandable.collapse(true);
                        errorExpandable.expand(true);
                        break;
                    case 1:
                        // Only a dialog appears; panels, inputs and loanInfo stay as they are.
                        MessageDialogs.showInfo(context,result.message);
                        break;
                    case 0:
                        if (result.success) {
                            try {
                                // loanInfo is replaced before parsing. If a later key is missing,
                                // getString throws and the field keeps a partly filled item, while
                                // the labels and panels below are left as they were and the error
                                // message is shown.
                                loanInfo = new LoanItem();
                                loanInfo.alias = alias;
                                loanInfo.id = result.data.getString("Id");
                                loanInfo.code = result.data.getString("Code");
                                loanInfo.ownerName = result.data.getString("OwnerName");
                                loanInfo.payId = result.data.getString("PayID");
                                loanInfo.loanAmount = result.data.getString("LoanAmount");
                                loanInfo.installmentAmount = result.data.getString("InstallmentAmount");
                                loanInfo.payTimes = result.data.getString("PayTimes");
                                loanInfo.branch = result.data.getString("Branch");
                                loanInfo.firstStep = result.data.getString("FirstStep");
                                loanInfo.nextInstallmentNumber = result.data.getString("NextInstallmentNumber");
                                loanInfo.nextInstallmentAmount = result.data.getString("NextInstallmentAmount");
                                loanInfo.nextInstallmentDate = result.data.getString("NextInstallmentDate");
                                loanInfo.remain = result.data.getString("Remain");

                                // Identifier, name, count, branch and installment labels show the
                                // raw strings from the response.
                                accountIdLabel.setText(loanInfo.id);
                                codeLabel.setText(loanInfo.code);
                                nameLabel.setText(loanInfo.ownerName);
                                installmentCountLabel.setText(loanInfo.payTimes);
                                branchLabel.setText(loanInfo.branch);
                                firstStepLabel.setText(loanInfo.firstStep);
                                nextInstallmentNumberLabel.setText(loanInfo.nextInstallmentNumber);
                                nextInstallmentDateLabel.setText(loanInfo.nextInstallmentDate);
                                // Remain is formatted with separators, like the loan amount below.
                                remainLabel.setText(UiUtils.formatWithSeparators(loanInfo.remain,context));
                                // Shows the loan amount row only for a real value. An empty string
                                // or the literal text "null" hides the row, as set in findViews.
                                if (!TextUtils.isEmpty(loanInfo.loanAmount) && loanInfo.loanAmount != null && !loanInfo.loanAmount.equals("null")) {
                                    loanAmountLabel.setText(UiUtils.formatWithSeparators(loanInfo.loanAmount,context));
                                    loanAmountLayout.setVisibility(View.VISIBLE);
                                } else {
                                    loanAmountLayout.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(loanInfo.installmentAmount) && loanInfo.installmentAmount != null && !loanInfo.installmentAmount.equals("null")) {
                                    amountEdit.setText(loanInfo.nextInstallmentAmount);
                                }

                                // The response panel and the green check icon appear one second
                                // after the inquiry panel starts closing. Pressing new inquiry
                                // later restores the search icon.
                                inquiryExpandable.collapse(true);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        responseExpandable.expand(true);
                                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_green));
                                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_check_mark));
                                    }
                                },1000);
                            } catch (JSONException e) {
                                // A missing key or a non-string value ends here. Only the generic
                                // response error dialog is shown, and the inquiry panel stays
                                // open.
                                e.printStackTrace();
                                MessageDialogs.showErrorMessage(context,getResources().getString(R.string.app_fa_error_response));
                            }
                        } else {
                            // A status of 0 without success is handled exactly like -1: a dialog,
                            // the error label, and an immediate switch to the error panel.
                            MessageDialogs.showErrorMessage(context,result.message);
                            ((TextView) findViewById(R.id.lblErrorMessage)).setText(result.message);
                            inquiryExpandable.collapse(true);
                            errorExpandable.expand(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {

            @Override
            public void onError() {
                // Runs when the handler reports a failed request. It shows the generic response
                // error popup and leaves every panel unchanged, so the user can send again from
                // the same inputs.
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response),(Activity)context,false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the BarcodeScanner started from onRequestPermissionsResult. Any other
        // code, or a result other than OK, changes nothing.
        switch (requestCode) {
            case (1) :
                if (resultCode == Activity.RESULT_OK) {
                    // Setting the text also runs the account id watcher, so a checked alias box
                    // picks up the scanned value.
                    accountIdEdit.setText(data.getStringExtra("result"));
                    // Moves the cursor to the end of the trimmed text, so the user can keep typing
                    // after the scanned id.
                    accountIdEdit.setSelection(accountIdEdit.getText().toString().trim().length());
                }
                break;
        } // end switch
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the camera request from the barcode icon. If access is granted, the
        // scanner starts for a result with the same code, which onActivityResult handles. If it is
        // refused, the camera access popup is shown.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent((Activity) context,BarcodeScanner.class);
                    startActivityForResult(intent,1);

                } else
                    MessagePopup.showErrorDismiss(getResources().getString(R.string.camera_access),(Activity)context);
                return;
            }
        }
    }
}
