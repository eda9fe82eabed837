/*
 * Lists the user's accounts in a RecyclerView after fetching them from the server. onCreate sets
 * the layout, creates the ApiHandler and AppPreferences held in fields, and calls initViews for
 * the back button and then loadAccounts. loadAccounts sends the getAccounts request keyed by the
 * stored cellphone and registers result and error callbacks on that same handler. A successful
 * response is parsed into Account objects and handed to an AccountsAdapter. An empty list, a parse
 * failure, a status of -1 or 1, or the error callback each show a message instead, and the empty
 * list also backs out after two seconds.
 */
package com.meldanex.toseasrshomal.activity.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.loan.list.AccountsAdapter;
import app.model.Account;
import app.model.ApiResponse;
import app.network.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountsActivity extends AppCompatActivity {

    /**
     * This is the activity itself, and the casts to Activity in the callbacks depend on that.
     */
    Context context = this;
    ImageView backImage;
    RecyclerView accountsRecyclerView;

    ApiHandler webService;
    AppPreferences preferenceHelper;

    /**
     * Stays null until the first successful status-0 response, and a fresh list replaces it on
     * each such response.
     */
    ArrayList<Account> accounts;

    public void initViews() {
        backImage = findViewById(R.id.imgBack);
        accountsRecyclerView = findViewById(R.id.rvAccounts);

        setListeners();
    }

    public void loadAccounts() {
        Map<String, String> parameters = new HashMap<>();
        // The cellphone read from the stored user fields is the only request parameter, and the
        // header map is sent empty.
        parameters.put("Cellphone", preferenceHelper.getUserField("Cellphone"));
        Map<String, String> header = new HashMap<>();
        webService.handleRequest(ApiRequestTypes.getAccounts, parameters, header);
        webService.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // Status 0 is handled only when success is true. A status of 0 with success false,
                // or any status other than 0, -1 and 1, leaves the screen unchanged.
                switch (response.status) {
                    case 0:
                        if (response.success)
                            try {
                                JSONArray jsonArray = response.data.getJSONArray("accounts");
                                accounts = new ArrayList<>();

                                // An empty array shows a notice and, after 2000 ms, acts as a back
                                // press. The return skips setting an adapter, so the list stays
                                // blank in the meantime.
                                if (jsonArray.length() == 0) {
                                    MessageDialogs.showMessage(context, context.getResources().getString(R.string.app_fa_empty_account_list));
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            onBackPressed();
                                        }
                                    }, 2000);
                                    return;
                                } else
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        Account account = new Account();
                                        account.alias = obj.getString("Alias");
                                        account.payId = obj.getString("PayID");
                                        account.id = obj.getString("Id");
                                        account.code = obj.getString("Code");
                                        account.ownerName = obj.getString("OwnerName");
                                        account.branch = obj.getString("Branch");
                                        account.balance = obj.getString("Balance");
                                        account.availableBalance = obj.getString("AvailableBalance");
                                        account.payable = obj.getInt("Payable");
                                        accounts.add(account);
                                    }

                                // The adapter receives the cellphone, read again from preferences,
                                // along with the parsed list.
                                AccountsAdapter accountsAdapter = new AccountsAdapter(context,
                                        preferenceHelper.getUserField("Cellphone"), accounts);
                                accountsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                                accountsRecyclerView.setAdapter(accountsAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                MessagePopup.showErrorGoBack(getResources().getString(R.string.app_fa_error_response), (Activity) context);
                            }
                        break;
                    // -1 and 1 share one branch, which shows the server's own message rather than
                    // the generic error string.
                    case -1:
                    case 1:
                        MessagePopup.showErrorGoBack(response.message, (Activity) context);
                        break;
                }
            }
        });

        // The error path is registered on the same handler and shows the generic response error,
        // the same text a parse failure shows.
        webService.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorGoBack(getResources().getString(R.string.app_fa_error_response),
                        (Activity) context);
            }
        });
    }

    public void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accounts);
        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar,
                R.color.app_color_transparent, R.id.activity_my_accounts);

        // Both helpers have to be created before loadAccounts runs, because it uses them right
        // away.
        webService = new ApiHandler(context);
        preferenceHelper = new AppPreferences(context);

        initViews();

        // Runs after initViews so that accountsRecyclerView is already found when a response sets
        // its adapter.
        loadAccounts();
    }
}
