/*
 * Shows a list of payment transactions fetched from the server, together with a count, a total and
 * a type filter. onCreate binds the views and then picks one of two loaders. With a PayID extra it
 * loads the records for that pay id, typed by an optional Type extra; otherwise it loads every
 * transaction for the stored cellphone. Both loaders parse the JSON reply into the shared
 * transactions list inside a result callback on the ApiHandler. Only the full load fills the
 * filter spinner, whose listener copies the matching records into filteredTransactions, sums their
 * amounts and sets the list adapter.
 */
package com.meldanex.toseasrshomal.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.loan.list.SpinnerDialogAdapter;
import app.loan.list.TransactionAdapter;

import app.client.core.model.RequestType;
import app.model.ApiResponse;
import app.loan.model.Transaction;

import app.network.ApiHandler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionActivity extends AppCompatActivity {

    ListView transactionListView;
    LinearLayout filterLayout, optionsLayout;
    TextView transactionCountView, transactionSumView, filterTextView;
    Spinner filterSpinner;

    TransactionAdapter transactionAdapter;

    /**
     * transactions holds every record parsed from the last reply. filteredTransactions holds
     * copies of the rows now listed and is created only in loadAllTransactions, the one path whose
     * spinner reads it.
     */
    List<Transaction> transactions, filteredTransactions;

    /**
     * Points at this activity, which is why the callbacks can cast it to Activity when showing
     * popups.
     */
    Context context = this;

    ApiHandler apiClient;
    AppPreferences sessionStore;

    ImageView backImage;

    /**
     * Called only after a successful full load with at least one record, so transactions is filled
     * and filteredTransactions exists when the listener below runs. It also reveals the options
     * row that bindViews hides.
     */
    private void populateFilterSpinner() {

        optionsLayout.setVisibility(View.VISIBLE);
        filterSpinner.setVisibility(View.VISIBLE);

        // A LinkedHashSet keeps insertion order and drops repeats. The all-transactions label
        // therefore stays at index 0, and each pType appears once, in the order first seen. For
        // records typed A, B, A the rows are label, A, B.
        final Set<String> items = new LinkedHashSet<>();

        items.add(getResources().getString(R.string.AllTransactions));

        for (int i = 0; i < transactions.size(); ++i) {
            items.add(transactions.get(i).pType);
        }

        SpinnerDialogAdapter spinnerDialogAdapter = new SpinnerDialogAdapter(

                context, items.toArray(new String[items.size()])
        );

        filterSpinner.setAdapter(spinnerDialogAdapter);

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the same set that built the adapter, so the array order
                // here matches the spinner rows.
                filterTextView.setText(items.toArray()[position].toString());

                // Both branches append to this list, so it is emptied first; otherwise rows from
                // the previous selection would remain in the list and the count.
                filteredTransactions.clear();

                // Index 0 is the label added before the loop, which means no filtering.
                if (position == 0) {

                    showAllTransactions();

                } else {

                    long amount = 0;

                    for (int i = 0; i < transactions.size(); ++i) {

                        // Rows are matched by exact pType text, the same value that was put into
                        // the set.
                        if (items.toArray()[position].toString().equals(transactions.get(i).pType)) {

                            // Each match is copied field by field into a new Transaction, so the
                            // listed rows are separate objects from those in transactions.
                            Transaction t = new Transaction();

                            t.type = transactions.get(i).type;
                            t.pType = transactions.get(i).pType;
                            t.status = transactions.get(i).status;
                            t.amount = transactions.get(i).amount;
                            t.alias = transactions.get(i).alias;
                            t.billId = transactions.get(i).billId;
                            t.payId = transactions.get(i).payId;
                            t.ownerName = transactions.get(i).ownerName;
                            t.psp = transactions.get(i).psp;
                            t.pan = transactions.get(i).pan;
                            t.traceNumber = transactions.get(i).traceNumber;
                            t.number = transactions.get(i).number;
                            t.date = transactions.get(i).date;
                            t.bankLogo = transactions.get(i).bankLogo;
                            t.feeAmount = transactions.get(i).feeAmount;
                            t.description = transactions.get(i).description;

                            filteredTransactions.add(t);
                            // Each amount must parse as a plain number, so an amount formatted
                            // with separators would throw here. The total is held in a long.
                            amount += Long.valueOf(t.amount);
                        }
                    }

                    // Two matching rows with amounts 1500 and 2500 sum to 4000, which
                    // formatWithSeparators turns into display text for the total.
                    transactionSumView.setText(UiUtils.formatWithSeparators(
                            String.valueOf(amount),
                            context)
                    );

                    // A fresh adapter is built on every selection instead of notifying the old
                    // one, since filteredTransactions was just rebuilt.
                    transactionAdapter = new TransactionAdapter(context, filteredTransactions);
                    transactionListView.setAdapter(transactionAdapter);
                }

                // Set after both branches, so the count always matches the rows just placed in
                // filteredTransactions.
                transactionCountView.setText(String.valueOf(filteredTransactions.size()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Requests every transaction for the user's cellphone, then parses the reply, keeps the
     * records in transactions and hands them to the filter spinner, which fills the list.
     */
    public void loadAllTransactions() {

        Map<String, String> params = new HashMap<>();

        // The only request parameter is the cellphone read from the stored user fields.
        params.put("Cellphone", sessionStore.getUserField("Cellphone"));

        HashMap<String, Object> headers = new HashMap<>();

        apiClient.handleRequest(ApiRequestTypes.getAllTransactions, params, headers);

        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse result) {

                // Status -1 and 1 show the server's own message. Status 0 without success, or any
                // other status, leaves the screen unchanged.
                switch (result.status) {

                    case -1:
                    case 1:

                        MessagePopup.showErrorGoBack(
                                result.message,
                                (Activity) context
                        );
                        break;

                    case 0:

                        if (result.success) {

                            try {

                                // Load Transactions
                                JSONArray transactionArray = result.data.getJSONArray("transactions");
                                // Both lists are replaced on each reply, so records from an
                                // earlier load never mix in.
                                transactions = new ArrayList<>();
                                filteredTransactions = new ArrayList<>();

                                if (transactionArray.length() == 0) {

                                    MessageDialogs.showMessage(context, context.getResources().getString(R.string.app_fa_empty_transaction_list));

                                    // The empty-list message stays up for 2000 ms before the
                                    // activity backs out.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            onBackPressed();
                                        }
                                    }, 2000);

                                    // This break leaves the switch, so the spinner is never filled
                                    // and the options row stays hidden.
                                    break;
                                }

                                for (int i = 0; i < transactionArray.length(); ++i) {

                                    JSONObject t = transactionArray.getJSONObject(i);
                                    Transaction transaction = new Transaction();

                                    transaction.type = t.getString("type");
                                    transaction.pType = t.getString("p_type");
                                    // The report lists paid transactions, so each row gets the
                                    // same status text as in loadTransactionsByPayId.
                                    transaction.status = "موفق";
                                    transaction.amount = t.getString("amount");
                                    transaction.alias = t.getString("alias_billtype");
                                    transaction.billId = t.getString("id_billid");
                                    transaction.payId = t.getString("code_payid");
                                    transaction.ownerName = t.getString("ownername_terminalid");
                                    transaction.psp = t.getString("psp");
                                    transaction.pan = t.getString("pan");
                                    transaction.traceNumber = t.getString("trace_number");
                                    transaction.date = t.getString("date");
                                    transaction.number = t.getString("number");
                                    transaction.feeAmount = t.getString("fee_amount");
                                    transaction.description = t.getString("description");
                                    // The bank logo is chosen from the card pan through AppHelper.
                                    transaction.bankLogo = AppHelper.getBankLogo(context, transaction.pan);

                                    transactions.add(transaction);
                                }

                                // Here the list view gets no adapter directly; rows appear through
                                // the spinner's selection listener.
                                populateFilterSpinner();

                            } catch (JSONException e) {
                                // getString throws when a record lacks any listed key. One
                                // incomplete record therefore stops the load, and the user gets
                                // the error message and leaves the screen.
                                e.printStackTrace();
                                MessagePopup.showErrorGoBack(getResources().getString(R.string.app_fa_error_response), (Activity) context);
                            }
                        }

                        break;
                }
            }
        });

        // Any transport failure shows the generic error-response text rather than a server
        // message.
        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {

                MessagePopup.showErrorGoBack(
                        getResources().getString(R.string.app_fa_error_response),
                        (Activity) context
                );
            }
        });
    }


    /**
     * Loads the records for one pay id. The Type extra picks both the endpoint and the fixed pType
     * given to every row.
     */
    public void loadTransactionsByPayId(String id) {

        Map<String, String> params = new HashMap<>();

        params.put("Cellphone", sessionStore.getUserField("Cellphone"));

        // Without a Type extra, or with an unknown one, the request falls back to the
        // all-transactions endpoint with empty type and pType.
        RequestType action = ApiRequestTypes.getAllTransactions;
        String type = "";
        String pType = "";
        if (getIntent().hasExtra("Type")) {
            type = getIntent().getStringExtra("Type");

            switch (type) {

                case "Loan":    //Installment

                    action = ApiRequestTypes.getLoanTransactions;
                    pType = getResources().getString(R.string.app_fa_installment);
                    break;

                case "Account":

                    action = ApiRequestTypes.getAccountTransactions;
                    pType = getResources().getString(R.string.app_fa_deposit_to_account);

                    break;

                // An unknown Type is reset to empty so that rows do not carry an unrecognised
                // value.
                default:

                    type = "";
                    break;
            }
        }

        // The pay id is sent as PayId alongside the cellphone.
        params.put("PayId", id);

        HashMap<String, Object> headers = new HashMap<>();

        apiClient.handleRequest(action, params, headers);

        // Copied into finals so the anonymous callback below can read them.
        final String finalType = type;
        final String finalPType = pType;

        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse result) {

                switch (result.status) {

                    case -1:
                    case 1:

                        MessagePopup.showErrorGoBack(
                                result.message,
                                (Activity) context
                        );

                        break;

                    case 0:

                        if (result.success) {

                            try {

                                // Load Transactions
                                JSONArray transactionArray = result.data.getJSONArray("transactions");
                                transactions = new ArrayList<>();

                                if (transactionArray.length() == 0) {

                                    MessageDialogs.showMessage(context, context.getResources().getString(R.string.app_fa_empty_transaction_list));

                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            onBackPressed();
                                        }
                                    }, 2000);

                                    break;
                                }

                                for (int i = 0; i < transactionArray.length(); ++i) {

                                    JSONObject t = transactionArray.getJSONObject(i);
                                    Transaction transaction = new Transaction();

                                    transaction.type = finalType;
                                    transaction.pType = finalPType;
                                    transaction.status = "موفق";
                                    // Unlike the full load, the amount is stored already formatted
                                    // as display text. This path never sums amounts, so that text
                                    // is only shown.
                                    transaction.amount = UiUtils.formatWithSeparators(t.getString("amount"), context);
                                    transaction.alias = t.getString("alias");
                                    transaction.billId = t.getString("id");
                                    transaction.payId = t.getString("code");
                                    transaction.ownerName = t.getString("owner_name");
                                    transaction.psp = t.getString("psp");
                                    transaction.pan = t.getString("pan");
                                    transaction.traceNumber = t.getString("trace_number");
                                    // The reply on this path carries no number field, so it is
                                    // left blank.
                                    transaction.number = "";
                                    transaction.date = t.getString("date");
                                    transaction.feeAmount = t.getString("fee_amount");
                                    transaction.description = t.getString("description");

                                    transaction.bankLogo = AppHelper.getBankLogo(context, transaction.pan);

                                    transactions.add(transaction);
                                }

                                // The list is shown directly from transactions; no spinner, count
                                // or total is set on this path.
                                transactionAdapter = new TransactionAdapter(context, transactions);
                                transactionListView.setAdapter(transactionAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                MessagePopup.showErrorGoBack(getResources().getString(R.string.app_fa_error_response), (Activity) context);
                            }
                        }

                        break;
                }
            }
        });

        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {

                MessagePopup.showErrorGoBack(
                        getResources().getString(R.string.app_fa_error_response),
                        (Activity) context
                );
            }
        });
    }

    /**
     * Appends a copy of every record to filteredTransactions and shows the total. The caller must
     * clear that list first, as the spinner listener does.
     */
    public void showAllTransactions() {

        long amount = 0;

        for (int i = 0; i < transactions.size(); ++i) {

            Transaction t = new Transaction();

            t.type = transactions.get(i).type;
            t.pType = transactions.get(i).pType;
            t.status = transactions.get(i).status;
            t.amount = transactions.get(i).amount;
            t.alias = transactions.get(i).alias;
            t.billId = transactions.get(i).billId;
            t.payId = transactions.get(i).payId;
            t.ownerName = transactions.get(i).ownerName;
            t.psp = transactions.get(i).psp;
            t.pan = transactions.get(i).pan;
            t.traceNumber = transactions.get(i).traceNumber;
            t.number = transactions.get(i).number;
            t.date = transactions.get(i).date;
            t.bankLogo = transactions.get(i).bankLogo;
            t.feeAmount = transactions.get(i).feeAmount;
            t.description = transactions.get(i).description;
            filteredTransactions.add(t);
            // Sums the plain amount strings from the full load, so the total covers every record.
            amount += Long.valueOf(t.amount);
        }

        transactionSumView.setText(UiUtils.formatWithSeparators(
                String.valueOf(amount),
                context)
        );

        transactionAdapter = new TransactionAdapter(
                context,
                filteredTransactions
        );

        transactionListView.setAdapter(transactionAdapter);
    }

    /**
     * Looks up the views and then attaches listeners. It must run before any load, because the
     * callbacks write to these views.
     */
    public void bindViews() {

        backImage = findViewById(R.id.imgBack);

        transactionListView = findViewById(R.id.listViewTransaction);
        filterLayout = findViewById(R.id.lytFilter);
        optionsLayout = findViewById(R.id.lytOptions);
        transactionCountView = findViewById(R.id.txtNumberOfTransactions);
        transactionSumView = findViewById(R.id.txtSumOfTransactions);
        filterTextView = findViewById(R.id.txtFilter);
        filterSpinner = findViewById(R.id.spinner);

        // Hidden until populateFilterSpinner shows it, so the pay id view never exposes the
        // filter.
        optionsLayout.setVisibility(View.GONE);

        bindClickListeners();
    }

    public void bindClickListeners() {

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the filter row opens the hidden-style spinner's dropdown by forwarding a
                // click to it.
                filterSpinner.performClick();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction);

        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.activity_transaction);

        // The API client and preferences are created before the loaders run, since both loaders
        // read them.
        apiClient = new ApiHandler(context);
        sessionStore = new AppPreferences(context);

        bindViews();

        // A PayID extra selects the single-pay-id view; its absence loads the full filterable
        // list.
        if (getIntent().hasExtra("PayID")) {

            loadTransactionsByPayId(getIntent().getStringExtra("PayID"));
        } else {

            loadAllTransactions();
        }
    }
}
