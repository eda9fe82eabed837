/*
 * Lets a user enter a four-part account code and a date range, asks the server for the matching
 * transactions and shows them in a list. onCreate loads the layout, creates the API client and
 * preferences, then initViews binds the views, fills in the defaults and calls setListeners. The
 * search button checks the inputs and calls requestTurnover, whose result callback fills the list
 * and swaps the inquiry panel for the response panel. The date fields are filled only by a date
 * picker, which reports back through onDateSet, and the new-inquiry controls swap the two panels
 * back.
 */
package com.meldanex.toseasrshomal.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.loan.list.TurnoverAdapter;
import app.model.ApiResponse;
import app.loan.model.TransactionRecord;
import app.network.ApiHandler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;
import com.meldanex.toseasrshomal.view.DatePicker.DatePickerLauncher;
import com.meldanex.toseasrshomal.view.DatePicker.date.DatePickerDialog;
import com.meldanex.toseasrshomal.view.DatePicker.util.CalendarDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnoverActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    Context context = this;
    ListView turnoverList;
    EditText accountPart1, accountPart2, accountPart3, accountPart4;
    LinearLayout iconBackground;
    ImageView iconImage, backImage;

    ExpandableLayout inquiryLayout, responseLayout;
    ImageView newInquiryIcon;
    TextView newInquiryLabel;
    FancyButton searchButton;
    EditText toDateInput, fromDateInput;

    ApiHandler apiClient;
    AppPreferences session;

    /**
     * Rebuilt from scratch on every successful response with status 0, so results from an earlier
     * search are never mixed in.
     */
    List<TransactionRecord> transactions;
    List<TransactionRecord> filteredTransactions;

    /**
     * Sends the code and two dates as form parameters, with the cellphone read from the stored
     * user session. The outcome arrives later through the result and error callbacks registered
     * below on the shared apiClient.
     */
    public void requestTurnover(String code, String fromDate, String toDate) {

        // The dates are expected without separators here, e.g. "yyyyMMdd", because the search
        // handler strips the slashes before calling.
        Map<String, String> params = new HashMap<>();
        params.put("Cellphone", session.getUserField("Cellphone"));
        params.put("Code", code);
        params.put("FromDate", fromDate);
        params.put("ToDate", toDate);

        Map<String, String> headers = new HashMap<>();
        apiClient.handleRequest(ApiRequestTypes.getTurnover, params, headers);
        apiClient.setResultCallback(new ApiHandler.ResultCallback() {

            @Override
            public void onResult(ApiResponse result) {

                switch (result.status) {

                    // Status 0 with success false falls through to the break and shows nothing;
                    // statuses other than 0, 1 and -1 are also ignored.
                    case 0:
                        if (result.success) {
                            try {

                                JSONArray array = result.data.getJSONArray("transactions");

                                transactions = new ArrayList<>();
                                filteredTransactions = new ArrayList<>();

                                // An empty array means there is nothing to show: the user sees a
                                // message and, 2000 ms later, leaves the screen. The break exits
                                // the switch, so no adapter is set and the panels stay as they
                                // are.
                                if (array.length() == 0) {
                                    MessageDialogs.show(context, context.getResources().getString(R.string.app_fa_empty_transaction_list));
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onBackPressed();
                                        }
                                    }, 2000);
                                    break;
                                }

                                // Each field is read with getString, so a transaction object
                                // missing any of these keys throws JSONException and aborts the
                                // whole list.
                                for (int pos = 0; pos < array.length(); pos++) {

                                    JSONObject object = array.getJSONObject(pos);
                                    TransactionRecord record = new TransactionRecord();

                                    record.type = object.getString("Type");
                                    record.pType = object.getString("PType");
                                    record.amount = object.getString("Amount");
                                    record.balance = object.getString("Balance");
                                    record.time = object.getString("Time");
                                    record.date = object.getString("Date");
                                    record.description = object.getString("Description");
                                    record.serial = object.getString("Serial");

                                    transactions.add(record);

                                }

                                // The inquiry panel collapses first. The response panel opens 1000
                                // ms later with a green circle and check mark, so the two
                                // animations run one after the other.
                                turnoverList.setAdapter(new TurnoverAdapter(context, transactions));
                                inquiryLayout.collapse(true);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        responseLayout.expand(true);
                                        iconBackground.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_green));
                                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_check_mark));

                                    }
                                }, 1000);

                            } catch (JSONException e) {
                                // On malformed data the exception is only printed, so the inquiry
                                // panel stays open and the user gets no message.
                                e.printStackTrace();
                            }
                        }
                        break;

                    // For both 1 and -1 the text comes from the server message in the response.
                    case 1:
                    case -1:
                        MessagePopup.showErrorDismiss(result.message, (Activity) context);
                        break;
                }
            }
        });

        // Covers failures where no ApiResponse was produced, so a fixed resource string is shown
        // instead of a server message.
        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorDismiss(getResources().getString(R.string.app_fa_error_response), (Activity) context);
            }
        });

    }

    /**
     * Must run after setContentView, because every findViewById here depends on that layout. The
     * panels start with inquiry open and response hidden.
     */
    public void initViews() {

        backImage = findViewById(R.id.imgBack);
        turnoverList = findViewById(R.id.listViewTurnover);
        LinearLayout optionsLayout = findViewById(R.id.lytOptions);
        iconBackground = findViewById(R.id.lytIconBackground);
        iconImage = findViewById(R.id.imgIcon);
        fromDateInput = findViewById(R.id.txtFromDate);
        toDateInput = findViewById(R.id.txtToDate);
        accountPart1 = findViewById(R.id.txtAccountNumberP1);
        accountPart2 = findViewById(R.id.txtAccountNumberP2);
        accountPart3 = findViewById(R.id.txtAccountNumberP3);
        accountPart4 = findViewById(R.id.txtAccountNumberP4);
        searchButton = findViewById(R.id.btnSearch);

        inquiryLayout = findViewById(R.id.expandableInquiry);
        responseLayout = findViewById(R.id.expandableResponse);

        newInquiryIcon = findViewById(R.id.imgNewInquiryResponse);
        newInquiryLabel = findViewById(R.id.lblNewInquiryResponse);

        inquiryLayout.setVisibility(View.VISIBLE);
        inquiryLayout.setExpanded(true);
        responseLayout.setVisibility(View.GONE);
        responseLayout.setExpanded(false);

        newInquiryIcon.setColorFilter(context.getResources().getColor(R.color.app_color_green_1));
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_turnover));
        iconImage.setColorFilter(getResources().getColor(R.color.app_color_white));

        // The "Code" extra prefills the account fields and must hold at least four slash-separated
        // parts, e.g. "a/b/c/d" fills parts 1 to 4 in order.
        if(getIntent().hasExtra("Code")) {

            String[] code = getIntent().getStringExtra("Code").split("/");
            accountPart1.setText(code[0]);
            accountPart2.setText(code[1]);
            accountPart3.setText(code[2]);
            accountPart4.setText(code[3]);

        }

        // Keeps the keyboard from popping up when the screen opens, since the first focused view
        // may be an account field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Defaults are set before the listeners so the date fields already hold parseable text
        // when first clicked.
        setDefaultDates();
        setListeners();

    }

    public void setListeners() {

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no input type the fields cannot be typed into; their text only comes from
        // setDefaultDates or onDateSet.
        fromDateInput.setInputType(InputType.TYPE_NULL);
        toDateInput.setInputType(InputType.TYPE_NULL);

        turnoverList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over the gesture so the list can scroll on its own.
                // Returning false still lets the ListView handle the touch itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        fromDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today unless the field holds a full ten-character yyyy/MM/dd
                // value.
                CalendarDate today = new CalendarDate();

                int yearInt = today.getYear();
                int monthInt = today.getMonth() + 1;
                int dayInt = today.getDay();

                if (!TextUtils.isEmpty(fromDateInput.getText().toString())) {

                    String date = fromDateInput.getText().toString();

                    // expected format: yyyy/MM/dd
                    if (date.length() == 10) {

                        // For "yyyy/05/09", year comes from characters 0 to 3, month from "05" and
                        // day from "09". When the tens digit is zero, only the single digit after
                        // it is parsed, giving month 5 and day 9.
                        yearInt = Integer.valueOf(date.substring(0, 4));
                        monthInt = Integer.valueOf(date.substring(5, 7));

                        if (String.valueOf(date.charAt(5)).equals("0")) {
                            monthInt = Integer.valueOf(date.substring(6, 7));
                        }

                        dayInt = Integer.valueOf(date.substring(8, 10));

                        if (String.valueOf(date.charAt(8)).equals("0")) {
                            dayInt = Integer.valueOf(date.substring(9, 10));
                        }

                    }
                }

                // The month is handed over one lower, zero-based. The tag "FromDate" comes back
                // through onDateSet to choose which field to fill.
                DatePickerLauncher.show(context, yearInt, monthInt - 1, dayInt, "FromDate");
            }
        });

        // Same parsing as the from-date field, but it reads toDateInput and tags the picker
        // "ToDate".
        toDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CalendarDate today = new CalendarDate();
                int yearInt = today.getYear();
                int monthInt = today.getMonth() + 1;
                int dayInt = today.getDay();

                if (!TextUtils.isEmpty(toDateInput.getText().toString())) {

                    String date = toDateInput.getText().toString();

                    // expected format: yyyy/MM/dd
                    if (date.length() == 10) {

                        yearInt = Integer.valueOf(date.substring(0, 4));
                        monthInt = Integer.valueOf(date.substring(5, 7));

                        if (String.valueOf(date.charAt(5)).equals("0")) {
                            monthInt = Integer.valueOf(date.substring(6, 7));
                        }

                        dayInt = Integer.valueOf(date.substring(8, 10));

                        if (String.valueOf(date.charAt(8)).equals("0")) {
                            dayInt = Integer.valueOf(date.substring(9, 10));
                        }

                    }
                }

                DatePickerLauncher.show(context, yearInt, monthInt - 1, dayInt, "ToDate");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order, account parts first, then from date, then to date, and only
                // the first failing check shows a message. Account parts are trimmed, so
                // whitespace-only input counts as empty.
                if (TextUtils.isEmpty(accountPart1.getText().toString().trim()) || TextUtils.isEmpty(accountPart2.getText().toString().trim()) || TextUtils.isEmpty(accountPart3.getText().toString().trim()) || TextUtils.isEmpty(accountPart4.getText().toString().trim())) {

                    MessageDialogs.show(context, context.getResources().getString(R.string.app_fa_empty_loan_number));

                } else if (TextUtils.isEmpty(fromDateInput.getText().toString())) {

                    MessageDialogs.show(context, context.getResources().getString(R.string.app_fa_enter_from_date));

                } else if (TextUtils.isEmpty(toDateInput.getText().toString())) {

                    MessageDialogs.show(context, context.getResources().getString(R.string.app_fa_enter_to_date));

                } else {

                    UiUtils.hideKeyboard((Activity) context);

                    // The four trimmed parts are joined back into "p1/p2/p3/p4", while the dates
                    // lose their slashes, e.g. "yyyy/05/09" becomes "yyyy0509".
                    requestTurnover(accountPart1.getText().toString().trim() + "/" + accountPart2.getText().toString().trim() + "/" + accountPart3.getText().toString().trim() + "/" + accountPart4.getText().toString().trim(), fromDateInput.getText().toString().replace("/", ""), toDateInput.getText().toString().replace("/", ""));
                }
            }
        });

        // Resets for another search: the fields are cleared and then refilled from the "Code"
        // extra if it is present. The response panel collapses, and 1000 ms later the inquiry
        // panel reopens with the app circle and search icon. The earlier list adapter is not
        // cleared here.
        newInquiryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                accountPart1.setText("");
                accountPart2.setText("");
                accountPart3.setText("");
                accountPart4.setText("");

                responseLayout.collapse(true);

                if(getIntent().hasExtra("Code")) {

                    String[] code = getIntent().getStringExtra("Code").split("/");
                    accountPart1.setText(code[0]);
                    accountPart2.setText(code[1]);
                    accountPart3.setText(code[2]);
                    accountPart4.setText(code[3]);

                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        inquiryLayout.expand(true);
                        iconBackground.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));

                    }
                }, 1000);

            }
        });

        // Does exactly the same as the new-inquiry icon, so the label and the icon act as one
        // control.
        newInquiryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                accountPart1.setText("");
                accountPart2.setText("");
                accountPart3.setText("");
                accountPart4.setText("");

                responseLayout.collapse(true);

                if(getIntent().hasExtra("Code")) {

                    String[] code = getIntent().getStringExtra("Code").split("/");
                    accountPart1.setText(code[0]);
                    accountPart2.setText(code[1]);
                    accountPart3.setText(code[2]);
                    accountPart4.setText(code[3]);

                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        inquiryLayout.expand(true);
                        iconBackground.setBackground(context.getResources().getDrawable(R.drawable.circle_shape_app));
                        iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));

                    }
                }, 1000);

            }
        });

    }

    /**
     * Builds both dates as yyyy/MM/dd with zero-padded month and day. The code treats
     * today.getMonth() as zero-based, so adding 1 gives 1 to 12.
     */
    public void setDefaultDates() {

        // from date defaults to the same day of the previous month, to date to today
        CalendarDate today = new CalendarDate();
        int fromMonth = today.getMonth() + 1;
        int fromYear = today.getYear();
        int toMonth = today.getMonth() + 1;
        int toYear = today.getYear();

        // Stepping back from January wraps to December of the year before, e.g. month 1 of year Y
        // becomes month 12 of year Y-1. The day of the month is kept unchanged.
        if (fromMonth == 1) {
            fromMonth = 12;
            fromYear -= 1;
        } else {
            fromMonth -= 1;
        }

        String month = String.valueOf(fromMonth);
        if (fromMonth < 10)
            month = "0" + fromMonth;
        String toMonthText = String.valueOf(toMonth);
        if (toMonth < 10)
            toMonthText = "0" + toMonth;

        String day = String.valueOf(today.getDay());
        if (today.getDay() < 10)
            day = "0" + today.getDay();
        String toDay = String.valueOf(today.getDay());
        if (today.getDay() < 10)
            toDay = "0" + today.getDay();

        String fromDate = String.valueOf(fromYear) + "/" + month + "/" + day;
        String toDate = String.valueOf(toYear) + "/" + toMonthText + "/" + toDay;

        // A "FirstStep" extra replaces only the from date and is used as given. It must be in
        // yyyy/MM/dd form for the picker to open on it rather than on today.
        if(getIntent().hasExtra("FirstStep"))
            fromDateInput.setText(getIntent().getStringExtra("FirstStep"));
        else fromDateInput.setText(fromDate);

        toDateInput.setText(toDate);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker reports a zero-based month, so adding 1 gives the 1 to 12 value stored in the
        // text.
        monthOfYear = monthOfYear + 1;

        // The tag set when the picker was launched picks the target field. A tag matching neither
        // string leaves both fields unchanged.
        if (view.getTag().equals("FromDate")) {

            fromDateInput.setText(String.valueOf(year) + "/" + AppHelper.twoDigits(monthOfYear) + "/" + AppHelper.twoDigits(dayOfMonth));

        }

        if (view.getTag().equals("ToDate")) {

            toDateInput.setText(String.valueOf(year) + "/" + AppHelper.twoDigits(monthOfYear) + "/" + AppHelper.twoDigits(dayOfMonth));

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnover);

        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.activity_turnover);

        // The client and preferences must exist before any search click, since requestTurnover
        // uses both. They are created before initViews, which attaches that click handler.
        apiClient = new ApiHandler(context);
        session = new AppPreferences(context);

        initViews();
    }
}
