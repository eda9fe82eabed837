/*
 * Lets the user look up a cheque by entering a four-part account number, a serial and an amount,
 * then sends them with the stored cellphone as a chequeInquiry request and shows the reply in a
 * popup. onCreate loads the layout, builds the ApiHandler and AppPreferences, then calls
 * initViews. initViews binds the views, may pre-fill the account fields from the launching intent,
 * and calls setupListeners. The search button checks each field before it calls sendInquiry, so
 * the request only goes out when no field is blank.
 */
package com.meldanex.toseasrshomal.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiHandler;
import app.model.ApiResponse;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.ThousandsSeparatorWatcher;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

public class ChequeInquiryActivity extends AppCompatActivity {

    /**
     * Refers to this activity itself, so the (Activity) casts in the listeners and callbacks
     * always succeed.
     */
    Context context = ChequeInquiryActivity.this;
    ImageView backImage;
    ImageView iconImage;
    EditText accountNumberPart1;
    EditText accountNumberPart2;
    EditText accountNumberPart3;
    EditText accountNumberPart4;
    EditText chequeSerialInput;
    EditText chequeAmountInput;
    FancyButton searchButton;

    /**
     * Both are created in onCreate before initViews runs, so they already exist when a click
     * reaches sendInquiry.
     */
    ApiHandler apiClient;
    AppPreferences userPreferences;

    /**
     * Builds the request body from the four values. accountNumber arrives already joined with '/',
     * and chequeAmount arrives with its separators removed. The headers map is sent empty.
     */
    public void sendInquiry(String accountNumber, String chequeSerial, String chequeAmount){

        Map<String, String> params = new HashMap<>();
        params.put("Cellphone", userPreferences.getUserField("Cellphone"));
        params.put("Code", accountNumber);
        params.put("Serial", chequeSerial);
        params.put("Amount", chequeAmount);

        final Map<String, String> headers = new HashMap<>();
        apiClient.handleRequest(ApiRequestTypes.chequeInquiry, params, headers);

        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // Status 0 shows a success popup, and -1 or 1 shows an error popup, both with the
                // server's message. Any other status shows nothing.
                switch (response.status){
                    case 0:
                        MessagePopup.showSuccessDismiss(response.message, (Activity) context);
                        break;
                    case -1:
                    case 1:
                        MessagePopup.showErrorDismiss(response.message, (Activity) context);
                        break;
                }

            }
        });

        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                // A failed request shows a fixed local message instead of response.message, and it
                // uses the go-back popup rather than the dismiss one.
                MessagePopup.showErrorGoBack(getResources().getString(R.string.app_fa_error_response), (Activity) context);
            }
        });
    }

    public void initViews() {
        backImage = findViewById(R.id.imgBack);
        LinearLayout optionsLayout = findViewById(R.id.lytOptions);
        accountNumberPart1 = findViewById(R.id.txtAccountNumberP1);
        accountNumberPart2 = findViewById(R.id.txtAccountNumberP2);
        accountNumberPart3 = findViewById(R.id.txtAccountNumberP3);
        accountNumberPart4 = findViewById(R.id.txtAccountNumberP4);
        chequeSerialInput = findViewById(R.id.txtChequeSerial);
        chequeAmountInput = findViewById(R.id.txtChequeAmount);
        searchButton = findViewById(R.id.btnSearch);
        iconImage = findViewById(R.id.imgIcon);

        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_cheque));
        iconImage.setColorFilter(getResources().getColor(R.color.app_color_white));

        // Expects the extra in the same 'p1/p2/p3/p4' form that the search button builds. Indexes
        // 0 to 3 are read, so the value needs at least four '/'-separated parts.
        if(getIntent().hasExtra("AccountNumber")) {
            String[] accountNumberInfo = getIntent().getStringExtra("AccountNumber").split("/");

            accountNumberPart1.setText(accountNumberInfo[0]);
            accountNumberPart2.setText(accountNumberInfo[1]);
            accountNumberPart3.setText(accountNumberInfo[2]);
            accountNumberPart4.setText(accountNumberInfo[3]);

        }

        // Keeps the soft keyboard closed when the screen opens, even though the inputs could take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setupListeners();

    }

    public void setupListeners(){

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The watcher is attached to this field, which is why the search button passes the amount
        // through ThousandsSeparatorWatcher.removeSeparators before sending it.
        chequeAmountInput.addTextChangedListener(new ThousandsSeparatorWatcher(chequeAmountInput));

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check returns right after its own message, so only the first blank group is
                // reported, in this order: account parts, serial, amount. Because of trim, input
                // made only of spaces counts as empty.
                if (TextUtils.isEmpty(accountNumberPart1.getText().toString().trim()) ||
                        TextUtils.isEmpty(accountNumberPart2.getText().toString().trim()) ||
                        TextUtils.isEmpty(accountNumberPart3.getText().toString().trim()) ||
                        TextUtils.isEmpty(accountNumberPart4.getText().toString().trim())) {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_empty_loan_number));
                    return;
                }


                if (TextUtils.isEmpty(chequeSerialInput.getText().toString().trim())) {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_empty_cheque_serial));
                    return;
                }

                if (TextUtils.isEmpty(chequeAmountInput.getText().toString().trim())) {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_empty_cheque_amount));
                    return;
                }

                UiUtils.hideKeyboard((Activity) context);

                // The four parts are joined with '/', so "12", "34", "56" and "78" become
                // "12/34/56/78". This is the same form that initViews splits.
                sendInquiry(
                        accountNumberPart1.getText().toString().trim() + "/" +
                        accountNumberPart2.getText().toString().trim() + "/" +
                        accountNumberPart3.getText().toString().trim() + "/" +
                        accountNumberPart4.getText().toString().trim(), chequeSerialInput.getText().toString().trim(),
                        ThousandsSeparatorWatcher.removeSeparators(chequeAmountInput.getText().toString()));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because findViewById looks up views in this layout.
        setContentView(R.layout.activity_cheque_inquiry);
        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent,R.id.activity_cheque_inquiry);

        apiClient = new ApiHandler(context);
        userPreferences = new AppPreferences(context);

        initViews();
    }

}
