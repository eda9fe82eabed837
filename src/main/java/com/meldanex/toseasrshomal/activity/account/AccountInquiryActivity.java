/*
 * Lets the user look up an account either by account ID or by a four-part account number, each
 * with an alias, then pay into the account that was found. onCreate sets the layout and builds the
 * API and preference helpers, then calls bindViews, which ends by calling setClickListeners, so no
 * listener exists before the views are bound. The inquiry buttons call inquire, whose result
 * callback fills the shared accountInfo field and swaps the inquiry panel for the response or
 * error panel; the pay button later reads accountInfo.payId. The barcode path uses request code 1
 * three times: the scanner image asks for camera permission, onRequestPermissionsResult starts
 * BarcodeScanner, and onActivityResult writes the scanned text into the account ID field.
 */
package com.meldanex.toseasrshomal.activity.account;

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

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.app.BarcodeScanner;
import com.meldanex.toseasrshomal.pay.PaymentActivity;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.TapTargetHelper;
import com.meldanex.toseasrshomal.view.ThousandsSeparatorWatcher;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.model.Account;
import app.model.ApiResponse;
import app.network.ApiHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONException;

/**
 * View fields are package-private and stay null until bindViews fills them, so any code that
 * touches them must run after onCreate.
 */
public class AccountInquiryActivity extends AppCompatActivity {

    /**
     * Holds the activity itself, which is why the handlers below can cast it to Activity.
     */
    Context context = this;
    /**
     * Read on each inquiry for the stored "Cellphone" user field.
     */
    AppPreferences preferenceStore;
    /**
     * One handler serves the whole activity: each inquire call hands it a new result and error
     * callback, and the pay button uses it for requestGateways.
     */
    ApiHandler apiClient;
    /**
     * Null until a status 0 result with success true is being parsed; the pay button reads its
     * payId with no check of its own.
     */
    Account accountInfo;

    FancyButton btnInquiryWithAccountId, btnInquiryWithAccountNumber, tryAgainButton, btnPay;
    LinearLayout iconBackgroundLayout, accountIdInquiryLayout, accountNumberInquiryLayout, errorBalanceLayout, balanceLayout, availableBalanceLayout;
    ImageView backImage, iconImage, barcodeScannerImage, newInquiryResponseImage, newInquiryErrorImage, errorBalanceImage;
    TextView accountIdLabel, nameLabel, codeLabel, branchLabel, balanceLabel, availableBalanceLabel,
            newInquiryResponseLabel, newInquiryErrorLabel, errorBalanceLabel;
    /**
     * The four part fields are joined with "/" for the inquiry's code, but run together with no
     * separator when mirrored into the alias field.
     */
    EditText accountNumberPart1Edit, accountNumberPart2Edit, accountNumberPart3Edit, accountNumberPart4Edit,
            accountIdEdit, amountEdit, aliasAccountIdEdit, aliasAccountNumberEdit;
    CheckBox aliasAccountIdCheckBox, aliasAccountNumberCheckBox;

    /**
     * The first three are the inquiry, error and response panels that the handlers swap between;
     * the last two are the ID and number input panels toggled by accountIdInquiryLayout and
     * accountNumberInquiryLayout.
     */
    ExpandableLayout inquiryExpandable, errorExpandable, responseExpandable, inquiryAccountIdExpandable, inquiryAccountNumberExpandable;

    /**
     * apiClient and preferenceStore are built before bindViews, and the listeners it attaches use
     * them only when clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, since findViewById searches it; its root id is
        // also passed to setStatusBarColor.
        setContentView(R.layout.activity_account_inquiry);

        UiUtils.setStatusBarColor(this,
                R.color.app_color_action_bar,
                R.color.app_color_action_bar,
                R.id.activity_account_inquiry);

        apiClient = new ApiHandler(context);
        preferenceStore = new AppPreferences(context);
        bindViews();
    }

    public void inquire(final String alias, final String type, final String id, final String code) {
        Map<String, String> params = new HashMap();
        params.put("A", alias);
        params.put("T", type);
        params.put("Cp", preferenceStore.getUserField("Cellphone"));

        if (type.equals("id")) {
            params.put("I", id);
        } else if (type.equals("code")) {
            params.put("C", code);
        }

        // No extra headers are sent with this request.
        Map<String, String> headers = new HashMap<String, String>();
        // The reply is handled only through the result and error callbacks set on apiClient just
        // below.
        apiClient.handleRequest(ApiRequestTypes.accountInquiry, params, headers);
        // Each branch works on the UI fields directly, and on success the alias passed to inquire
        // is stored in accountInfo as well.
        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse result) {
                // -1: error message, 1: info message, 0: response data
                switch (result.status) {
                    // Status -1 shows the message in a dialog and in the error panel's label, then
                    // replaces the inquiry panel with the error panel.
                    case -1:
                        MessageDialogs.showErrorDialog(context, result.message);
                        ((TextView) findViewById(R.id.lblErrorMessage)).setText(result.message);
                        inquiryExpandable.collapse(true);
                        errorExpandable.expand(true);
                        break;
                    case 1:
                        MessageDialogs.showInfoDialog(context, result.message);
                        break;
                    case 0:
                        // A type 0 result with success false is shown as -1 is, and type values
                        // other than -1, 0 and 1 are ignored.
                        if (result.success) {
                            try {
                                // accountInfo is replaced before parsing. If any key is missing,
                                // getString throws JSONException, which shows the error message.
                                // accountInfo then keeps the fields set so far, and the labels and
                                // panels stay as they were, since those are set only after all
                                // keys are read.
                                accountInfo = new Account();
                                accountInfo.alias = alias;
                                accountInfo.id = result.data.getString("Id");
                                accountInfo.code = result.data.getString("Code");
                                accountInfo.ownerName = result.data.getString("OwnerName");
                                accountInfo.payId = result.data.getString("PayID");
                                accountInfo.branch = result.data.getString("Branch");
                                accountInfo.balance = result.data.getString("Balance");
                                accountInfo.availableBalance = result.data.getString("AvailableBalance");

                                accountIdLabel.setText(accountInfo.id);
                                codeLabel.setText(accountInfo.code);
                                nameLabel.setText(accountInfo.ownerName);
                                branchLabel.setText(accountInfo.branch);
                                // The balances are formatted before the null check below, so both
                                // labels are set even when their rows end up hidden.
                                balanceLabel.setText(UiUtils.formatWithSeparators(accountInfo.balance, context));
                                availableBalanceLabel.setText(UiUtils.formatWithSeparators(accountInfo.availableBalance, context));

                                // Both branches set all three rows, so row visibility left over
                                // from an earlier inquiry is reset either way. When
                                // AppHelper.isNullString reports the balance as null-like, the two
                                // balance rows are hidden and the balance error row is shown;
                                // otherwise it is the reverse.
                                if (AppHelper.isNullString(accountInfo.balance)) {
                                    errorBalanceLabel.setText(getResources().getText(R.string.app_fa_balance_error_message));
                                    errorBalanceLayout.setVisibility(View.VISIBLE);
                                    balanceLayout.setVisibility(View.GONE);
                                    availableBalanceLayout.setVisibility(View.GONE);
                                } else {
                                    errorBalanceLayout.setVisibility(View.GONE);
                                    balanceLayout.setVisibility(View.VISIBLE);
                                    availableBalanceLayout.setVisibility(View.VISIBLE);
                                }

                                inquiryExpandable.collapse(true);
                                // new Handler() binds to the looper of the thread running
                                // onResult. The expand call on responseExpandable, the green circle and
                                // the check mark all come 1000 ms after the collapse call on
                                // inquiryExpandable.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        responseExpandable.expand(true);
                                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_green));
                                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_check_mark));
                                    }
                                }, 1000);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                MessageDialogs.showErrorDialog(context, context.getResources().getString(R.string.app_fa_error_response));
                            }
                        } else {
                            MessageDialogs.showErrorDialog(context, result.message);
                            ((TextView) findViewById(R.id.lblErrorMessage)).setText(result.message);
                            inquiryExpandable.collapse(true);
                            errorExpandable.expand(true);
                        }
                        break;
                }
            }
        });
        // A failure reported through this callback only shows a generic response-error popup and
        // changes no panel or field.
        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                // The cast is valid because context is this activity.
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity) context, false);
            }
        });
    }

    /**
     * Must run after setContentView, because every lookup searches that layout. It then sets the
     * starting panel state and calls setClickListeners last.
     */
    public void bindViews() {
        btnInquiryWithAccountId = findViewById(R.id.btnInquiryWithAccountID);
        btnInquiryWithAccountNumber = findViewById(R.id.btnInquiryWithAccountNumber);
        tryAgainButton = findViewById(R.id.btnTryAgain);
        btnPay = findViewById(R.id.btnPay);

        iconBackgroundLayout = findViewById(R.id.lytIconBackground);
        accountIdInquiryLayout = findViewById(R.id.lytInquiryWithAccountID);
        accountNumberInquiryLayout = findViewById(R.id.lytInquiryWithAccountNumber);
        errorBalanceLayout = findViewById(R.id.lytErrorBalance);
        balanceLayout = findViewById(R.id.lytBalance);
        availableBalanceLayout = findViewById(R.id.lytAvailableBalance);

        backImage = findViewById(R.id.imgBack);
        iconImage = findViewById(R.id.imgIcon);
        barcodeScannerImage = findViewById(R.id.imgBarcodeScanner);
        newInquiryResponseImage = findViewById(R.id.imgNewInquiryResponse);
        newInquiryErrorImage = findViewById(R.id.imgNewInquiryError);
        errorBalanceImage = findViewById(R.id.imgErrorBalance);

        accountNumberPart1Edit = findViewById(R.id.txtAccountNumberP1);
        accountNumberPart2Edit = findViewById(R.id.txtAccountNumberP2);
        accountNumberPart3Edit = findViewById(R.id.txtAccountNumberP3);
        accountNumberPart4Edit = findViewById(R.id.txtAccountNumberP4);
        accountIdEdit = findViewById(R.id.txtAccountID);
        amountEdit = findViewById(R.id.txtAmount);
        aliasAccountIdEdit = findViewById(R.id.txtAliasInquiryWithAccountID);
        aliasAccountNumberEdit = findViewById(R.id.txtAliasInquiryWithAccountNumber);

        TextView errorMessageLabel = findViewById(R.id.lblErrorMessage);
        accountIdLabel = findViewById(R.id.lblAccountID);
        codeLabel = findViewById(R.id.lblCode);
        nameLabel = findViewById(R.id.lblName);
        branchLabel = findViewById(R.id.lblBranch);
        balanceLabel = findViewById(R.id.lblBalance);
        availableBalanceLabel = findViewById(R.id.lblAvailableBalance);
        newInquiryResponseLabel = findViewById(R.id.lblNewInquiryResponse);
        newInquiryErrorLabel = findViewById(R.id.lblNewInquiryError);
        TextView accountIdInquiryLabel = findViewById(R.id.lblCbTextAccountID);
        TextView accountNumberInquiryLabel = findViewById(R.id.lblCbTextAccountNumber);
        errorBalanceLabel = findViewById(R.id.lblErrorMessageBalance);

        inquiryExpandable = findViewById(R.id.expandableInquiry);
        errorExpandable = findViewById(R.id.expandableError);
        responseExpandable = findViewById(R.id.expandableResponse);
        inquiryAccountIdExpandable = findViewById(R.id.expandableInquiryWithAccountID);
        inquiryAccountNumberExpandable = findViewById(R.id.expandableInquiryWithAccountNumber);

        aliasAccountIdCheckBox = findViewById(R.id.cbAliasAccountID);
        aliasAccountNumberCheckBox = findViewById(R.id.cbAliasAccountNumber);

        // The amount field shows grouping separators as the user types; the pay button strips them
        // with removeSeparators before sending.
        amountEdit.addTextChangedListener(new ThousandsSeparatorWatcher(amountEdit));

        // Tints the four icons: grey for the scanner, green for new inquiry from the response
        // panel, red for new inquiry from the error panel and for the balance error.
        barcodeScannerImage.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        newInquiryResponseImage.setColorFilter(context.getResources().getColor(R.color.app_color_green_1));
        newInquiryErrorImage.setColorFilter(context.getResources().getColor(R.color.app_color_red_1));
        errorBalanceImage.setColorFilter(context.getResources().getColor(R.color.app_color_red_1));

        // Starting state: only the inquiry panel is visible and expanded, the error and response
        // panels are gone and collapsed, and both input panels start collapsed.
        inquiryExpandable.setVisibility(View.VISIBLE);
        inquiryExpandable.setExpanded(true);
        errorExpandable.setVisibility(View.GONE);
        responseExpandable.setVisibility(View.GONE);
        errorExpandable.setExpanded(false);
        responseExpandable.setExpanded(false);
        inquiryAccountIdExpandable.setExpanded(false);
        inquiryAccountNumberExpandable.setExpanded(false);

        setClickListeners();
    }

    /**
     * Called once, from bindViews. It attaches every click, check and text listener, and several
     * of them share the same 750 ms and 1000 ms delayed panel swaps.
     */
    public void setClickListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Checks that all four parts are non-blank after trimming, then that the alias is
        // non-blank; each failure gets its own error dialog and nothing is sent. Example: parts
        // "12", "345", "6", "7890" send code "12/345/6/7890" with an empty id.
        btnInquiryWithAccountNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(accountNumberPart1Edit.getText().toString().trim()) ||
                        TextUtils.isEmpty(accountNumberPart2Edit.getText().toString().trim()) ||
                        TextUtils.isEmpty(accountNumberPart3Edit.getText().toString().trim()) ||
                        TextUtils.isEmpty(accountNumberPart4Edit.getText().toString().trim())) {
                    MessageDialogs.showErrorDialog(context, context.getResources().getString(R.string.app_fa_empty_account_number));
                } else {
                    if (!TextUtils.isEmpty(aliasAccountNumberEdit.getText().toString().trim())) {
                        // The keyboard is hidden only once validation passes and just before the
                        // request goes out.
                        UiUtils.hideKeyboard((Activity) context);
                        inquire(aliasAccountNumberEdit.getText().toString().trim(), "code", "", accountNumberPart1Edit.getText().toString().trim() + "/" +
                                accountNumberPart2Edit.getText().toString().trim() + "/" +
                                accountNumberPart3Edit.getText().toString().trim() + "/" +
                                accountNumberPart4Edit.getText().toString().trim());
                    } else {
                        MessageDialogs.showErrorDialog(context, context.getResources().getString(R.string.app_fa_empty_alias));
                    }
                }
            }
        });

        // Same two checks as the number button, but for the single ID field, and it sends type
        // "id" with an empty code.
        btnInquiryWithAccountId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(accountIdEdit.getText().toString().trim())) {
                    MessageDialogs.showErrorDialog(context, context.getResources().getString(R.string.app_fa_empty_account_id));
                } else {
                    if (!TextUtils.isEmpty(aliasAccountIdEdit.getText().toString().trim())) {
                        UiUtils.hideKeyboard((Activity) context);
                        inquire(aliasAccountIdEdit.getText().toString().trim(), "id", accountIdEdit.getText().toString().trim(), "");
                    } else {
                        MessageDialogs.showErrorDialog(context, context.getResources().getString(R.string.app_fa_empty_alias));
                    }
                }
            }
        });

        // Unlike the new-inquiry handlers below, this keeps every input as it was, so the same
        // inquiry can be sent again.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collapse call on errorExpandable comes first; the inquiry panel's expand call and the
                // search icon follow 1000 ms later.
                errorExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inquiryExpandable.expand(true);
                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    }
                }, 1000);
            }
        });

        accountIdInquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two input panels work as a pair. If the other one is expanded, collapse is called
                // on it and expand on this one only 750 ms later. Tapping an already expanded panel
                // calls collapse on it; otherwise expand is called at once.
                if (inquiryAccountNumberExpandable.isExpanded()) {
                    inquiryAccountNumberExpandable.collapse(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inquiryAccountIdExpandable.expand(true);
                            // Both branches pass the same key "TTV_Account_Barcode", so
                            // showTapTargetOnce treats them as one hint.
                            TapTargetHelper.showTapTargetOnce(context, R.id.imgBarcodeScanner,
                                    getResources().getString(R.string.app_fa_tap_target_loan_barcode), "TTV_Account_Barcode");
                        }
                    }, 750);
                } else if (inquiryAccountIdExpandable.isExpanded()) {
                    inquiryAccountIdExpandable.collapse(true);
                } else {
                    inquiryAccountIdExpandable.expand(true);
                    TapTargetHelper.showTapTargetOnce(context, R.id.imgBarcodeScanner,
                            getResources().getString(R.string.app_fa_tap_target_loan_barcode), "TTV_Account_Barcode");
                }
            }
        });

        // Same toggle rules as the ID panel, but it shows no tap-target hint.
        accountNumberInquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inquiryAccountIdExpandable.isExpanded()) {
                    inquiryAccountIdExpandable.collapse(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inquiryAccountNumberExpandable.expand(true);
                        }
                    }, 750);
                } else if (inquiryAccountNumberExpandable.isExpanded()) {
                    inquiryAccountNumberExpandable.collapse(true);
                } else
                    inquiryAccountNumberExpandable.expand(true);
            }
        });

        // Only asks for camera permission, with request code 1; the scanner itself is started from
        // onRequestPermissionsResult, and its answer comes back in onActivityResult under the same
        // code.
        barcodeScannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.CAMERA}, 1);
            }
        });

        // Needs a non-blank amount, then builds Amount (separators removed), ID
        // (accountInfo.payId) and the fixed Type, and puts the map on an Intent for
        // PaymentActivity as the Serializable extra "params". It depends on an earlier successful
        // inquiry having set accountInfo. What happens with the Intent is left to requestGateways.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                    MessageDialogs.showErrorDialog(context, context.getResources().getString(R.string.app_fa_empty_amount));
                } else {
                    Map<String, String> params = new HashMap();
                    params.put("Amount", ThousandsSeparatorWatcher.removeSeparators(amountEdit.getText().toString().trim()));
                    params.put("ID", accountInfo.payId);
                    params.put("Type", "toseasr_account");

                    Intent i = new Intent(context, PaymentActivity.class);
                    i.putExtra("params", (Serializable) params);
                    apiClient.requestGateways(i);
                }
            }
        });

        // New inquiry from the response panel: clears all eight inputs, then unchecks both alias
        // boxes.
        newInquiryResponseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.setText("");
                accountIdEdit.setText("");
                accountNumberPart1Edit.setText("");
                accountNumberPart2Edit.setText("");
                accountNumberPart3Edit.setText("");
                accountNumberPart4Edit.setText("");
                aliasAccountIdEdit.setText("");
                aliasAccountNumberEdit.setText("");
                // The edits are cleared first, and the alias boxes are unchecked last. Unchecking
                // fires the checkbox listeners, which enable the alias fields again and empty
                // them, so the alias fields always end enabled and empty.
                aliasAccountIdCheckBox.setChecked(false);
                aliasAccountNumberCheckBox.setChecked(false);

                // The inquiry panel's expand call and the switch back to the app circle and search icon
                // follow 1000 ms after the collapse call on the response panel.
                responseExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inquiryExpandable.expand(true);
                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    }
                }, 1000);
            }
        });

        // Does the same reset and panel swap as the response image, so the label and the icon act
        // as one target.
        newInquiryResponseLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountEdit.setText("");
                accountIdEdit.setText("");
                accountNumberPart1Edit.setText("");
                accountNumberPart2Edit.setText("");
                accountNumberPart3Edit.setText("");
                accountNumberPart4Edit.setText("");
                aliasAccountIdEdit.setText("");
                aliasAccountNumberEdit.setText("");
                aliasAccountIdCheckBox.setChecked(false);
                aliasAccountNumberCheckBox.setChecked(false);

                responseExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inquiryExpandable.expand(true);
                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    }
                }, 1000);
            }
        });

        // Same reset as the response-panel handlers, but it collapses the error panel before the
        // inquiry panel is expanded again after 1000 ms.
        newInquiryErrorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.setText("");
                accountIdEdit.setText("");
                accountNumberPart1Edit.setText("");
                accountNumberPart2Edit.setText("");
                accountNumberPart3Edit.setText("");
                accountNumberPart4Edit.setText("");
                aliasAccountIdEdit.setText("");
                aliasAccountNumberEdit.setText("");
                aliasAccountIdCheckBox.setChecked(false);
                aliasAccountNumberCheckBox.setChecked(false);

                errorExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inquiryExpandable.expand(true);
                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    }
                }, 1000);
            }
        });

        // Copies the error image's handler, so the label and the icon act as one target.
        newInquiryErrorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.setText("");
                accountIdEdit.setText("");
                accountNumberPart1Edit.setText("");
                accountNumberPart2Edit.setText("");
                accountNumberPart3Edit.setText("");
                accountNumberPart4Edit.setText("");
                aliasAccountIdEdit.setText("");
                aliasAccountNumberEdit.setText("");
                aliasAccountIdCheckBox.setChecked(false);
                aliasAccountNumberCheckBox.setChecked(false);

                errorExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inquiryExpandable.expand(true);
                        iconBackgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    }
                }, 1000);
            }
        });

        // While checked, the alias ID field is disabled and mirrors the account ID; unchecking
        // enables it and empties it, so any alias typed before checking is lost.
        aliasAccountIdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    aliasAccountIdEdit.setEnabled(false);
                    aliasAccountIdEdit.setText(accountIdEdit.getText().toString());
                } else if (!isChecked) {
                    aliasAccountIdEdit.setEnabled(true);
                    aliasAccountIdEdit.setText("");
                }
            }
        });

        // While checked, the alias field holds the four parts run together. Example: "12", "345",
        // "6", "7890" give "1234567890", unlike the "12/345/6/7890" code that the inquiry sends.
        aliasAccountNumberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    aliasAccountNumberEdit.setEnabled(false);
                    aliasAccountNumberEdit.setText(accountNumberPart1Edit.getText().toString() +
                            accountNumberPart2Edit.getText().toString() +
                            accountNumberPart3Edit.getText().toString() +
                            accountNumberPart4Edit.getText().toString());
                } else if (!isChecked) {
                    aliasAccountNumberEdit.setEnabled(true);
                    aliasAccountNumberEdit.setText("");
                }
            }
        });

        // Keeps the alias ID in step with the account ID while its box is checked; only
        // onTextChanged does any work.
        accountIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (aliasAccountIdCheckBox.isChecked()) {
                    // This also runs when onActivityResult writes a scanned value, so a scan
                    // updates a mirrored alias too.
                    aliasAccountIdEdit.setText(accountIdEdit.getText());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each of the four part watchers rebuilds the whole alias from all four parts, so editing
        // any part refreshes it, whatever the cursor position.
        accountNumberPart1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (aliasAccountNumberCheckBox.isChecked()) {
                    aliasAccountNumberEdit.setText(accountNumberPart1Edit.getText().toString() +
                            accountNumberPart2Edit.getText().toString() +
                            accountNumberPart3Edit.getText().toString() +
                            accountNumberPart4Edit.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rebuild as the part 1 watcher, fired by part 2.
        accountNumberPart2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (aliasAccountNumberCheckBox.isChecked()) {
                    aliasAccountNumberEdit.setText(accountNumberPart1Edit.getText().toString() +
                            accountNumberPart2Edit.getText().toString() +
                            accountNumberPart3Edit.getText().toString() +
                            accountNumberPart4Edit.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rebuild as the part 1 watcher, fired by part 3.
        accountNumberPart3Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (aliasAccountNumberCheckBox.isChecked()) {
                    aliasAccountNumberEdit.setText(accountNumberPart1Edit.getText().toString() +
                            accountNumberPart2Edit.getText().toString() +
                            accountNumberPart3Edit.getText().toString() +
                            accountNumberPart4Edit.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rebuild as the part 1 watcher, fired by part 4.
        accountNumberPart4Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (aliasAccountNumberCheckBox.isChecked()) {
                    aliasAccountNumberEdit.setText(accountNumberPart1Edit.getText().toString() +
                            accountNumberPart2Edit.getText().toString() +
                            accountNumberPart3Edit.getText().toString() +
                            accountNumberPart4Edit.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Acts only on request code 1 with RESULT_OK and ignores cancels and other codes. The
     * scanner's "result" extra becomes the account ID, and the cursor is then placed at the length
     * of the trimmed text; for "123" it lands after the last digit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                accountIdEdit.setText(data.getStringExtra("result"));
                accountIdEdit.setSelection(accountIdEdit.getText().toString().trim().length());
            }
        }
    }

    /**
     * Handles only request code 1, from the scanner image. Because a single permission was asked
     * for, grantResults[0] is the camera result. An empty array, which Android returns when the
     * request is interrupted, is treated as a denial and shows the camera-access popup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Started with request code 1, the code that onActivityResult checks for.
                    Intent i = new Intent((Activity) context, BarcodeScanner.class);
                    startActivityForResult(i, 1);
                } else {
                    MessagePopup.showErrorDismiss(getResources().getString(R.string.camera_access), (Activity) context);
                }
            }
        }
    }
}
