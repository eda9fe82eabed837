/*
 * Fetches the current user's loans from the server and shows them in a RecyclerView. onCreate
 * creates an ApiHandler and an AppPreferences, binds the back button and recycler in initViews,
 * and then calls loadLoans. That method sends a getLoans request keyed by the stored cellphone and
 * registers result and error callbacks on the same ApiHandler. A successful "loans" array is
 * parsed into LoanItem objects and handed to LoansAdapter. An empty array shows an error and
 * leaves after two seconds, while error statuses, parse failures and request errors show a popup
 * that goes back.
 */
package com.meldanex.toseasrshomal.activity.loan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.loan.list.LoansAdapter;
import app.network.ApiHandler;

import app.model.ApiResponse;
import app.model.LoanItem;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLoansActivity extends AppCompatActivity {

    ImageView backButton;
    Context context = this;

    /**
     * Null until a successful response arrives, and then rebuilt from scratch for each one.
     */
    ArrayList<LoanItem> loans;

    ApiHandler requestManager;
    AppPreferences sessionStore;
    RecyclerView loansRecycler;

    public void initViews(){

        backButton = findViewById(R.id.imgBack);
        ListView listView = findViewById(R.id.listViewLoans);
        loansRecycler = findViewById(R.id.rvLoans);

        setClickListeners();

    }

    public void loadLoans(){

        Map<String, String> params = new HashMap<String, String>();
        // The cellphone saved in the user's stored fields is the only parameter sent, and no extra
        // headers are added.
        params.put("Cellphone", sessionStore.getUserField("Cellphone"));
        Map<String, String> headers = new HashMap<String, String>();

        requestManager.handleRequest(ApiRequestTypes.getLoans, params, headers);
        requestManager.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // Only statuses -1, 1 and 0 are handled. Status 0 with success false, or any other
                // status, leaves the screen unchanged because there is no default branch.
                switch (response.status) {
                    // error statuses: show the message and leave
                    case -1:
                    case 1:
                        MessagePopup.showErrorGoBack(response.message, (Activity) context);
                        break;

                    case 0:
                        if (response.success){
                            try {
                                // If "loans" is absent, getJSONArray throws JSONException, which
                                // lands in the catch below and shows the error popup.
                                JSONArray jsonArray = response.data.getJSONArray("loans");
                                loans = new ArrayList<LoanItem>();

                                if (jsonArray.length() == 0) {

                                    MessageDialogs.showError(context, context.getResources().getString(R
                                            .string.app_fa_empty_loan_list));
                                    // Posted 2000 ms later so the empty-list message stays visible
                                    // before the screen closes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onBackPressed();
                                        }
                                    }, 2000);

                                } else {
                                    // Every element must contain all the keys read below. A single
                                    // missing key, or a non-numeric "Payable", throws
                                    // JSONException and shows the error popup. Because the adapter
                                    // is set only after the loop, no partial list appears.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        LoanItem item = new LoanItem();

                                        item.alias = jsonObject.getString("Alias");
                                        item.payId = jsonObject.getString("PayID");
                                        item.id = jsonObject.getString("Id");
                                        item.code = jsonObject.getString("Code");
                                        item.ownerName = jsonObject.getString("OwnerName");
                                        item.loanAmount = jsonObject.getString("LoanAmount");
                                        item.installmentAmount = jsonObject.getString("InstallmentAmount");
                                        item.payTimes = jsonObject.getString("PayTimes");
                                        item.branch = jsonObject.getString("Branch");
                                        item.firstStep = jsonObject.getString("FirstStep");
                                        item.nextInstallmentNumber = jsonObject.getString("NextInstallmentNumber");
                                        item.nextInstallmentAmount = jsonObject.getString("NextInstallmentAmount");
                                        item.nextInstallmentDate = jsonObject.getString("NextInstallmentDate");
                                        item.remain = jsonObject.getString("Remain");
                                        // Payable is the one field read as an int; all other
                                        // fields stay as the server's strings.
                                        item.payable = jsonObject.getInt("Payable");

                                        loans.add(item);

                                    }

                                    // The adapter also receives the cellphone in addition to the
                                    // parsed list.
                                    LoansAdapter adapter = new LoansAdapter(context, sessionStore.getUserField("Cellphone"), loans);
                                    loansRecycler.setLayoutManager(new LinearLayoutManager(context));
                                    loansRecycler.setAdapter(adapter);

                                }
                            }
                            catch (JSONException ex){
                                ex.printStackTrace();
                                // The same generic error-response text is used here and in the
                                // error callback.
                                MessagePopup.showErrorGoBack(getResources().getString(R.string.app_fa_error_response), (Activity) context);
                            }
                        }
                        break;

                }
            }
        });

        // Handles the path where the request produced no ApiResponse at all, as opposed to a
        // response carrying an error status.
        requestManager.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorGoBack(getResources().getString(R.string.app_fa_error_response), (Activity) context);
            }
        });

    }

    public void setClickListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_loans);

        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.activity_my_loans);

        requestManager = new ApiHandler(context);
        sessionStore = new AppPreferences(context);

        initViews();
        // Runs after initViews so that loansRecycler is bound before any result can be shown.
        loadLoans();

    }
}
