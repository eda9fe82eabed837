/*
 * Collects a source card, a destination card and an amount, then asks the server for a
 * card-transfer payment page and opens it in a browser. onCreate builds the API, preference and
 * saved-number helpers before initViews binds the views and calls setupListeners. A watcher on
 * each card field swaps its icon between a generic card and a bank logo and keeps the digits
 * grouped with spaces. The inquiry button validates both cards and the amount, stores the two
 * numbers, and calls sendTransfer. sendTransfer posts the request and handles its result through
 * callbacks on the shared ApiHandler.
 */
package com.meldanex.toseasrshomal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.app.PhoneNumberDatabase;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.ThousandsSeparatorWatcher;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.network.ApiHandler;
import app.model.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;

public class CardTransferActivity extends AppCompatActivity {
    // App
    Context context = this;

    // Views
    ImageView backButton;
    ImageView sourceBankIcon;
    ImageView destinationBankIcon;
    ImageView chooseSourceCardButton;
    ImageView chooseDestinationCardButton;
    EditText sourceCardInput;
    EditText destinationCardInput;
    EditText amountInput;
    FancyButton inquiryButton;

    // Helpers
    ApiHandler transferApi;
    /**
     * Supplies the Cellphone user field sent with every transfer request.
     */
    AppPreferences preferences;
    /**
     * Receives each validated card number, tagged with source_card or destination_card.
     */
    PhoneNumberDatabase numberDatabase;

    // Helpers
    boolean sourceIconDefault = true;
    /**
     * Each flag is true while the generic card icon shows. onTextChanged swaps icons only when a
     * flag flips, so the logo lookup runs once per crossing of the six-digit mark rather than on
     * every keystroke.
     */
    boolean destinationIconDefault = true;

    // Activity on create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_transfer);

        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.activity_card_transfer);

        // transferApi is created once and reused, and sendTransfer sets its result and error
        // callbacks again on every call.
        transferApi = new ApiHandler(context);
        preferences = new AppPreferences(context);
        numberDatabase = new PhoneNumberDatabase(context);

        initViews();
    }

    // Send transfer
    public void sendTransfer(String sourceCard, String destinationCard, String amount) {
        // The short keys SPn, DPn, A and Cp are sent as written, so renaming them changes the
        // request the server receives. Card numbers arrive here without spaces and the amount
        // without thousands separators.
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("SPn", sourceCard);
        postData.put("DPn", destinationCard);
        postData.put("A", amount);
        postData.put("Cp", preferences.getUserField("Cellphone"));

        Map<String, String> headerData = new HashMap<String, String>();

        transferApi.handleRequest(ApiRequestTypes.ipgCardTransferToken, postData, headerData);

        // Handle result
        transferApi.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse apiResponse) {
                // Handle the result to show a message to user
                switch (apiResponse.status) {
                    case 1:{
                        // Show message to user
                        MessageDialogs.showInfo(context, apiResponse.message);
                        break;
                    }

                    case 0: {
                        // Check if response is success
                        if (apiResponse.success) {
                            try {
                                // Get payment url from result
                                String ipgUrl = apiResponse.data.getString("ipg_card_transfer_url");

                                // Open the payment page using intent
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ipgUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }

                    case -1:{
                        // Show message to user
                        MessageDialogs.showError(context, apiResponse.message);
                        break;
                    }
                }
            }
        });

        // Handle error
        transferApi.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                // Show error message to user
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity) context, false);
            }
        });
    }

    // Init views
    public void initViews() {
        // Views
        backButton = findViewById(R.id.imgBack);
        sourceBankIcon = findViewById(R.id.imgSourceBank);
        destinationBankIcon = findViewById(R.id.imgDestinationBank);
        chooseSourceCardButton = findViewById(R.id.imgChooseSourceCard);
        chooseDestinationCardButton = findViewById(R.id.imgChooseDestinationCard);
        sourceCardInput  = findViewById(R.id.txtSourceCard);
        destinationCardInput  = findViewById(R.id.txtDestinationCard);
        amountInput = findViewById(R.id.txtAmount);
        inquiryButton = findViewById(R.id.btnInquiry);

        // Edit colors
        sourceBankIcon.setColorFilter(getResources().getColor(R.color.app_color_main));
        destinationBankIcon.setColorFilter(getResources().getColor(R.color.app_color_main));
        chooseSourceCardButton.setColorFilter(getResources().getColor(R.color.app_color_main));
        chooseDestinationCardButton.setColorFilter(getResources().getColor(R.color.app_color_main));

        // Setup listeners
        setupListeners();
    }

    // Setup listeners
    public void setupListeners() {
        // Listeners
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Check input value changes
        sourceCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing...
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed before counting, so six digits switch the icon. Typing 1234
                // 56 gives 123456, length 6, and loads the bank logo; deleting back to 1234 5
                // gives length 5 and restores the generic card icon.
                if (sourceCardInput.getText().toString().trim().replaceAll(" ", "").length() >= 6) {
                    // Check if needs to update the UI
                    if (sourceIconDefault) {
                        sourceIconDefault = false;
                        // The logo is looked up only when the flag flips, using the digits present
                        // at that moment; later edits that keep six or more digits leave it as is.
                        sourceBankIcon.setImageDrawable(AppHelper.getBankLogo(context, sourceCardInput.getText().toString().replaceAll(" ", "")));
                        sourceBankIcon.setColorFilter(null);
                    }
                } else {
                    if (!sourceIconDefault) {
                        sourceIconDefault = true;
                        sourceBankIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_credit_card));
                        sourceBankIcon.setColorFilter(getResources().getColor(R.color.app_color_main));
                    }
                }
            }

            // A space is passed as the separator, which is why every read of the card fields in
            // this class removes spaces first.
            @Override
            public void afterTextChanged(Editable editable) {
                // Handle card number pattern
                AppHelper.handleSeparatorInput(editable, ' ');
            }
        });

        // Check input value changes
        destinationCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing...
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (destinationCardInput.getText().toString().trim().replaceAll(" ", "").length() >= 6) {
                    // Check if needs to update the UI
                    if (destinationIconDefault) {
                        destinationIconDefault = false;
                        destinationBankIcon.setImageDrawable(AppHelper.getBankLogo(context, destinationCardInput.getText().toString().replaceAll(" ", "")));
                        destinationBankIcon.setColorFilter(null);
                    }
                } else {
                    if (!destinationIconDefault) {
                        destinationIconDefault = true;
                        destinationBankIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_credit_card));
                        destinationBankIcon.setColorFilter(getResources().getColor(R.color.app_color_main));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Handle card number pattern
                AppHelper.handleSeparatorInput(editable, ' ');
            }
        });

        // The amount field gets thousands separators as the user types, and the inquiry handler
        // removes them with removeSeparators before sending.
        amountInput.addTextChangedListener(new ThousandsSeparatorWatcher(amountInput));

        // The flag is set to true first, so if the sheet writes a number into the field,
        // onTextChanged treats the icon as generic and loads the logo for the picked number, even
        // when an earlier logo was showing.
        chooseSourceCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset the default based on button click
                sourceIconDefault = true;

                // Hide keyboard
                UiUtils.hideKeyboard((Activity) context);

                // The sheet is posted 100 ms later on this thread's message queue instead of shown
                // at once, after the keyboard hide request has been made.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Show stored numbers to user
                        AppHelper.showStoredNumbersSheet(context, "source_card", sourceCardInput);
                    }
                }, 100);
            }
        });

        // Follows the same flow as the source picker, using the destination flag, the destination
        // field and the destination_card key.
        chooseDestinationCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset the default based on button click
                destinationIconDefault = true;

                // Hide keyboard
                UiUtils.hideKeyboard((Activity) context);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Show stored numbers to user
                        AppHelper.showStoredNumbersSheet(context, "destination_card", destinationCardInput);
                    }
                }, 100);
            }
        });

        // Listeners
        inquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get source and destination cards
                String sourceCard = sourceCardInput.getText().toString().trim().replaceAll(" ", "");
                // Both numbers are trimmed and stripped of spaces, so 1234 5678 9012 3456 becomes
                // a 16-character string.
                String destinationCard = destinationCardInput.getText().toString().trim().replaceAll(" ", "");

                // Checks run in the order source, destination, amount, and only the first failure
                // is shown. A card must have exactly 16 characters after stripping, so 15 or 17 is
                // rejected.
                if (sourceCard.length() != 16) {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_wrong_source_card));
                } else if (destinationCard.length() != 16) {
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_wrong_destination_card));
                } else if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                    // Hide keyboard
                    UiUtils.hideKeyboard((Activity) context);

                    // Store entered card numbers
                    numberDatabase.saveNumber(sourceCardInput.getText().toString().replace(" ", ""), null, "source_card");
                    // Both numbers are saved before the request is sent, so they are kept even if
                    // the transfer fails. They are stored under the same keys the two picker
                    // buttons pass to showStoredNumbersSheet.
                    numberDatabase.saveNumber(destinationCardInput.getText().toString().replace(" ", ""), null, "destination_card");

                    // Send request to server
                    sendTransfer(sourceCard, destinationCard, ThousandsSeparatorWatcher.removeSeparators(amountInput.getText().toString().trim()));
                } else {
                    // Reached when both cards are valid but the amount field is empty.
                    MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_please_enter_amount));
                }
            }
        });
    }
}
