/*
 * Lists charities fetched from the server and lets the user pay an amount to one of them through a
 * bottom sheet. onCreate builds the sheet and binds the views in initBottomSheet. loadCharities
 * then requests the list, fills charities and sets a CharityAdapter on the ListView. Tapping a row
 * fills the shared sheet with that charity's name and logo and installs a pay handler bound to the
 * row position. Paying sends Amount, ID and Type "charity" inside a PaymentActivity intent to
 * ApiHandler.requestGateways.
 */
package com.meldanex.toseasrshomal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.model.CharityItem;

import com.squareup.picasso.Picasso;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.pay.PaymentActivity;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.ThousandsSeparatorWatcher;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.loan.list.CharityAdapter;
import app.model.ApiResponse;
import app.network.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharityActivity extends AppCompatActivity {

    Context context = this;

    ApiHandler api;
    AppPreferences preferences;

    ImageView backButton;
    /**
     * Filled by loadCharities in server order; ListView positions index directly into it, so it
     * must stay the same list the adapter was built from.
     */
    ArrayList<CharityItem> charities;
    ListView charityList;

    /**
     * One sheet and its views are created once and reused for every charity; each row tap rewrites
     * their contents.
     */
    BottomSheetDialog bottomSheet;
    View sheetView;

    EditText amountInput;
    TextView nameLabel;
    ImageView logoView;
    FancyButton payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charity);

        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.activity_charity);

        api = new ApiHandler(context);
        preferences = new AppPreferences(context);

        // initBottomSheet must run before loadCharities because it assigns charityList, which the
        // response callback sets the adapter on.
        initBottomSheet();

        loadCharities();
    }

    /**
     * Binds the activity's back button and list as well as the sheet. The pay views are then
     * looked up inside the sheet's content, and setupListeners runs once all the fields are
     * assigned.
     */
    public void initBottomSheet() {
        backButton = findViewById(R.id.imgBack);
        charityList = findViewById(R.id.listViewLoans);

        bottomSheet = new BottomSheetDialog(context);
        sheetView = LayoutInflater.from(context).inflate(R.layout.item_charity_pay, null);
        bottomSheet.setContentView(sheetView);

        // These lookups go through the dialog, so they find the views only after setContentView
        // above.
        amountInput = bottomSheet.findViewById(R.id.txtAmount);
        nameLabel = bottomSheet.findViewById(R.id.lblName);
        logoView = bottomSheet.findViewById(R.id.imgLogo);
        payButton = bottomSheet.findViewById(R.id.btnPay);

        LinearLayout layoutPay = bottomSheet.findViewById(R.id.lytPay);

        setupListeners();
    }

    public void loadCharities() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Cellphone", preferences.getUserField("Cellphone"));

        Map<String, String> headers = new HashMap<String, String>();

        api.handleRequest(ApiRequestTypes.getCharities, params, headers);

        api.setResultCallback(new ApiHandler.ResultCallback() {

            @Override
            public void onResult(ApiResponse apiResponse) {
                // Status 0 with success false, and any status other than 0, 1 and -1, do nothing,
                // leaving the list empty.
                switch (apiResponse.status) {
                    case 0: //Correct Response
                        if (apiResponse.success == true) {
                            try {
                                JSONArray charityArray = apiResponse.data.getJSONArray("charities");
                                charities = new ArrayList();

                                // An empty list shows an error and leaves the screen after 2000
                                // ms; no adapter is set in that case.
                                if (charityArray.length() == 0) {
                                    MessageDialogs.showErrorMessage(context, context.getResources().getString(R.string.app_fa_empty_charity_list));
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onBackPressed();
                                        }
                                    }, 2000);
                                    return;
                                }

                                for (int i = 0; i < charityArray.length(); i++) {
                                    JSONObject charityObject = charityArray.getJSONObject(i);
                                    CharityItem charity = new CharityItem();
                                    charity.id = charityObject.getString("id");
                                    charity.name = charityObject.getString("name");
                                    // The stored logo is the server path prefixed with the value
                                    // of AppHelper.getPicUrl().
                                    charity.logo = AppHelper.getPicUrl() + charityObject.getString("logo");
                                    charity.description = charityObject.getString("description");

                                    charities.add(charity);

                                }
                                // end for loop

                                CharityAdapter adapter = new CharityAdapter(context, charities);
                                charityList.setAdapter(adapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1: //Correct Response with Status=Failed
                    case -1: //Incorrect Response
                        MessagePopup.showErrorGoBack(apiResponse.message, (Activity) context);
                        break;

                }
            }
        });

        api.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorGoBack(context.getResources().getString(R.string.app_fa_error_response), (Activity) context);
            }
        });
    }

    public void setupListeners() {
        // The watcher formats the typed amount with separators; the pay handler strips them with
        // removeSeparators before sending.
        amountInput.addTextChangedListener(new ThousandsSeparatorWatcher(amountInput));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        charityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The amount is cleared so that a previous entry does not carry over, and Picasso
                // loads the logo URL built in loadCharities.
                amountInput.setText("");
                Picasso.get().load(charities.get(position).logo).into(logoView);
                nameLabel.setText(charities.get(position).name);

                bottomSheet.show();

                // The listener is replaced on each row tap, so the ID sent always comes from the
                // last row opened.
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet closes before validation, so after an empty-amount error the
                        // user must tap the row again to retry.
                        bottomSheet.dismiss();
                        UiUtils.hideKeyboard((Activity) context);
                        if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
                            MessageDialogs.showErrorMessage(context, context.getResources().getString(R.string.app_fa_empty_amount));
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            // Only digits are sent for the amount, and unlike the charge flow no
                            // MobileNumber or Tarabord parameter is included.
                            params.put("Amount", ThousandsSeparatorWatcher.removeSeparators(amountInput.getText().toString().trim()));
                            params.put("ID", charities.get(position).id);
                            params.put("Type", "charity");

                            Intent i = new Intent(context, PaymentActivity.class);
                            i.putExtra("params", params);
                            api.requestGateways(i);
                        }
                    }
                });
            }
        });
    }
}
