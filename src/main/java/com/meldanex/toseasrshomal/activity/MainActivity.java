/*
 * Drives the home screen: it builds a grid of service tiles and a side drawer, asks the server
 * which services this user may reach, and opens a service's screen only when the server allows it.
 * onCreate binds the views with every service tile disabled and dimmed, wires the drawer, then
 * calls loadServerValues. The server's reply is copied into static option values on
 * ApiRequestTypes, which act as shared state: enableAvailableItems reads them to light up tiles,
 * and each click handler reads them again through openIfAllowed or the store check. A failed
 * request offers a retry that runs the same load again, and a notification passed in the launch
 * intent is shown as a popup.
 */
package com.meldanex.toseasrshomal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.account.AccountMenuActivity;
import com.meldanex.toseasrshomal.activity.bill.BillInquiryActivity;
import com.meldanex.toseasrshomal.activity.loan.LoanMenuActivity;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.CircularLayout;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.TapTargetHelper;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.loan.list.DrawerAdapter;
import app.client.core.model.RequestType;
import app.model.ApiResponse;
import app.model.DrawerItem;
import app.network.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the tile views, drawer, network client and preferences as fields filled in by onCreate and
 * bindViews, so the methods below depend on those being set first.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The activity itself, kept as a Context for dialogs, intents and the cast to Activity in the
     * error popup.
     */
    Context context = this;
    /**
     * Tile containers; all but websiteLayout start disabled and dimmed in bindViews, and only
     * enableAvailableItems turns them back on.
     */
    LinearLayout websiteLayout, loanLayout, accountLayout, cardTransferLayout, billLayout, transactionsLayout, charityLayout, chargeLayout, servicesLayout, creditLayout;

    /**
     * Tile icons; click listeners are attached to these and to the matching labels, not to the
     * layouts.
     */
    ImageView loanImage, accountImage, cardTransferImage, billImage, transactionsImage, charityImage, chargeImage, servicesImage, storeImage;

    /**
     * Tile labels, which also take clicks, plus the user name, cellphone and version labels that
     * bindViews fills.
     */
    TextView loanText, accountText, cardTransferText, billText, transactionsText, charityText, chargeText, servicesText, nameText, cellphoneText, storeText, versionText;

    DrawerLayout drawerLayout;

    /**
     * Shared network client; loadServerValues sets its result and error callbacks on every call,
     * including each retry.
     */
    ApiHandler apiClient;
    /**
     * Source of the stored user fields Name and Cellphone; it must exist before bindViews and
     * loadServerValues read it.
     */
    AppPreferences preferences;

    /**
     * Gate for a tile click: a value of "1" starts the given intent, "-" shows the generic
     * error-response text, and any other value shows the no-access text. For example, if the
     * server set mainPageBill to "0", tapping the bill tile shows the no-access message instead of
     * starting BillInquiryActivity.
     */
    public void openIfAllowed(RequestType option, Intent intent) {
        if (option.value.equals("1"))
            startActivity(intent);
        else
            MessageDialogs.showMessage(context, option.value.equals("-") ? getResources().getString(R.string.app_fa_error_response) : getResources().getString(R.string.app_fa_no_access_for_this_service));
    }

    /**
     * Asks the server for this user's per-service permission values, identifying the user by the
     * stored cellphone, and applies them when the reply arrives.
     */
    public void loadServerValues() {
        Map<String, String> params = new HashMap<>();

        params.put("Cellphone", preferences.getUserField("Cellphone"));
        // Object selects which option set to fetch; the headers map is sent empty.
        params.put("Object", "AppServices");
        Map<String, String> headers = new HashMap<>();

        apiClient.handleRequest(ApiRequestTypes.getAppOption, params, headers);

        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // Status 0 is the normal reply, 1 and -1 carry a message to show, and any other
                // status is ignored. With status 0 but success false nothing happens, so every
                // tile stays disabled.
                switch (response.status) {
                    case 0:
                        if (response.success)
                            try {
                                // each option's value is stored in the response under the option's own key
                                JSONObject Values = response.data.getJSONObject("values");
                                // Each key is read with getString, which throws JSONException when
                                // the key is absent; values copied before that point are kept, but
                                // the remaining copies and enableAvailableItems are skipped, so
                                // the tiles stay disabled.
                                ApiRequestTypes.loanInquiry.value = Values.getString(ApiRequestTypes.loanInquiry.key);
                                ApiRequestTypes.getLoans.value = Values.getString(ApiRequestTypes.getLoans.key);
                                ApiRequestTypes.editLoanAlias.value = Values.getString(ApiRequestTypes.editLoanAlias.key);
                                ApiRequestTypes.deleteLoan.value = Values.getString(ApiRequestTypes.deleteLoan.key);
                                ApiRequestTypes.getLoanTransactions.value = Values.getString(ApiRequestTypes.getLoanTransactions.key);
                                ApiRequestTypes.getAllTransactions.value = Values.getString(ApiRequestTypes.getAllTransactions.key);
                                ApiRequestTypes.telBillInquiry.value = Values.getString(ApiRequestTypes.telBillInquiry.key);
                                ApiRequestTypes.mobileBillInquiry.value = Values.getString(ApiRequestTypes.mobileBillInquiry.key);
                                ApiRequestTypes.getMessages.value = Values.getString(ApiRequestTypes.getMessages.key);
                                ApiRequestTypes.accountInquiry.value = Values.getString(ApiRequestTypes.accountInquiry.key);
                                ApiRequestTypes.getAccounts.value = Values.getString(ApiRequestTypes.getAccounts.key);
                                ApiRequestTypes.editAccountAlias.value = Values.getString(ApiRequestTypes.editAccountAlias.key);
                                ApiRequestTypes.deleteAccount.value = Values.getString(ApiRequestTypes.deleteAccount.key);
                                ApiRequestTypes.getAccountTransactions.value = Values.getString(ApiRequestTypes.getAccountTransactions.key);
                                ApiRequestTypes.getCharities.value = Values.getString(ApiRequestTypes.getCharities.key);
                                ApiRequestTypes.getPreNumbers.value = Values.getString(ApiRequestTypes.getPreNumbers.key);
                                ApiRequestTypes.getTurnover.value = Values.getString(ApiRequestTypes.getTurnover.key);
                                ApiRequestTypes.chequeInquiry.value = Values.getString(ApiRequestTypes.chequeInquiry.key);
                                ApiRequestTypes.storeCredit.value = Values.getString(ApiRequestTypes.storeCredit.key);
                                ApiRequestTypes.integratedChequeInquiry.value = Values.getString(ApiRequestTypes.integratedChequeInquiry.key);
                                ApiRequestTypes.facilityInquiry.value = Values.getString(ApiRequestTypes.facilityInquiry.key);
                                ApiRequestTypes.backChequesInquiry.value = Values.getString(ApiRequestTypes.backChequesInquiry.key);
                                ApiRequestTypes.sendCreditSms.value = Values.getString(ApiRequestTypes.sendCreditSms.key);
                                ApiRequestTypes.verifyCreditSms.value = Values.getString(ApiRequestTypes.verifyCreditSms.key);
                                ApiRequestTypes.creditInquiry.value = Values.getString(ApiRequestTypes.creditInquiry.key);
                                ApiRequestTypes.getCredits.value = Values.getString(ApiRequestTypes.getCredits.key);
                                // The mainPage entries and store are the values this activity
                                // reads; the entries above are only stored here.
                                ApiRequestTypes.mainPageLoan.value = Values.getString(ApiRequestTypes.mainPageLoan.key);
                                ApiRequestTypes.mainPageAccount.value = Values.getString(ApiRequestTypes.mainPageAccount.key);
                                ApiRequestTypes.mainPageCardTransfer.value = Values.getString(ApiRequestTypes.mainPageCardTransfer.key);
                                ApiRequestTypes.mainPageBill.value = Values.getString(ApiRequestTypes.mainPageBill.key);
                                ApiRequestTypes.mainPageTransactions.value = Values.getString(ApiRequestTypes.mainPageTransactions.key);
                                ApiRequestTypes.mainPageCharity.value = Values.getString(ApiRequestTypes.mainPageCharity.key);
                                ApiRequestTypes.mainPageCharge.value = Values.getString(ApiRequestTypes.mainPageCharge.key);
                                ApiRequestTypes.mainPageServices.value = Values.getString(ApiRequestTypes.mainPageServices.key);
                                ApiRequestTypes.mainPageCredit.value = Values.getString(ApiRequestTypes.mainPageCredit.key);
                                // store controls the credit tile and both store entry points,
                                // while mainPageCredit is fetched but not read anywhere in this
                                // activity.
                                ApiRequestTypes.store.value = Values.getString(ApiRequestTypes.store.key);
                                // Runs only after every value has been copied, so the tiles
                                // reflect the full reply.
                                enableAvailableItems();
                                // Reached only after a full successful parse, so the credit-tile
                                // hint never appears when the reply fails or lacks a key.
                                TapTargetHelper.showTapTargetOnceWithColor(context, R.id.lytCredit, getResources().getString(R.string.app_fa_main_store_info), "TTV_Main_Store", R.color.app_color_transparent);
                            } catch (JSONException e) {
                                // A missing key or a malformed values object ends here: only a
                                // stack trace is printed and the user sees no dialog.
                                e.printStackTrace();
                            }
                        break;
                    case 1:
                    case -1:
                        // Both codes show the server's own message text unchanged.
                        MessageDialogs.showMessage(context, response.message);
                        break;
                }
            }
        });

        // Network failures show the error-response popup; its button dismisses the popup and calls
        // loadServerValues again, which sends a new request and sets fresh callbacks, so the user
        // can retry any number of times.
        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                // The cast holds because context is this activity.
                MessagePopup.showErrorWithListener(context.getResources().getString(R.string.app_fa_error_response), (Activity) context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessagePopup.dismissCurrent();
                        loadServerValues();
                    }
                });
            }
        });
    }

    /**
     * Turns on each tile whose option is "1" and restores its full alpha. It only ever enables: a
     * tile whose value is anything else keeps the disabled, half-transparent look from bindViews,
     * and calling this twice has the same result as calling it once.
     */
    public void enableAvailableItems() {
        if (ApiRequestTypes.mainPageLoan.value.equals("1")) {
            loanLayout.setEnabled(true);
            loanLayout.setAlpha(1);
        }

        if (ApiRequestTypes.mainPageAccount.value.equals("1")) {
            accountLayout.setEnabled(true);
            accountLayout.setAlpha(1);
        }

        // The card-transfer tile was set to GONE in bindViews, so enabling it here does not make
        // it visible; the same is true of the transactions tile.
        if (ApiRequestTypes.mainPageCardTransfer.value.equals("1")) {
            cardTransferLayout.setEnabled(true);
            cardTransferLayout.setAlpha(1);
        }

        if (ApiRequestTypes.mainPageBill.value.equals("1")) {
            billLayout.setEnabled(true);
            billLayout.setAlpha(1);
        }

        if (ApiRequestTypes.mainPageTransactions.value.equals("1")) {
            transactionsLayout.setEnabled(true);
            transactionsLayout.setAlpha(1);
        }

        if (ApiRequestTypes.mainPageCharity.value.equals("1")) {
            charityLayout.setEnabled(true);
            charityLayout.setAlpha(1);
        }

        if (ApiRequestTypes.mainPageCharge.value.equals("1")) {
            chargeLayout.setEnabled(true);
            chargeLayout.setAlpha(1);
        }

        if (ApiRequestTypes.mainPageServices.value.equals("1")) {
            servicesLayout.setEnabled(true);
            servicesLayout.setAlpha(1);
        }

        // The credit tile follows the store value, not mainPageCredit.
        if (ApiRequestTypes.store.value.equals("1")) {
            creditLayout.setEnabled(true);
            creditLayout.setAlpha(1);
        }
    }

    /**
     * Shows a notification popup built from the extras of the intent that launched this activity.
     */
    public void showNotificationDialog() {
        // Any extras at all pass this check, so an intent with extras but none of the notification
        // keys still shows a popup with an empty title and message.
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();

            // The parts are joined in the order 1, 2, 3 with no separator, and absent keys are
            // skipped; with "Hello " under key 1 and "world" under key 3, the message becomes
            // "Hello world".
            String message = "";
            message = (getIntent().hasExtra("notificationMessage1") ? (message + intent.getStringExtra("notificationMessage1")) : message);
            message = (getIntent().hasExtra("notificationMessage2") ? (message + intent.getStringExtra("notificationMessage2")) : message);
            message = (getIntent().hasExtra("notificationMessage3") ? (message + intent.getStringExtra("notificationMessage3")) : message);

            MessagePopup popup = new MessagePopup(context, MessagePopup.TYPE_SUCCESS);
            // A missing title becomes an empty string; the popup is anchored to the action bar
            // view.
            popup.showMessageWithTitle(getIntent().hasExtra("notificationMessageTitle") ? intent.getStringExtra("notificationMessageTitle") : "", message, getResources().getString(R.string.app_fa_confirm), findViewById(R.id.actionbar), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener can use the local popup because it is never reassigned, which
                    // makes it effectively final for the anonymous class.
                    popup.dismiss();
                }
            });
        }
    }

    /**
     * Looks up every tile and label, fills the user header from preferences, then puts all service
     * tiles into a disabled, half-transparent state until enableAvailableItems runs;
     * setContentView and preferences must be done before this is called.
     */
    public void bindViews() {
        websiteLayout = findViewById(R.id.lytMeldanex);
        loanLayout = findViewById(R.id.lytLoan);
        accountLayout = findViewById(R.id.lytAccount);
        cardTransferLayout = findViewById(R.id.lytCardTransfer);
        billLayout = findViewById(R.id.lytBill);
        transactionsLayout = findViewById(R.id.lytTransactions);
        charityLayout = findViewById(R.id.lytCharity);
        chargeLayout = findViewById(R.id.lytCharge);
        servicesLayout = findViewById(R.id.lytServices);
        creditLayout = findViewById(R.id.lytCredit);

        loanImage = findViewById(R.id.imgLoan);
        accountImage = findViewById(R.id.imgAccount);
        cardTransferImage = findViewById(R.id.imgCardTransfer);
        billImage = findViewById(R.id.imgBill);
        transactionsImage = findViewById(R.id.imgTransactions);
        charityImage = findViewById(R.id.imgCharity);
        chargeImage = findViewById(R.id.imgCharge);
        servicesImage = findViewById(R.id.imgServices);
        storeImage = findViewById(R.id.imgStor);
        // Only the store icon is tinted white; the other icons keep their drawable colors.
        storeImage.setColorFilter(context.getResources().getColor(R.color.app_color_white));

        loanText = findViewById(R.id.txtLoan);
        accountText = findViewById(R.id.txtAccount);
        cardTransferText = findViewById(R.id.txtCardTransfer);
        billText = findViewById(R.id.txtBill);
        transactionsText = findViewById(R.id.txtTransactions);
        charityText = findViewById(R.id.txtCharity);
        chargeText = findViewById(R.id.txtCharge);
        servicesText = findViewById(R.id.txtServices);
        storeText = findViewById(R.id.txtStore);
        nameText = findViewById(R.id.txtName);
        cellphoneText = findViewById(R.id.txtCellphone);
        versionText = findViewById(R.id.txtVersion);

        nameText.setText(preferences.getUserField("Name"));
        cellphoneText.setText(preferences.getUserField("Cellphone"));
        // The version label is the localized prefix plus AppHelper.versionName, separated by one
        // space.
        versionText.setText(getResources().getString(R.string.app_fa_version) + " " + AppHelper.versionName);

        // Every service tile starts disabled, so nothing looks usable before the server reply
        // arrives.
        loanLayout.setEnabled(false);
        loanLayout.setAlpha(.5f);
        accountLayout.setEnabled(false);
        accountLayout.setAlpha(.5f);
        cardTransferLayout.setEnabled(false);
        cardTransferLayout.setAlpha(.5f);
        // Card transfer and transactions are hidden outright, and nothing in this activity makes
        // them visible again.
        cardTransferLayout.setVisibility(View.GONE);
        billLayout.setEnabled(false);
        billLayout.setAlpha(.5f);
        transactionsLayout.setEnabled(false);
        transactionsLayout.setAlpha(.5f);
        transactionsLayout.setVisibility(View.GONE);
        charityLayout.setEnabled(false);
        charityLayout.setAlpha(.5f);
        chargeLayout.setEnabled(false);
        chargeLayout.setAlpha(.5f);
        servicesLayout.setEnabled(false);
        servicesLayout.setAlpha(.5f);
        creditLayout.setEnabled(false);
        creditLayout.setAlpha(.5f);

        // Listeners are attached here, so they exist even while the tiles are disabled; the click
        // handlers check each value themselves.
        setClickListeners();
    }

    /**
     * Wires the website link and the tile clicks. Listeners are attached to the child image and
     * label, which disabling the parent LinearLayout does not disable, so each handler checks the
     * option value again through openIfAllowed instead of relying on enableAvailableItems.
     */
    public void setClickListeners() {
        websiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address in whatever app handles ACTION_VIEW for it; no permission
                // value is checked for this tile.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example"));
                startActivity(intent);
            }
        });

        loanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageLoan, new Intent(context, LoanMenuActivity.class));
            }
        });

        loanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageLoan, new Intent(context, LoanMenuActivity.class));
            }
        });

        accountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageAccount, new Intent(context, AccountMenuActivity.class));
            }
        });

        accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageAccount, new Intent(context, AccountMenuActivity.class));
            }
        });

        cardTransferImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageCardTransfer, new Intent(context, CardTransferActivity.class));
            }
        });

        cardTransferText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageCardTransfer, new Intent(context, CardTransferActivity.class));
            }
        });

        billImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageBill, new Intent(context, BillInquiryActivity.class));
            }
        });

        billText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageBill, new Intent(context, BillInquiryActivity.class));
            }
        });

        transactionsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageTransactions, new Intent(context, TransactionActivity.class));
            }
        });

        transactionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageTransactions, new Intent(context, TransactionActivity.class));
            }
        });

        charityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageCharity, new Intent(context, CharityActivity.class));
            }
        });

        charityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageCharity, new Intent(context, CharityActivity.class));
            }
        });

        chargeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageCharge, new Intent(context, ChargeActivity.class));
            }
        });

        chargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageCharge, new Intent(context, ChargeActivity.class));
            }
        });

        servicesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageServices, new Intent(context, ServicesMenuActivity.class));
            }
        });

        servicesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfAllowed(ApiRequestTypes.mainPageServices, new Intent(context, ServicesMenuActivity.class));
            }
        });

        // Same outcome rules as openIfAllowed, written out here because the intent also carries a
        // "type" extra of "Store" for StoreActivity.
        storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApiRequestTypes.store.value.equals("1")) {
                    Intent intent = new Intent(context, StoreActivity.class);
                    intent.putExtra("type", "Store");
                    startActivity(intent);
                } else
                    MessageDialogs.showMessage(context, ApiRequestTypes.store.value.equals("-") ? getResources().getString(R.string.app_fa_error_response) : getResources().getString(R.string.app_fa_no_access_for_this_service));
            }
        });

        // Duplicates the storeImage handler, so any change to one must be made to both.
        storeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApiRequestTypes.store.value.equals("1")) {
                    Intent intent = new Intent(context, StoreActivity.class);
                    intent.putExtra("type", "Store");
                    startActivity(intent);
                } else
                    MessageDialogs.showMessage(context, ApiRequestTypes.store.value.equals("-") ? getResources().getString(R.string.app_fa_error_response) : getResources().getString(R.string.app_fa_no_access_for_this_service));
            }
        });
    }

    /**
     * Builds the right-side drawer and its menu. The order in which items are added to the list
     * sets their positions, and onItemClick switches on those positions, so reordering the list
     * needs the same change in the switch.
     */
    public void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);

        View actionBar = findViewById(R.id.actionbar);
        final ImageButton drawerMenu = actionBar.findViewById(R.id.navigationIcon);

        drawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer opens from the right edge; onBackPressed uses the same gravity to
                // close it.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });


        // Logout is created first but added to the list last, so it sits at position 4.
        DrawerItem logout = new DrawerItem();
        logout.title = getResources().getString(R.string.app_fa_logout);
        logout.icon = getResources().getDrawable(R.drawable.icon_logout);

        DrawerItem message = new DrawerItem();
        message.title = getResources().getString(R.string.app_fa_message);
        message.icon = getResources().getDrawable(R.drawable.icon_message);

        DrawerItem transactionReport = new DrawerItem();
        transactionReport.title = getResources().getString(R.string.app_fa_payment_report);
        transactionReport.icon = getResources().getDrawable(R.drawable.icon_loan_report);


        DrawerItem aboutUs = new DrawerItem();
        aboutUs.title = getResources().getString(R.string.app_fa_app_info);
        aboutUs.icon = getResources().getDrawable(R.drawable.icon_information);

        DrawerItem defineCredentials = new DrawerItem();
        defineCredentials.title = getResources().getString(R.string.app_fa_setting);
        defineCredentials.icon = getResources().getDrawable(R.drawable.icon_setting);

        // Positions: 0 messages, 1 payment report, 2 app info, 3 settings, 4 logout.
        List<DrawerItem> list = new ArrayList<>();
        list.add(message);
        list.add(transactionReport);
        list.add(aboutUs);
        list.add(defineCredentials);
        list.add(logout);

        DrawerAdapter adapter = new DrawerAdapter(MainActivity.this, list);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        ((ListView) findViewById(R.id.list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the position of the clicked row in the list built above; an unknown
                // position does nothing.
                switch (i) {
                    case 0:
                        startActivity(new Intent(context, MessageBoxActivity.class));
                        break;


                    // The payment-report row opens TransactionActivity directly, without the
                    // permission check the transactions tile uses.
                    case 1:
                        startActivity(new Intent(context, TransactionActivity.class));
                        break;

                    case 2:
                        startActivity(new Intent(context, AboutUsActivity.class));
                        break;

                    // Settings opens LaunchActivity again with Define set to true.
                    case 3:
                        Intent intent = new Intent(context, LaunchActivity.class);
                        intent.putExtra("Define", true);
                        startActivity(intent);
                        break;

                    case 4:
                        // Logout is handed to AppHelper; this activity does nothing further
                        // afterwards.
                        AppHelper.logout(context);
                        break;
                }
            }
        });
    }

    /**
     * Back closes an open drawer first; otherwise it asks for confirmation before leaving.
     * drawerLayout is set in setupDrawer, which onCreate runs before any back press can arrive.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            MessagePopup popup = new MessagePopup(context, MessagePopup.TYPE_INFO);
            popup.showConfirm("", getResources().getString(R.string.app_fa_close_app_confirm), getResources().getString(R.string.app_fa_yes), getResources().getString(R.string.app_fa_no), findViewById(R.id.content_main), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // finishAffinity finishes this activity and those beneath it in the
                            // task that share its affinity, so it closes the app's activity stack
                            // and not just this screen.
                            finishAffinity();
                        }
                    },

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing no only dismisses the popup, and the home screen stays as
                            // it was.
                            popup.dismiss();
                        }
                    });
        }
    }

    /**
     * Order matters: the layout must be inflated before any findViewById, apiClient and
     * preferences must exist before bindViews and loadServerValues use them, and setupDrawer must
     * set drawerLayout before onBackPressed can read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.content_main);
        apiClient = new ApiHandler(context);
        preferences = new AppPreferences(context);

        bindViews();
        setupDrawer();


        ((CircularLayout) findViewById(R.id.layout)).setCapacity(6);
        // Tiles are enabled later, when the reply arrives; the notification popup below is shown
        // at once without waiting for it.
        loadServerValues();
        showNotificationDialog();
    }
}
