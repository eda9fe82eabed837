/*
 * Runs the bill inquiry and payment screen, which has three collapsible sections: a manual bill id
 * and pay id form, a water/electricity/gas inquiry by bill id, and a telephone/mobile inquiry by
 * number. Inquiry buttons check their input, save it for later suggestions and call requestBill.
 * Its callback fills the shared BillData fields and shows the matching response rows. The pay
 * buttons then read those fields, put BillId and PayId into an Intent for PaymentActivity and pass
 * it to requester.requestGateways. Camera scans and contact picks return through
 * onRequestPermissionsResult and onActivityResult under request codes 1, 2 and 3.
 */
package com.meldanex.toseasrshomal.activity.bill;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.model.ApiResponse;
import core.base.app.model.BillData;
import app.loan.model.BillType;
import app.model.StoredNumber;

import app.network.ApiHandler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.app.BarcodeScanner;
import com.meldanex.toseasrshomal.app.PhoneNumberDatabase;
import com.meldanex.toseasrshomal.pay.PaymentActivity;
import com.meldanex.toseasrshomal.view.AutoCompleteEditTextMono;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONException;

public class BillInquiryActivity extends AppCompatActivity {

    FancyButton inquiryWegBillButton;
    FancyButton inquiryTmBillButton;
    RadioButton tmBillMidRadio;
    RadioButton tmBillFinalRadio;
    FancyButton payTmBillButton;
    FancyButton payWithBillIdButton;
    FancyButton payWegBillButton;
    LinearLayout billIdAndPayIdLayout;
    LinearLayout wegBillLayout;
    LinearLayout tmBillLayout;
    LinearLayout wegBillResponseLayout;
    LinearLayout tmBillResponseLayout;
    LinearLayout wegBillFinalLayout;
    LinearLayout tmBillMidLayout;
    LinearLayout tmBillFinalLayout;
    LinearLayout wegDeadLineLayout;
    ImageView backImage;
    ImageView contactsImage;
    ImageView barcodeImage;
    ImageView wegBarcodeImage;
    AutoCompleteEditTextMono wegBillIdInput;
    AutoCompleteEditTextMono tmNumberInput;
    ImageView myNumberImage;
    EditText billIdInput;
    EditText payIdInput;
    TextView wegAmountLabel;
    TextView wegPayIdLabel;
    TextView wegDeadLineLabel;
    TextView tmBillMidAmountLabel;
    TextView tmBillFinalAmountLabel;
    ExpandableLayout billIdAndPayIdExpandable;
    ExpandableLayout wegBillExpandable;
    ExpandableLayout tmBillExpandable;

    ImageView wegAmountImage;
    ImageView wegPayIdImage;
    ImageView wegDeadLineImage;

    // Data
    BillData wegBillData;
    /**
     * tmBillMidData holds the latest MobileNow/TelNow result and tmBillFinalData the latest
     * Mobile/Tel result. Each successful response replaces the object with a new one, and until
     * then the field is null. The pay button copies billId and payId from whichever radio is
     * checked.
     */
    BillData tmBillMidData;
    BillData tmBillFinalData;

    /**
     * Refers to this activity, so every (Activity) context cast in the handlers is valid, and the
     * same object serves dialogs, resources and helper constructors.
     */
    Context context = BillInquiryActivity.this;
    ApiHandler requester;
    AppPreferences userSession;
    PhoneNumberDatabase recentNumberStore;
    /**
     * Shared by both inquiry sections: set to true on any status-0 success and back to false at
     * the start of each inquiry click. A telephone inquiry sends two requests, so if the final
     * bill succeeds and the mid bill later returns status -1, that error dialog is not shown.
     */
    boolean hasResponse = false;

    /**
     * Sends one billInquiry request with Parameter, Type and the user's Cellphone, then routes the
     * response by the Type string it was called with. Status 0 with success fills one of the three
     * BillData fields and shows its rows, status 1 shows an info dialog, and status -1 shows an
     * error unless an earlier request in this inquiry succeeded. The result and error callbacks
     * are registered right after handleRequest.
     */
    public void requestBill(final String parameter, final String type) {
        // Request Params
        Map params = new HashMap();
        params.put("Parameter", parameter);
        params.put("Type", type);
        // Needs userSession, so this only works after onCreate has created it.
        params.put("Cellphone", userSession.getUserField("Cellphone"));
        // HTTP Headers
        Map headers = new HashMap();
        // HTTP Request
        requester = new ApiHandler(context);
        requester.handleRequest(ApiRequestTypes.billInquiry, params, headers);
        requester.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // Only status codes 0, 1 and -1 are handled, and any other value does nothing.
                // Status 0 with success false also does nothing.
                switch (response.status) {
                    case 0:
                        if(response.success) {
                            try {
                                // This is set before parsing, so if a JSON key is missing the
                                // request still counts as answered and suppresses later -1 errors,
                                // even though no rows are shown.
                                hasResponse = true;
                                // These three type strings fill the water/electricity/gas section,
                                // the Mobile/Tel pair fills the final telephone bill, and
                                // MobileNow/TelNow fill the mid-period telephone bill. Any other
                                // type is counted as a response but changes no view.
                                if(type.equals("Water") || type.equals("Electricity") || type.equals("GasByBillId")) {
                                    wegBillData = new BillData();
                                    // getString throws JSONException when a key is missing. The
                                    // catch below then only prints the trace, so fields set before
                                    // the missing key stay in the new object and the rows stay
                                    // hidden.
                                    wegBillData.billId = response.data.getString("bill_id");
                                    wegBillData.payId = response.data.getString("pay_id");
                                    wegBillData.amount = response.data.getString("amount");
                                    wegBillData.date = response.data.getString("date");
                                    wegAmountLabel.setText(UiUtils.formatWithSeparators(wegBillData.amount, context));
                                    wegPayIdLabel.setText(wegBillData.payId);
                                    // An empty or null date hides the deadline row instead of
                                    // showing a blank label, so the row reflects only the latest
                                    // response.
                                    if(!TextUtils.isEmpty(wegBillData.date)) {
                                        wegDeadLineLayout.setVisibility(View.VISIBLE);
                                        wegDeadLineLabel.setText(wegBillData.date);
                                    }
                                    else {
                                        wegDeadLineLayout.setVisibility(View.GONE);
                                    }
                                    wegBillFinalLayout.setVisibility(View.VISIBLE);
                                    wegBillResponseLayout.setVisibility(View.VISIBLE);
                                }
                                else if(type.equals("Mobile") || type.equals("Tel")) {
                                    tmBillFinalData = new BillData();
                                    tmBillFinalData.billId = response.data.getString("bill_id");
                                    tmBillFinalData.payId = response.data.getString("pay_id");
                                    tmBillFinalData.amount = response.data.getString("amount");
                                    tmBillFinalAmountLabel.setText(UiUtils.formatWithSeparators(tmBillFinalData.amount, context));
                                    // Both telephone responses show the shared
                                    // tmBillResponseLayout, but each one makes only its own row
                                    // visible. If one of the pair fails, only the other row
                                    // appears.
                                    tmBillFinalLayout.setVisibility(View.VISIBLE);
                                    tmBillResponseLayout.setVisibility(View.VISIBLE);
                                }
                                else if(type.equals("MobileNow") || type.equals("TelNow")) {
                                    tmBillMidData = new BillData();
                                    tmBillMidData.billId = response.data.getString("bill_id");
                                    tmBillMidData.payId = response.data.getString("pay_id");
                                    tmBillMidData.amount = response.data.getString("amount");
                                    tmBillMidAmountLabel.setText(UiUtils.formatWithSeparators(tmBillMidData.amount, context));
                                    tmBillMidLayout.setVisibility(View.VISIBLE);
                                    tmBillResponseLayout.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    break;
                    case 1:
                        MessageDialogs.showInfo(context, response.message);
                    break;
                    case -1:
                        // Uses hasResponse so that, in a two-request telephone inquiry, a failure
                        // that comes after a success does not pop up over the shown result.
                        if(!hasResponse) {
                            MessageDialogs.showError(context, response.message);
                        }
                    break;
                }
            }
        });
        requester.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                // Called on transport errors. Unlike status -1, this ignores hasResponse, so it
                // appears even when the other request of the pair succeeded.
                MessagePopup.showErrorConditional(
                        getResources().getString(R.string.app_fa_error_response),
                        (Activity) context, false
                );
            }
        });
    }

    /**
     * Must run after setContentView, because each findViewById looks in the inflated
     * activity_bill_inquiry layout. It tints the icons, collapses all three sections, hides every
     * response row, and then calls setListeners.
     */
    public void initViews() {
        // Buttons
        inquiryWegBillButton = findViewById(R.id.btnInquiryWEGBill);
        inquiryTmBillButton = findViewById(R.id.btnInquiryTMBill);
        payWithBillIdButton = findViewById(R.id.btnPayWithBillIdAndPayId);
        payWegBillButton = findViewById(R.id.btnPayWEGBill);
        payTmBillButton = findViewById(R.id.btnPayTMBill);
        // Radios
        tmBillMidRadio = findViewById(R.id.rBtnTMBillMid);
        tmBillFinalRadio = findViewById(R.id.rBtnTMBillFinal);
        // Linear Layouts
        billIdAndPayIdLayout = findViewById(R.id.lytBillIdAndPayId);
        wegBillLayout = findViewById(R.id.lytWEGBill);
        tmBillLayout = findViewById(R.id.lytTMBill);
        wegBillResponseLayout = findViewById(R.id.lytWEGBillResponse);
        tmBillResponseLayout = findViewById(R.id.lytTMBillResponse);
        wegBillFinalLayout = findViewById(R.id.lytResponseWEGBillFinal);
        tmBillMidLayout = findViewById(R.id.lytResponseTMBillMid);
        tmBillFinalLayout = findViewById(R.id.lytResponseTMBillFinal);
        wegDeadLineLayout = findViewById(R.id.lytDeadLineWEGBillResponse);
        // Images
        backImage = findViewById(R.id.imgBack);
        wegBarcodeImage = findViewById(R.id.imgBarcodeScannerWEGBill);
        contactsImage = findViewById(R.id.imgChooseFromContactsTMBill);
        myNumberImage = findViewById(R.id.imgMyNumberTMBill);
        barcodeImage = findViewById(R.id.imgBarcodeScanner);
        wegAmountImage = findViewById(R.id.imgAmountWEGBill);
        wegPayIdImage = findViewById(R.id.imgPayIdWEGBill);
        wegDeadLineImage = findViewById(R.id.imgPaymentDeadLineWEGBill);
        // Input Fields
        wegBillIdInput = findViewById(R.id.txtBillIdInquiry);
        tmNumberInput = findViewById(R.id.txtTMNumber);
        billIdInput = findViewById(R.id.txtBillId);
        payIdInput = findViewById(R.id.txtPayId);
        // Labels
        tmBillMidAmountLabel = findViewById(R.id.lblAmountTMBillMid);
        wegPayIdLabel = findViewById(R.id.lblPayIdWEGBill);
        wegDeadLineLabel = findViewById(R.id.lblPaymentDeadLineWEGBill);
        tmBillFinalAmountLabel = findViewById(R.id.lblAmountTMBillFinal);
        wegAmountLabel = findViewById(R.id.lblAmountWEGBill);
        // Expandable Layouts
        billIdAndPayIdExpandable = findViewById(R.id.expandableBillIdAndPayId);
        wegBillExpandable = findViewById(R.id.expandableWEGBill);
        tmBillExpandable = findViewById(R.id.expandableTMBill);

        //Not Selected
        wegBarcodeImage.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        contactsImage.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        myNumberImage.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        barcodeImage.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        //Enable
        wegAmountImage.setColorFilter(context.getResources().getColor(R.color.app_color_main_dark));
        wegPayIdImage.setColorFilter(context.getResources().getColor(R.color.app_color_main_dark));
        wegDeadLineImage.setColorFilter(context.getResources().getColor(R.color.app_color_main_dark));

        // All sections start collapsed, so the section click handlers in setListeners begin from
        // the state where none is open.
        billIdAndPayIdExpandable.setExpanded(false);
        wegBillExpandable.setExpanded(false);
        tmBillExpandable.setExpanded(false);
        wegBillResponseLayout.setVisibility(View.GONE);
        tmBillResponseLayout.setVisibility(View.GONE);
        wegBillFinalLayout.setVisibility(View.GONE);
        tmBillMidLayout.setVisibility(View.GONE);
        tmBillFinalLayout.setVisibility(View.GONE);
        // Called last, because every listener it attaches uses the view fields found above.
        setListeners();
    }

    /**
     * Attaches every click, touch, item and text listener on the screen. Inquiry and pay handlers
     * share the BillData fields and requester through the requestBill callbacks, and the three
     * section headers keep at most one section expanding at a time.
     */
    public void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The "tm_bill" and "weg_bill" keys match the ones passed to recentNumberStore.saveNumber
        // in the inquiry handlers, so each saved entry is suggested in the same field later.
        AppHelper.showStoredNumbersDropdown(context, "tm_bill", tmNumberInput);
        AppHelper.showStoredNumbersDropdown(context, "weg_bill", wegBillIdInput);

        tmNumberInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The fourth entry opens the stored numbers sheet
                if (position == 3) {
                    // Hides the keyboard and clears the text first. The sheet is posted 200 ms
                    // later on the main thread, so it opens after the keyboard request.
                    UiUtils.hideKeyboard((Activity) context);
                    tmNumberInput.setText("");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.showStoredNumbersSheet(context, "tm_bill", tmNumberInput);
                        }
                    }, 200);

                } else {
                    // Every other row is cast to StoredNumber, so the dropdown adapter must hold
                    // StoredNumber items, and choosing one puts its number into the field.
                    tmNumberInput.setText(((StoredNumber)parent.getAdapter().getItem(position)).number);
                }
            }
        });
        tmNumberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event, including down, move and up, and reopens the dropdown
                // 25 pixels narrower than the field. Returning false leaves the event unconsumed,
                // so normal focus and cursor handling still happen.
                tmNumberInput.showDropDown();
                tmNumberInput.setDropDownVerticalOffset(1);
                tmNumberInput.setDropDownHorizontalOffset(10);
                tmNumberInput.setDropDownWidth(
                        tmNumberInput.getWidth() - 25
                );
                return false;
            }
        });
        // Same behavior as the telephone field, but uses the "weg_bill" stored list for bill ids.
        wegBillIdInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The fourth entry opens the stored numbers sheet
                if (position == 3) {
                    UiUtils.hideKeyboard((Activity) context);
                    wegBillIdInput.setText("");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.showStoredNumbersSheet(context, "weg_bill", wegBillIdInput);
                        }
                    }, 200);
                } else {
                    wegBillIdInput.setText(((StoredNumber)parent.getAdapter().getItem(position)).number);
                }
            }
        });
        wegBillIdInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                wegBillIdInput.showDropDown();
                wegBillIdInput.setDropDownVerticalOffset(1);
                wegBillIdInput.setDropDownHorizontalOffset(10);
                wegBillIdInput.setDropDownWidth(
                        wegBillIdInput.getWidth() - 25
                );
                return false;
            }
        });

        payWithBillIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that both fields are non-empty after trimming. The params below use
                // the untrimmed text, and the digits are not checked further here.
                if(TextUtils.isEmpty(billIdInput.getText().toString().trim())) {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_wrong_bill_id));
                }
                else if(TextUtils.isEmpty(payIdInput.getText().toString().trim())) {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_wrong_pay_id));
                }
                else {
                    UiUtils.hideKeyboard((Activity) context);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("BillId", billIdInput.getText().toString());
                    params.put("PayId", payIdInput.getText().toString());
                    // All four pay paths send Saved "0" and Type "bill"; only BillId and PayId
                    // differ.
                    params.put("Saved", "0");
                    params.put("Type", "bill");
                    Intent toPayActivity = new Intent(context, PaymentActivity.class);
                    toPayActivity.putExtra("params", params);
                    // requestGateways runs on whatever handler requester holds: the one made in
                    // onCreate, or the one from the latest requestBill call.
                    requester.requestGateways(toPayActivity);
                }
            }
        });
        // TM Bill Inquiry and its Response view
        inquiryTmBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the old telephone results and both radios before validation, so a
                // rejected number still leaves nothing payable on screen.
                tmBillFinalAmountLabel.setText("");
                tmBillMidAmountLabel.setText("");
                tmBillMidLayout.setVisibility(View.GONE);
                tmBillFinalLayout.setVisibility(View.GONE);
                tmBillResponseLayout.setVisibility(View.GONE);
                tmBillMidRadio.setChecked(false);
                tmBillFinalRadio.setChecked(false);
                // Cleared so that status -1 errors from this new pair of requests can be shown
                // again.
                hasResponse = false;

                // The number is accepted if either AppHelper check passes, so both landline and
                // mobile formats go through. An empty or whitespace-only field is rejected first.
                if(TextUtils.isEmpty(tmNumberInput.getText().toString().trim()) ||
                        (!AppHelper.isPhoneNumber(tmNumberInput.getText().toString()) && !AppHelper.isMobileNumber(tmNumberInput.getText().toString()))
                ) {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_wrong_telephone_number));
                }
                else {
                    String tmNumber = tmNumberInput.getText().toString();
                    // Store phone number to suggest next time
                    recentNumberStore.saveNumber(tmNumber, null, "tm_bill");
                    // Request for bill inquiries
                    UiUtils.hideKeyboard((Activity) context);
                    // getBillType with true tells mobile numbers from landlines. A mobile number
                    // sends Mobile and then MobileNow, and any other number sends Tel and then
                    // TelNow. Both requests go out one after the other without waiting for the
                    // first to answer.
                    if(AppHelper.getBillType(tmNumberInput.getText().toString(), true) == BillType.Mobile) {
                        // Final Bill Inquiry
                        requestBill(tmNumber, BillType.Mobile.getValue());
                        // Mid Bill Inquiry
                        requestBill(tmNumber, BillType.MobileNow.getValue());
                    }
                    else {
                        // Final Bill Inquiry
                        requestBill(tmNumber, BillType.Tel.getValue());
                        // Mid Bill Inquiry
                        requestBill(tmNumber, BillType.TelNow.getValue());
                    }
                }
            }
        });
        // WEG Bill Inquiry
        inquiryWegBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the amount label is cleared. The pay id and deadline labels keep their old
                // text, hidden, until the next success overwrites them.
                wegAmountLabel.setText("");
                wegBillFinalLayout.setVisibility(View.GONE);
                wegBillResponseLayout.setVisibility(View.GONE);
                hasResponse = false;

                // Needs at least 6 characters, counted on the untrimmed text. For example, "12345"
                // is rejected here, while "123456" goes on to getBillType, which can still reject
                // it.
                if(TextUtils.isEmpty(wegBillIdInput.getText().toString().trim()) ||
                        wegBillIdInput.getText().length() < 6
                ) {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_wrong_bill_id));
                }
                else {
                    UiUtils.hideKeyboard((Activity) context);
                    BillType billType = AppHelper.getBillType(wegBillIdInput.getText().toString(), false);
                    // An id of unknown type gets the same wrong-bill-id message. It is saved only
                    // after this check, so rejected ids never appear in the suggestions.
                    if(billType == BillType.UNKNOWN) {
                        MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_wrong_bill_id));
                    }
                    else {
                        // Store bill id to suggest next time
                        recentNumberStore.saveNumber(wegBillIdInput.getText().toString(), null, "weg_bill");
                        requestBill(wegBillIdInput.getText().toString(), billType.getValue());
                    }
                }
            }
        });
        payTmBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params;
                Intent toPayActivity;
                // If both radios were somehow checked, the mid bill wins. With neither checked,
                // the error shows and nothing is sent. The radios are cleared on every telephone
                // inquiry, so a bill must be picked again after each one.
                if(tmBillMidRadio.isChecked()) {
                    params = new HashMap<>();
                    // Reads the data from the latest MobileNow/TelNow success; the final branch
                    // below reads the Mobile/Tel result the same way.
                    params.put("BillId", tmBillMidData.billId);
                    params.put("PayId", tmBillMidData.payId);
                    params.put("Saved", "0");
                    params.put("Type", "bill");
                    toPayActivity = new Intent(context, PaymentActivity.class);
                }
                else if(tmBillFinalRadio.isChecked()) {
                    params = new HashMap<>();
                    params.put("BillId", tmBillFinalData.billId);
                    params.put("PayId", tmBillFinalData.payId);
                    params.put("Saved", "0");
                    params.put("Type", "bill");
                    toPayActivity = new Intent(context, PaymentActivity.class);
                }
                else {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_no_bill_selected_for_pay));
                    return;
                }
                toPayActivity.putExtra("params", params);
                requester.requestGateways(toPayActivity);
            }
        });
        payWegBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bill counts as payable only when its pay id is longer than 6 characters. For
                // example, "1234567" goes to payment, while "123456" shows the not-payable
                // message. wegBillData is the object from the latest water/electricity/gas
                // success.
                if(wegBillData.payId.length() > 6) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("BillId", wegBillData.billId);
                    params.put("PayId", wegBillData.payId);
                    params.put("Saved", "0");
                    params.put("Type", "bill");
                    Intent toPayActivity = new Intent(context, PaymentActivity.class);
                    toPayActivity.putExtra("params", params);
                    requester.requestGateways(toPayActivity);
                }
                else {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_not_payable_bill));

                }

            }
        });

        tmBillMidRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this radio checked after every click, so a second click never clears it.
                // The other radio is cleared, so only the picked bill is paid.
                tmBillFinalRadio.setChecked(false);
                tmBillMidRadio.setChecked(true);
            }
        });
        // Mirrors the mid radio handler: this radio stays checked, and the mid radio is cleared.
        tmBillFinalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tmBillMidRadio.setChecked(false);
                tmBillFinalRadio.setChecked(true);
            }
        });
        // Expandable Layouts
        billIdAndPayIdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one section is handled at a time. If another is open, both others get
                // collapse(true), and this one gets expand(true) after 750 ms. Otherwise the call depends on
                // this section's own isExpanded. Changing the 750 ms delay changes the overlap
                // between the two steps.
                if(tmBillExpandable.isExpanded()
                        || wegBillExpandable.isExpanded()) {
                    tmBillExpandable.collapse(true);
                    wegBillExpandable.collapse(true);
                    // Wait for the other sections to collapse
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            billIdAndPayIdExpandable.expand(true);

                        }
                    }, 750);
                }
                else {
                    if (billIdAndPayIdExpandable.isExpanded()) {
                        billIdAndPayIdExpandable.collapse(true);

                    } else {
                        billIdAndPayIdExpandable.expand(true);

                    }
                }
            }
        });
        // Same collapse-then-expand logic as the bill id header, with the telephone section as the
        // one that opens after the 750 ms delay.
        tmBillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (billIdAndPayIdExpandable.isExpanded()
                        || wegBillExpandable.isExpanded()) {
                    billIdAndPayIdExpandable.collapse(true);
                    wegBillExpandable.collapse(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tmBillExpandable.expand(true);

                        }
                    }, 750);
                } else {
                    if (tmBillExpandable.isExpanded()) {
                        tmBillExpandable.collapse(true);
                    } else {
                        tmBillExpandable.expand(true);
                    }
                }
            }
        });
        // Same logic again, with the water/electricity/gas section as the one that opens.
        wegBillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (billIdAndPayIdExpandable.isExpanded()
                        || tmBillExpandable.isExpanded()) {
                    billIdAndPayIdExpandable.collapse(true);
                    tmBillExpandable.collapse(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wegBillExpandable.expand(true);

                        }
                    }, 750);
                } else {
                    if (wegBillExpandable.isExpanded()) {
                        wegBillExpandable.collapse(true);

                    } else {
                        wegBillExpandable.expand(true);

                    }
                }
            }
        });

        barcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the camera with request code 1. onRequestPermissionsResult passes that
                // code on to the scanner, so the result fills the bill id and pay id fields.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 1);
            }
        });
        wegBarcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3: the scan fills the water/electricity/gas bill id.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 3);
            }
        });
        contactsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the phone-number data URI, so the returned row has a NUMBER column.
                // Request code 2 sends the result to the contact branch of onActivityResult.
                final Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(pickContact, 2);
            }
        });
        myNumberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the user's own Cellphone from the session and moves the cursor to the
                // end.
                tmNumberInput.setText(userSession.getUserField("Cellphone"));
                tmNumberInput.setSelection(tmNumberInput.getText().toString().length());
            }
        });
        wegBillIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the keyboard when the text reaches exactly 13 characters, the bill id
                // length the barcode split uses. Typing a fourteenth character does not hide it
                // again.
                if(wegBillIdInput.getText().toString().length() == 13) {
                    UiUtils.hideKeyboard((Activity) context);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        billIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 13-character rule for the manual bill id field.
                if(billIdInput.getText().toString().length() == 13) {
                    UiUtils.hideKeyboard((Activity) context);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tmNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the keyboard at 11 characters, the length of a number such as
                // "09123456789" after contact clean-up.
                if(tmNumberInput.getText().toString().length() == 11) {
                    UiUtils.hideKeyboard((Activity) context);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK, so a cancelled scan or pick leaves the fields
        // unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Getting Barcode Payment info: first 13 digits are the bill id, the rest is the pay id
                    if (data.getStringExtra("result").length() > 13) {
                        billIdInput.setText(data.getStringExtra("result").substring(0, 13).replaceFirst("^0+(?!$)", ""));
                        payIdInput.setText(data.getStringExtra("result").substring(13).replaceFirst("^0+(?!$)", ""));
                        billIdInput.setSelection(billIdInput.getText().toString().length());
                        payIdInput.setSelection(payIdInput.getText().toString().length());
                    } else {
                        MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_invalid_barcode));
                    }
                }
            break;
            case 3:
                // A scanned bill barcode in the water/electricity/gas section: its first 13 digits are the bill id.
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getStringExtra("result").length() > 13) {
                        // Only the first 13 characters are used here, with the same leading-zero
                        // removal. Whatever follows is ignored, because this section asks only for
                        // a bill id.
                        wegBillIdInput.setText(data.getStringExtra("result").substring(0, 13).replaceFirst("^0+(?!$)", ""));
                        wegBillIdInput.setSelection(wegBillIdInput.getText().toString().length());
                    } else {
                        MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_invalid_barcode));
                    }
                }
            break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // Reads the NUMBER column from the first row of the picked phone entry and
                    // closes the cursor.
                    Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    cursor.close();
                    // Spaces and dashes are removed, then a +98 prefix becomes 0. For example,
                    // "+98 912-345-6789" becomes "+989123456789" and then "09123456789".
                    phoneNumber = phoneNumber.replaceAll("\\s+","");
                    phoneNumber = phoneNumber.replaceAll("-","");
                    if (phoneNumber != null) {
                        if (phoneNumber.startsWith("+98")) {
                            phoneNumber = phoneNumber.replace("+98", "0");
                        }
                        tmNumberInput.setText(phoneNumber);
                        tmNumberInput.setSelection(tmNumberInput.getText().length());
                    }
                }
            break;
        }
    }

    /**
     * Sets the layout before initViews so the findViewById calls resolve. requester, userSession
     * and recentNumberStore are created first because the listeners use them: pay buttons can call
     * requestGateways before any inquiry has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_inquiry);
        UiUtils.setStatusBarColor(
                this,
                R.color.app_color_action_bar, R.color.app_color_action_bar,
                R.id.activity_bill_inquiry
        );

        requester = new ApiHandler(context);
        userSession = new AppPreferences(context);
        recentNumberStore = new PhoneNumberDatabase(context);
        initViews();
    }

    /**
     * Request codes 1 and 3 share this branch and launch BarcodeScanner with the same code, so
     * onActivityResult knows which fields to fill. An empty grantResults array, as when the
     * request is cancelled, counts as denied and shows the camera access message.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1:
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent((Activity) context, BarcodeScanner.class);
                    startActivityForResult(intent,requestCode);
                } else {
                    MessagePopup.showErrorDismiss(getResources().getString(R.string.camera_access), (Activity) context);
                }
            break;
        }
    }
}
