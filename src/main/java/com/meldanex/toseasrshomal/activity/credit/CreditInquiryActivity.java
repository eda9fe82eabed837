/*
 * Runs the credit-report screen: it lists the user's earlier credit inquiries, takes a mobile
 * number and national ID for a new one, checks an SMS activation code, sends ForPay inquiries to
 * payment and opens the finished report file. Every server call goes through the shared apiClient.
 * Each request method builds its own request map, then installs its own result and error
 * callbacks. Successful replies from storeCredit, sendCreditSms and verifyCreditSms come back as a
 * CreditItem and go into processCreditStatus. That method maps the item's status to the next step
 * and may start another request. Four ExpandableLayouts are collapsed and expanded in pairs, one
 * second apart, to switch between the list, the inquiry form and the verify form.
 */
package com.meldanex.toseasrshomal.activity.credit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.loan.list.CreditAdapter;
import app.model.ApiResponse;
import app.model.CreditItem;
import app.network.ApiHandler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.pay.PaymentActivity;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.RecyclerItemClickListener;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditInquiryActivity extends AppCompatActivity {
    /**
     * The outer pair (myCreditsExpandable, mainInquiryExpandable) switches between the credit list
     * and the inquiry screen. The inner pair (inquiryExpandable, verifyExpandable) switches
     * between the mobile/ID form and the activation-code form inside the inquiry screen.
     */
    ExpandableLayout inquiryExpandable, verifyExpandable, mainInquiryExpandable, myCreditsExpandable;
    EditText mobileInput, nationalIdInput, activationCodeInput;
    FancyButton inquiryButton, confirmButton, tryAgainButton;
    ImageView guideImage1, guideImage2, guideImage3, guideImage4;
    ImageView myCreditsBackButton, inquiryBackButton;
    LinearLayout rootLayout, tryAgainLayout, guideLayout, newCreditLayout;
    RecyclerView creditsRecyclerView;
    /**
     * Rebuilt on each successful getCredits reply and handed to the adapter. The RecyclerView
     * click handler indexes this same list by adapter position, so item N on screen is
     * credits.get(N).
     */
    ArrayList<CreditItem> credits;
    /**
     * Set by processCreditStatus for every item it handles, including items with an unknown
     * status. The try-again and confirm buttons read it later, so they act on the most recently
     * processed credit.
     */
    public int creditId;
    /**
     * Shared by all request methods. onCreate creates one, and loadCredits replaces it with a new
     * instance before its own request. Every later request and callback pair goes through that
     * second instance.
     */
    ApiHandler apiClient;
    AppPreferences preferences;
    Context context = this;
    /**
     * Report price taken from the getCredits reply. It is shown in the inquiry confirmation popup
     * and copied into items rebuilt by checkCreditStatus and confirmActivationCode, so those steps
     * depend on loadCredits having succeeded first.
     */
    String creditAmount = "";


    // ================================================ (openCreditReport) ===================================================
    public void openCreditReport(final int id) {
        // Asks the server for the report of one credit. On a successful reply it opens the
        // returned file link with an ACTION_VIEW intent. processCreditStatus reaches this for
        // ForCredit and Done items.
        Map<String, Object> data = new HashMap<>();
        data.put("CreditId", id);
        data.put("Cellphone", preferences.getUserField("Cellphone"));

        HashMap<String, String> headerParams = new HashMap<>();

        // The request is sent before the callbacks are attached, and it uses whatever apiClient
        // instance is current.
        apiClient.handleRequest(ApiRequestTypes.creditInquiry, data, headerParams);
        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // All handlers use the same reply scheme: -1 shows an error dialog with the server
                // message, 0 is success, 1 shows a warning dialog. Any other status value is
                // silently ignored.
                switch (response.status) {
                    //<editor-fold desc="Case (-1) : ERROR">
                    case -1:
                        MessageDialogs.showErrorDialog(context, response.message);

                        break;
                    //</editor-fold>
                    //<editor-fold desc="Case ( 0) : SUCCESS">
                    case 0:
                        // A status of 0 with success false falls through to the break with no
                        // feedback to the user.
                        if (response.success) {
                            try {
                                JSONObject jsonData = response.data;

                                String fileCode = jsonData.getString("Code");

                                // The link is a plain concatenation of getApiUrl(), the
                                // getCreditFile path, a slash and the returned Code, so a Code of
                                // "A1" ends the link with "/A1". A missing Code throws
                                // JSONException and nothing opens.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.getApiUrl() +
                                        ApiRequestTypes.getCreditFile.key + "/" + fileCode));
                                // SINGLE_TOP keeps a second start of the same viewer from stacking
                                // a new copy when that viewer is already on top.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                startActivity(intent);
                            } catch (JSONException e) {
                                // A malformed reply is only logged, so the user sees nothing
                                // happen.
                                e.printStackTrace();
                            }
                        }

                        break;
                    //</editor-fold>

                    //<editor-fold desc="Case ( 1) : WARNING">
                    case 1:
                        MessageDialogs.showWarningDialog(context, response.message);
                        break;
                    //</editor-fold>
                }
            }
        });

        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response),
                        (Activity) context, false);
            }
        });
    }
    // ================================================ (/openCreditReport) ===================================================
    // ================================================ (processCreditStatus) ===================================================
    public void processCreditStatus(CreditItem item) {
        // Stored before the status check, so the try-again and confirm buttons target this credit
        // even when the status string is not recognised.
        creditId = item.id;
        // Turns the server's status string into a step number. Any string outside the five known
        // ones leaves -1, and then no branch of the second switch runs.
        int status = -1;
        switch (item.status) {
            case "ForSendSMS":
                status = 0;
                break;

            case "ForVerify":
                status = 1;
                break;

            case "ForPay":
                status = 2;
                break;

            case "ForCredit":
                status = 3;
                break;

            case "Done":
                status = 4;
                break;
        }

        // Steps in order: 0 requests the SMS, 1 shows the code form, 2 pays, 3 and 4 open the
        // report.
        switch (status) {
            case 0:
                //<editor-fold desc="Request Activation SMS">
                checkCreditStatus(item.id, "0");
                tryAgainLayout.setVisibility(View.GONE);
                //</editor-fold>
                break;

            case 1:
                //<editor-fold desc="Display \"Confirm Activation Code\"">
                myCreditsExpandable.collapse(true);
                // The outer collapse animates first, and the inquiry screen expands one second
                // later so the two animations don't overlap. The inner pair below uses the same
                // one-second delay to swap the mobile/ID form for the code form.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainInquiryExpandable.expand(true);
                    }
                }, 1000);

                inquiryExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyExpandable.expand(true);
                    }
                }, 1000);

                // Try-again is only visible while a code is awaited. Every other branch hides it
                // again.
                tryAgainLayout.setVisibility(View.VISIBLE);
                tryAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the creditId field when clicked, not a value captured now, so a
                        // later processCreditStatus call redirects this button. Retry "1" marks a
                        // repeat SMS request, unlike the "0" sent on the first request.
                        checkCreditStatus(creditId, "1");
                    }
                });
                //</editor-fold>
                break;

            case 2:
                //<editor-fold desc="Display \"PayActivity\"">
                tryAgainLayout.setVisibility(View.GONE);
                // Payment parameters are passed as a HashMap extra: the credit ID as a string, the
                // fixed type "credit", and the amount.
                HashMap<String, String> params = new HashMap<>();
                params.put("ID", String.valueOf(item.id));
                params.put("Type", "credit");
                // This branch needs Amount on the item. submitCreditRequest and loadCredits fill
                // it from their replies, the status check and SMS verification from creditAmount.
                params.put("Amount", item.amount);

                Intent intent = new Intent(context, PaymentActivity.class);
                intent.putExtra("params", params);

                // The PaymentActivity intent is not started here; it is handed to requestGateways
                // on the shared client.
                apiClient.requestGateways(intent);
                //</editor-fold>
                break;

            // No break: a ForCredit item runs on into the Done branch and also opens the report.
            case 3:
                //<editor-fold desc="ForCredit: continue as \"Done\"">
                tryAgainLayout.setVisibility(View.GONE);
                //</editor-fold>

            case 4:
                //<editor-fold desc="Display \"Done\"">
                tryAgainLayout.setVisibility(View.GONE);

                // Uses item.id rather than the creditId field. The two are equal here because of
                // the first line of this method.
                openCreditReport(item.id);
                //</editor-fold>
                break;
        }
    }
    // ================================================ (/processCreditStatus) ===================================================
    // ================================================ (LoadCredits) ===================================================
    public void loadCredits() {
        // Fetches every credit tied to the stored cellphone, plus the current report price, and
        // fills the list.
        Map<String, Object> data = new HashMap<>();
        data.put("Cellphone", preferences.getUserField("Cellphone"));

        HashMap<String, String> headerParams = new HashMap<>();

        // Replaces the client created in onCreate, so this request and all later ones use this new
        // instance.
        apiClient = new ApiHandler(context);
        apiClient.handleRequest(ApiRequestTypes.getCredits, data, headerParams);
        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {

                switch (response.status) {
                    //<editor-fold desc="Case (-1) : ERROR">
                    case -1:
                        MessageDialogs.showErrorDialog(context, response.message);

                        break;
                    //</editor-fold>
                    //<editor-fold desc="Case ( 0) : SUCCESS">
                    case 0:
                        // The whole reply is parsed inside one try block. A missing key in any
                        // element throws JSONException and leaves the adapter unchanged, even for
                        // elements that parsed before it.
                        if (response.success) {
                            try {
                                JSONObject jsonData = response.data;
                                // A reply with an empty Credits array still sets creditAmount and
                                // installs an adapter with an empty list.
                                JSONArray jsonCredits = jsonData.getJSONArray("Credits");

                                // Read before the loop, so the price is kept even if an element of
                                // the array fails to parse.
                                creditAmount = response.data.getString("Amount");

                                /*
                                Add Array of credits into a credit list
                                 */
                                credits = new ArrayList<>();
                                // Each JSON element becomes one CreditItem, in reply order, and
                                // that order is the order shown on screen.
                                for (int i = 0; i < jsonCredits.length(); i++) {
                                    JSONObject jsonCredit = jsonCredits.getJSONObject(i);
                                    CreditItem credit = new CreditItem();

                                    credit.id = jsonCredit.getInt("CreditId");
                                    credit.mobile = jsonCredit.getString("Mobile");
                                    credit.nationalId = jsonCredit.getString("NID");
                                    // Type and PType are read but not stored. Because getString
                                    // throws on a missing key, both must still be present in every
                                    // element.
                                    jsonCredit.getString("Type");
                                    jsonCredit.getString("PType");
                                    credit.status = jsonCredit.getString("Status");
                                    credit.paymentStatus = jsonCredit.getString("PStatus");
                                    credit.date = jsonCredit.getString("Date");
                                    // Per-item amount; processCreditStatus sends it to payment
                                    // when this item's status is ForPay.
                                    credit.amount = jsonCredit.getString("Amount");

                                    credits.add(credit);
                                }

                                /*
                                Set list to Adapter
                                 */
                                CreditAdapter creditAdapter = new CreditAdapter(context,
                                        preferences.getUserField("Cellphone"),
                                        credits);
                                // A new layout manager and adapter are set on every successful
                                // load, so a reload replaces the whole list rather than merging
                                // into it.
                                creditsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                                creditsRecyclerView.setAdapter(creditAdapter);
                            } catch (JSONException e) {
                                // Parse failures are only logged; the list keeps whatever it
                                // showed before.
                                e.printStackTrace();
                            }
                        }

                        break;
                    //</editor-fold>

                    //<editor-fold desc="Case ( 1) : WARNING">
                    case 1:
                        MessageDialogs.showWarningDialog(context, response.message);
                        break;
                    //</editor-fold>
                }
            }
        });

        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response),
                        (Activity) context, false);
            }
        });
    }
    // ================================================ (/LoadCredits) ===================================================
    // ================================================ (showCreditInfoDialog) ===================================================
    public void showCreditInfoDialog() {
        // Shows the credit information text with two buttons, anchored to the action bar. Both
        // buttons close the popup.
        final MessagePopup popup = new MessagePopup(context, MessagePopup.TYPE_INFO);
        popup.showConfirm(
                "",
                getResources().getString(R.string.app_fa_credit_info),
                getResources().getString(R.string.app_fa_confirm),
                "عدم نمایش مجدد",
                findViewById(R.id.actionbar),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        // Setting this flag stops initViews from opening the popup automatically
                        // on later visits. The guide button still opens it by hand.
                        preferences.setFlag("TTV_Credit_Info");
                    }
                });
    }
    // ================================================ (/showCreditInfoDialog) ===================================================
    // ================================================ (checkCreditStatus) ===================================================
    public void checkCreditStatus(int creditId, String retry) {
        // Requests (or re-requests) the activation SMS for a credit and passes the resulting
        // status back into processCreditStatus.
        Map<String, Object> data = new HashMap<>();
        data.put("CreditId", creditId);
        data.put("Cellphone", preferences.getUserField("Cellphone"));
        // Sent as the string "0" or "1", as chosen by processCreditStatus and the try-again
        // button.
        data.put("Retry", retry);

        HashMap<String, String> headerParams = new HashMap<>();

        // Attaches its own callbacks to the shared client, just like the other request methods do.
        apiClient.handleRequest(ApiRequestTypes.sendCreditSms, data, headerParams);
        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                switch (response.status) {
                    //<editor-fold desc="Case (-1) : ERROR">
                    case -1:
                        MessageDialogs.showErrorDialog(context, response.message);

                        break;
                    //</editor-fold>
                    //<editor-fold desc="Case ( 0) : SUCCESS">
                    case 0:
                        if (response.success) {
                            try {
                                // The rebuilt item carries id and status, and the report amount
                                // that GetCredits quoted, which a ForPay status pays.
                                CreditItem item = new CreditItem();

                                // The ID and status come from the reply, not from the arguments,
                                // so the server decides which credit and which step come next.
                                item.id = response.data.getInt("CreditId");
                                item.status = response.data.getString("Status");
                                item.amount = creditAmount;

                                // This callback and processCreditStatus can call each other in
                                // turn: a ForSendSMS reply triggers another sendCreditSms request.
                                processCreditStatus(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    //</editor-fold>

                    //<editor-fold desc="Case ( 1) : WARNING">
                    case 1:
                        MessageDialogs.showWarningDialog(context, response.message);
                        break;
                    //</editor-fold>
                }
            }
        });

        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response),
                        (Activity) context, false);
            }
        });
    }
    // ================================================ (/checkCreditStatus) ===================================================
    // ================================================ (submitCreditRequest) ===================================================
    public void submitCreditRequest(String mobile, String nationalId) {
        // Creates a new standard credit inquiry for the entered mobile and national ID. The
        // server's reply decides the first step through processCreditStatus.
        Map<String, Object> data = new HashMap<>();
        data.put("Mobile", mobile);
        data.put("NID", nationalId);
        // The credit type is fixed; this screen only ever submits the standard type.
        data.put("CreditType", "Credit-Standard");
        data.put("Cellphone", preferences.getUserField("Cellphone"));

        HashMap<String, String> headerParams = new HashMap<>();

        apiClient.handleRequest(ApiRequestTypes.storeCredit, data, headerParams);
        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                switch (response.status) {
                    //<editor-fold desc="Case (-1) : ERROR">
                    case -1:
                        MessageDialogs.showErrorDialog(context, response.message);

                        break;
                    //</editor-fold>
                    //<editor-fold desc="Case ( 0) : SUCCESS">
                    case 0:
                        if (response.success) {
                            try {
                                CreditItem item = new CreditItem();

                                item.id = response.data.getInt("CreditId");
                                item.status = response.data.getString("Status");
                                // Unlike the SMS check and verification replies, this reply
                                // carries its own Amount, so a new inquiry that goes straight to
                                // ForPay pays the amount the server returned here.
                                item.amount = response.data.getString("Amount");

                                // Commonly starts the SMS step, but the branch taken depends only
                                // on the Status returned.
                                processCreditStatus(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    //</editor-fold>

                    //<editor-fold desc="Case ( 1) : WARNING">
                    case 1:
                        MessageDialogs.showWarningDialog(context, response.message);
                        break;
                    //</editor-fold>
                }
            }
        });

        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response),
                        (Activity) context, false);
            }
        });
    }
    // ================================================ (/submitCreditRequest) ===================================================
    // ================================================ (confirmActivationCode) ===================================================
    public void confirmActivationCode(int creditId, String otp) {
        // Sends the entered code for the given credit. On success it swaps the screens back and
        // then continues with the returned status.
        Map<String, Object> data = new HashMap<>();
        data.put("CreditId", creditId);
        data.put("OTP", otp);
        data.put("Cellphone", preferences.getUserField("Cellphone"));

        HashMap<String, String> headerParams = new HashMap<>();

        // The creditId passed in comes from the field set by the last processCreditStatus call.
        apiClient.handleRequest(ApiRequestTypes.verifyCreditSms, data, headerParams);
        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                switch (response.status) {
                    //<editor-fold desc="Case (-1) : ERROR">
                    case -1:
                        MessageDialogs.showErrorDialog(context, response.message);

                        break;
                    //</editor-fold>
                    //<editor-fold desc="Case ( 0) : SUCCESS">
                    case 0:
                        if (response.success) {
                            try {
                                // Final because the delayed Runnable below reads it after this
                                // callback has returned.
                                final CreditItem item = new CreditItem();

                                item.id = response.data.getInt("CreditId");
                                item.status = response.data.getString("Status");
                                item.amount = creditAmount;

                                /*
                                Hide verify form
                                 */
                                mainInquiryExpandable.collapse(true);
                                // Reverses the layout change from the verify step: the inquiry
                                // screen collapses and the list expands, and the verify form is
                                // swapped back for the mobile/ID form. processCreditStatus is also
                                // posted with the same one-second delay. Since all three runnables
                                // are posted in this order with equal delays, it runs after the
                                // layouts start to change back.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        myCreditsExpandable.expand(true);
                                    }
                                }, 1000);
                                // Resets the inner pair so the next new inquiry starts on the
                                // mobile/ID form, not on the code form.
                                verifyExpandable.collapse(true);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        inquiryExpandable.expand(true);
                                    }
                                }, 1000);
                                /*
                                open processCreditStatus()
                                 */
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        processCreditStatus(item);
                                    }
                                }, 1000);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    //</editor-fold>

                    //<editor-fold desc="Case ( 1) : WARNING">
                    case 1:
                        MessageDialogs.showWarningDialog(context, response.message);
                        break;
                    //</editor-fold>
                }
            }
        });

        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response),
                        (Activity) context, false);
            }
        });
    }
    // ================================================ (/confirmActivationCode) ===================================================
    // ================================================ (initViews) ===================================================
    public void initViews() {
        /*
        Initiate all views
        */
        rootLayout = findViewById(R.id.activity_credit_inquiry);

        // These lookups must run before setupListeners, which attaches listeners to several of
        // these views.
        inquiryExpandable = findViewById(R.id.expandableInquiry);
        verifyExpandable = findViewById(R.id.expandableVerify);
        mainInquiryExpandable = findViewById(R.id.expandableMainCreditInquiry);
        myCreditsExpandable = findViewById(R.id.expandableMainMyCredits);

        tryAgainLayout = findViewById(R.id.layoutTryAgain);
        // Hidden until processCreditStatus reaches the code-verification step.
        tryAgainLayout.setVisibility(View.GONE);

        mobileInput = findViewById(R.id.txtMobile);
        nationalIdInput = findViewById(R.id.txtNationalId);
        activationCodeInput = findViewById(R.id.txtActivationCode);

        inquiryButton = findViewById(R.id.btnInquiry);
        confirmButton = findViewById(R.id.btnConfirm);
        tryAgainButton = findViewById(R.id.btnTryAgain);

        newCreditLayout = findViewById(R.id.lytNewCredit);
        guideLayout = findViewById(R.id.lytGuide);

        // Both back arrows share the imgBack ID, so each one is looked up inside its own
        // expandable to get two distinct views.
        myCreditsBackButton = myCreditsExpandable.findViewById(R.id.imgBack);
        inquiryBackButton = mainInquiryExpandable.findViewById(R.id.imgBack);

        guideImage1 = findViewById(R.id.imgGuide1);
        guideImage2 = findViewById(R.id.imgGuide2);
        guideImage3 = findViewById(R.id.imgGuide3);
        guideImage4 = findViewById(R.id.imgGuide4);

        creditsRecyclerView = findViewById(R.id.rvCredits);

        /*
        Set default expanded state of form views
         */
        inquiryExpandable.setExpanded(true);
        // The screen opens on the credit list (myCredits expanded, main inquiry collapsed). Inside
        // the hidden inquiry screen, the mobile/ID form is the one left open.
        verifyExpandable.setExpanded(false);
        myCreditsExpandable.setExpanded(true);
        mainInquiryExpandable.setExpanded(false);

        /*
        Assign gradient background
         */
        rootLayout.setBackground(getResources().getDrawable(R.drawable.gradient_main));

        /*
        Assign icons dark color
         */
        guideImage1.setColorFilter(getResources().getColor(R.color.app_color_main_dark));
        guideImage2.setColorFilter(getResources().getColor(R.color.app_color_main_dark));
        guideImage3.setColorFilter(getResources().getColor(R.color.app_color_main_dark));
        guideImage4.setColorFilter(getResources().getColor(R.color.app_color_main_dark));

        // Called after every view is found; a listener set on a view that was never found would
        // fail.
        setupListeners();

        /*
        Check if information dialog is already shown
         */
        if (!preferences.getFlag("TTV_Credit_Info")) {
            showCreditInfoDialog();
        }
    }
    // ================================================ (/initViews) ===================================================
    // ================================================ (setupListeners) ===================================================
    public void setupListeners() {
        /*
        Handle back buttons listeners
         */
        myCreditsBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both arrows simply leave the screen; they do not swap back to the list.
                onBackPressed();
            }
        });
        inquiryBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        /*
        Inquiry Button
         */
        inquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks in order: mobile not blank, mobile accepted by AppHelper.isMobileNumber,
                // national ID not blank and exactly 10 characters. Only the first failing check
                // shows its error.
                if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                    MessageDialogs.showErrorDialog(context,
                            getResources().getString(R.string.app_fa_validate_empty_mobile_number));
                } else {
                    if (AppHelper.isMobileNumber(mobileInput.getText().toString())) {
                        // The length test uses the untrimmed text. For example, "012345678" (9
                        // characters) fails with the national-ID error, while a 10-digit ID
                        // passes.
                        if (TextUtils.isEmpty(nationalIdInput.getText().toString().trim()) ||
                                nationalIdInput.getText().toString().length() != 10) {
                            MessageDialogs.showErrorDialog(context, context.getResources()
                                    .getString(R.string.app_fa_validate_national_id));
                        } else {
                            UiUtils.hideKeyboard(CreditInquiryActivity.this);

                            // The confirmation text adds the report price from creditAmount,
                            // formatted with separators and followed by the Rial label. It reads
                            // the value as loaded by loadCredits at the moment of the click.
                            final MessagePopup popup = new MessagePopup(CreditInquiryActivity.this, MessagePopup.TYPE_INFO);
                            popup.showConfirm(
                                    "",
                                    context.getResources().getString(R.string.app_fa_credit_confirm_national_id_and_cellphone) + "\n" +
                                            getResources().getString(R.string.app_fa_credit_report_amount) +
                                            UiUtils.formatWithSeparators(creditAmount, context) + " " +
                                            getResources().getString(R.string.app_fa_rial),
                                    context.getResources().getString(R.string.app_fa_confirm_and_pay),
                                    context.getResources().getString(R.string.app_fa_dismiss),
                                    view,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The inputs are read again when the popup is
                                            // confirmed, not when the inquiry button was pressed.
                                            submitCreditRequest(mobileInput.getText().toString(), nationalIdInput.getText().toString());

                                            popup.dismiss();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            popup.dismiss();
                                        }
                                    }
                            );
                        }
                    } else {
                        MessageDialogs.showErrorDialog(context,
                                getResources().getString(R.string.app_fa_validate_incorrect_mobile_number));
                    }
                }
            }
        });
        /*
        Confirm Button
         */
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(activationCodeInput.getText().toString().trim())) {
                    // An empty code gets an inline field error instead of a dialog, and no request
                    // is sent.
                    activationCodeInput.setError(getResources().getString(R.string.app_fa_empty_activation_code));
                } else {
                    UiUtils.hideKeyboard(CreditInquiryActivity.this);
                    // Uses the creditId field, so the code is checked against the credit that
                    // processCreditStatus last handled.
                    confirmActivationCode(creditId, activationCodeInput.getText().toString());
                }
            }
        });
        /*
        New Credit Button
         */
        newCreditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same one-second sequence as the verify step: the list collapses first, then the
                // inquiry screen opens.
                myCreditsExpandable.collapse(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainInquiryExpandable.expand(true);
                        // The gradient set in initViews is replaced with plain white once the
                        // inquiry screen is showing.
                        rootLayout.setBackground(getResources().getDrawable(R.color.app_color_white));
                    }
                }, 1000);
            }
        });
        /*
        RecyclerView item click
         */
        creditsRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(CreditInquiryActivity.this, creditsRecyclerView, new RecyclerItemClickListener.ItemClickCallback() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Clicking a listed credit resumes its flow from its saved status, such as
                        // showing the code form, paying or opening the report.
                        processCreditStatus(credits.get(position));
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
        /*
        Info Button
         */
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the information popup again whatever the saved flag says.
                showCreditInfoDialog();
            }
        });
    }
    // ================================================ (/setupListeners) ===================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the status bar call and before initViews look up views by
        // ID.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_inquiry);
        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_action_bar, R.id.activity_credit_inquiry);

        // Created before initViews so that calls made during setup have a client. loadCredits then
        // replaces it.
        apiClient = new ApiHandler(context);
        // Must exist before initViews, which reads the info flag, and before loadCredits, which
        // reads the stored cellphone.
        preferences = new AppPreferences(context);

        // Runs before loadCredits, because the load callback writes to creditsRecyclerView and
        // both steps read preferences.
        initViews();
        // Also sets creditAmount, which the inquiry popup, the SMS check and code verification all
        // rely on.
        loadCredits();
    }
}
