/*
 * Collects a mobile number, works out its operator and SIM type, and hands a top-up order to the
 * payment flow. onCreate binds views, wires listeners and requests number prefixes from the
 * server, which are stored in AppHelper.operatorPrefixes. Each change in the number field then
 * runs detectOperator against those prefixes, which lights one operator logo and fills the
 * SIM-type picker. The buy button validates the number and turns operatorType and the picker index
 * into productId. It sets tarabordFlag by comparing the detected operator with the chosen one,
 * then passes the parameters inside a PaymentActivity intent to ApiHandler.requestGateways.
 */
package com.meldanex.toseasrshomal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.loan.model.OperatorPrefix;
import app.model.StoredNumber;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.app.PhoneNumberDatabase;
import com.meldanex.toseasrshomal.pay.PaymentActivity;
import com.meldanex.toseasrshomal.view.AutoCompleteEditTextMono;
import com.meldanex.toseasrshomal.view.HorizontalPicker;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.ScrollableHorizontalPicker;
import com.meldanex.toseasrshomal.view.TapTargetHelper;
import com.meldanex.toseasrshomal.view.ThousandsSeparatorWatcher;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.model.ApiResponse;
import app.network.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own amount-picker listener, so picker taps and selections write straight
 * into selectedAmount.
 */
public class ChargeActivity extends AppCompatActivity implements ScrollableHorizontalPicker.OnItemClickedListener, ScrollableHorizontalPicker.OnItemSelectedListener {

    Context context = this;

    ApiHandler api;
    AppPreferences preferences;
    PhoneNumberDatabase numberDatabase;

    ImageView backButton;
    FancyButton buyButton;
    ImageView imgIcon;
    ImageView imgMyNumber;
    ImageView imgContactNumber;
    ImageView imgMci;
    ImageView imgRightel;
    ImageView imgIrancell;
    AutoCompleteEditTextMono mobileNumberInput;
    HorizontalPicker simCardPicker;

    /**
     * Loaded from R.array.chargeAmounts in setupAmountPicker; the picker callbacks use their index
     * directly into this array.
     */
    CharSequence[] amountOptions;

    private int productId; //11:Irancell prepaid 12:Irancell permanent 13:Irancell amazing 21:MCI 31:Rightel prepaid 33:Rightel amazing
    /**
     * Set only in the buy handler: 1 when a prefix-detected operator exists and differs from the
     * operator selected at that moment, otherwise 0.
     */
    private int tarabordFlag; // 0 : Not Tarabod / 1 : Tarabod
    /**
     * Used as is until the amount picker fires onItemClicked or onItemSelected and replaces it
     * with the picker text.
     */
    private String selectedAmount = "50000";
    private int operatorType = -1; //1:Irancell 2:MCI 3:Rightel
    /**
     * Holds the operator found from the number prefix, while operatorType holds the one currently
     * shown; the two differ only after the user taps a logo other than the detected one.
     */
    private int previousOperatorType = -1; //1:Irancell 2:MCI 3:Rightel

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charge);

        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.activity_charge);

        api = new ApiHandler(context);
        preferences = new AppPreferences(context);
        numberDatabase = new PhoneNumberDatabase(context);

        // bindViews must run first because it assigns the view fields that the listeners and the
        // prefix callback read.
        bindViews();
        loadPreNumbers();
    }

    /**
     * Maps operatorType plus the SIM picker index to productId using the codes listed on that
     * field. Both productId and tarabordFlag are reset to 0 first, so no operator, or an index
     * outside the listed ones, leaves productId at 0. Example: Rightel with picker index 1 gives
     * 31.
     */
    public void updateProductId() {
        productId = 0;
        tarabordFlag = 0;

        switch (operatorType) {

            case 1: //Irancell
                // Indices follow the item order built in selectIrancell: index 0, the first item,
                // gives 13, and index 2, the default set there, gives 11.
                switch (simCardPicker.getSelectedIndex()) {
                    case 0: //Extra
                        productId = 13;
                        break;
                    case 1: //Daemi
                        productId = 12;
                        break;
                    case 2: //Eatebari
                        productId = 11;
                        break;
                    default:
                        break;
                }
                break;

            case 2: //Hamrahe-Aval(MCI)
                productId = 21;
                break;

            case 3: //Rightel
                // Indices follow the two items built in selectRightel; index 1, the default set
                // there, gives 31.
                switch (simCardPicker.getSelectedIndex()) {
                    case 0: //Extra
                        productId = 33;
                        break;
                    case 1: //Eatebari
                        productId = 31;
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Needs at least four characters; shorter input clears the operator and the detected one.
     * Prefixes come from AppHelper.operatorPrefixes, which is filled by loadPreNumbers, so before that
     * response arrives nothing matches. When no prefix matches, the current operator is left
     * untouched.
     */
    public void detectOperator(String mobileNumber) {
        // Only the first four characters are compared; for example, "09120000000" is checked as
        // "0912".
        if (mobileNumber.length() >= 4) {
            // The loop does not stop at a match, so if several entries share the same prefix, the
            // last one decides the operator.
            for (int i = 0; i < AppHelper.operatorPrefixes.size(); i++) {
                if (mobileNumber.substring(0, 4).equals(AppHelper.operatorPrefixes.get(i).prefix)) {
                    String operator = AppHelper.operatorPrefixes.get(i).operator;

                    int operatorIndex;
                    // Server operator codes "1", "2" and "3" become indices 0 to 2, which the next
                    // switch maps back to operatorType 1 to 3 through the select methods.
                    switch (operator) {
                        case "1":
                            operatorIndex = 0;
                            break;
                        case "2":
                            operatorIndex = 1;
                            break;
                        case "3":
                            operatorIndex = 2;
                            break;
                        default:
                            operatorIndex = -1;
                            break;
                    }
                    switch (operatorIndex) {
                        case 0:
                            // previousOperatorType is recorded here so that the buy handler can
                            // later tell whether the user switched away from the detected
                            // operator.
                            previousOperatorType = 1;
                            selectIrancell();
                            break;
                        case 1:
                            previousOperatorType = 2;
                            selectMci();
                            break;
                        case 2:
                            previousOperatorType = 3;
                            selectRightel();
                            break;
                        default:
                            // An unknown operator code clears both types but leaves the logos and
                            // the SIM picker as they were.
                            operatorType = -1;
                            previousOperatorType = -1;
                            break;
                    }
                }
            }
        } else {
            previousOperatorType = -1;
            clearOperator();
        }
    }

    /**
     * Highlights the Irancell logo, greys the other two and rebuilds the SIM picker with three
     * items, defaulting to index 2 (productId 11). Each call, including each keystroke that
     * matches an Irancell prefix, resets the picker to that default.
     */
    public void selectIrancell() {
        imgIrancell.setImageDrawable(getResources().getDrawable(R.drawable.logo_irancell_crgb));
        imgMci.setImageDrawable(getResources().getDrawable(R.drawable.logo_mci_cbw));
        imgRightel.setImageDrawable(getResources().getDrawable(R.drawable.logo_rightel_cbw));

        operatorType = 1;

        List<HorizontalPicker.PickerItem> list = new ArrayList<>();
        list.add(new HorizontalPicker.TextPickerItem("شگفت انگیز"));
        list.add(new HorizontalPicker.TextPickerItem("دائمی"));
        list.add(new HorizontalPicker.TextPickerItem("اعتباری"));
        simCardPicker.setItems(list, 3);
        simCardPicker.setSelectedIndex(2);
        simCardPicker.setVisibility(View.VISIBLE);
    }

    /**
     * MCI has a single product (21), so the SIM picker is hidden and updateProductId ignores its
     * index.
     */
    public void selectMci() {
        imgIrancell.setImageDrawable(getResources().getDrawable(R.drawable.logo_irancell_cbw));
        imgMci.setImageDrawable(getResources().getDrawable(R.drawable.logo_mci_crgb));
        imgRightel.setImageDrawable(getResources().getDrawable(R.drawable.logo_rightel_cbw));

        operatorType = 2;

        simCardPicker.setVisibility(View.GONE);
    }

    /**
     * Returns to the no-operator state, which the buy handler rejects with app_fa_choose_operator.
     */
    public void clearOperator() {
        imgMci.setImageDrawable(getResources().getDrawable(R.drawable.logo_mci_cbw));
        imgRightel.setImageDrawable(getResources().getDrawable(R.drawable.logo_rightel_cbw));
        imgIrancell.setImageDrawable(getResources().getDrawable(R.drawable.logo_irancell_cbw));

        operatorType = -1;

        simCardPicker.setVisibility(View.GONE);
    }

    /**
     * Same pattern as selectIrancell but with two picker items, defaulting to index 1 (productId
     * 31); each call resets the picker to that default.
     */
    public void selectRightel() {
        imgIrancell.setImageDrawable(getResources().getDrawable(R.drawable.logo_irancell_cbw));
        imgMci.setImageDrawable(getResources().getDrawable(R.drawable.logo_mci_cbw));
        imgRightel.setImageDrawable(getResources().getDrawable(R.drawable.logo_rightel_crgb));

        operatorType = 3;

        List<HorizontalPicker.PickerItem> list = new ArrayList<>();
        list.add(new HorizontalPicker.TextPickerItem("شور انگیز"));
        list.add(new HorizontalPicker.TextPickerItem("اعتباری"));
        simCardPicker.setItems(list, 1);
        simCardPicker.setSelectedIndex(1);
        simCardPicker.setVisibility(View.VISIBLE);
    }

    /**
     * Assigns every view field and shows all three operator logos in their unselected drawables.
     * The SIM picker stays hidden until an operator is chosen, and the amount picker and listeners
     * are built last because they read the fields assigned here.
     */
    public void bindViews() {
        //Views
        backButton = findViewById(R.id.imgBack);
        buyButton = findViewById(R.id.btnBuyCharge);
        imgIcon = findViewById(R.id.imgIcon);
        imgMyNumber = findViewById(R.id.imgMyNumber);
        imgContactNumber = findViewById(R.id.imgContactNumber);
        imgMci = findViewById(R.id.imgMci);
        imgRightel = findViewById(R.id.imgRightel);
        imgIrancell = findViewById(R.id.imgIrancell);
        mobileNumberInput = findViewById(R.id.txtMobileNumber);
        simCardPicker = findViewById(R.id.hpSimcardType);

        //Load Images
        imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_charge));

        imgMyNumber.setColorFilter(getResources().getColor(R.color.app_color_main));
        imgContactNumber.setColorFilter(getResources().getColor(R.color.app_color_main));

        imgMci.setImageDrawable(getResources().getDrawable(R.drawable.logo_mci_cbw));
        imgRightel.setImageDrawable(getResources().getDrawable(R.drawable.logo_rightel_cbw));
        imgIrancell.setImageDrawable(getResources().getDrawable(R.drawable.logo_irancell_cbw));

        //Hides
        simCardPicker.setVisibility(View.GONE);

        setupAmountPicker();

        setupListeners();
    }

    /**
     * Requests the prefix table for the user's stored cellphone. A status 0 response with success
     * true replaces AppHelper.operatorPrefixes with one OperatorPrefix per pre_numbers entry.
     */
    public void loadPreNumbers() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Cellphone", preferences.getUserField("Cellphone"));

        Map<String, String> headers = new HashMap<String, String>();

        api.handleRequest(ApiRequestTypes.getPreNumbers, params, headers);

        api.setResultCallback(new ApiHandler.ResultCallback() {

            @Override
            public void onResult(ApiResponse apiResponse) {
                // Status 0 with success false, and any status other than 0, 1 and -1, do nothing,
                // leaving the prefix list as it was.
                switch (apiResponse.status) {
                    case 0: //Correct Response
                        if (apiResponse.success == true) {
                            try {
                                JSONArray preNumbers = apiResponse.data.getJSONArray("pre_numbers");


                                // The shared list is replaced rather than appended to; if a
                                // JSONException stops the loop, the entries parsed before it stay
                                // in the list.
                                AppHelper.operatorPrefixes = new ArrayList();
                                for (int i = 0; i < preNumbers.length(); i++) {
                                    JSONObject preNumber = preNumbers.getJSONObject(i);
                                    OperatorPrefix operatorPrefix = new OperatorPrefix();
                                    operatorPrefix.prefix = preNumber.getString("pre_number");
                                    operatorPrefix.operator = preNumber.getString("operator");

                                    AppHelper.operatorPrefixes.add(operatorPrefix);
                                }
                                // end for loop
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1: //Correct Response with Status=Failed
                    case -1: //Incorrect Response
                        // Statuses 1 and -1 both pass the server message to
                        // MessagePopup.showErrorGoBack.
                        MessagePopup.showErrorGoBack(apiResponse.message, (Activity) context);
                        break;

                }
            }
        });

        api.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                // A request error has no server message, so the fixed app_fa_error_response string
                // is shown instead.
                MessagePopup.showErrorGoBack(context.getResources().getString(R.string.app_fa_error_response), (Activity) context);
            }
        });
    }

    public void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Stored numbers are looked up under the "charge" key, the same key the buy handler saves
        // under, so numbers used for earlier purchases appear here.
        AppHelper.showStoredNumbersDropdown(context, "charge", mobileNumberInput);

        mobileNumberInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 opens the full stored-numbers sheet instead of filling in a number.
                // The field is cleared, the keyboard is hidden, and the sheet is shown 200 ms
                // later. Other positions copy the StoredNumber's number, which fires the text
                // watcher and so detectOperator.
                if (position == 3) {
                    UiUtils.hideKeyboard((Activity) context);
                    mobileNumberInput.setText("");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.showStoredNumbersSheet(context, "charge", mobileNumberInput);
                        }
                    }, 200);
                } else {
                    mobileNumberInput.setText(((StoredNumber) parent.getAdapter().getItem(position)).number);
                }
            }
        });

        // Each touch reopens the dropdown and sizes it to the field width minus 25 pixels.
        // Returning false lets the field still handle the touch itself.
        mobileNumberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mobileNumberInput.showDropDown();
                mobileNumberInput.setDropDownVerticalOffset(1);
                mobileNumberInput.setDropDownHorizontalOffset(10);
                mobileNumberInput.setDropDownWidth(mobileNumberInput.getWidth() - 25);
                return false;
            }
        });

        imgMyNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText already fires the text watcher's detectOperator; the cursor is moved to
                // the end, and detection then runs again on the same text.
                mobileNumberInput.setText(preferences.getUserField("Cellphone"));
                mobileNumberInput.setSelection(mobileNumberInput.getText().toString().length());
                detectOperator(mobileNumberInput.getText().toString());
            }
        });

        imgContactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 is the value onActivityResult checks to recognise this contact
                // pick.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, 2);
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String errorMessage;

                UiUtils.hideKeyboard((Activity) context);

                // The checks run in order and the first failure picks the message: empty field,
                // failed AppHelper.isMobileNumber, then no operator. Both number checks use the
                // trimmed text.
                if (TextUtils.isEmpty(mobileNumberInput.getText().toString().trim()))
                    errorMessage = context.getResources().getString(R.string.app_fa_validate_empty_mobile_number);
                else if (!AppHelper.isMobileNumber(mobileNumberInput.getText().toString().trim()))
                    errorMessage = context.getResources().getString(R.string.app_fa_validate_incorrect_mobile_number);
                else if (operatorType == -1)
                    errorMessage = context.getResources().getString(R.string.app_fa_choose_operator);
                else {

                    updateProductId();

                    // Example: prefix detection set previousOperatorType to 1 (Irancell) and the
                    // user then tapped MCI, so operatorType is 2 and the flag becomes 1. With no
                    // detection (-1), or the same operator on both sides, it stays 0.
                    if (!(previousOperatorType == -1 || previousOperatorType == operatorType)) {
                        tarabordFlag = 1;
                    } else {
                        tarabordFlag = 0;
                    }

                    // Rightel productId 33 with a separator-stripped amount of 10000 stops here
                    // with an error, and nothing is sent or saved.
                    if (productId == 33 && ThousandsSeparatorWatcher.removeSeparators(selectedAmount).equals("10000")) {
                        MessageDialogs.showErrorMessage(context, context.getResources().getString(R.string.app_fa_rightel_extra_more_than_10000));
                        return;
                    }

                    // MobileNumber is sent as typed, without the trim used during validation.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Amount", ThousandsSeparatorWatcher.removeSeparators(selectedAmount));
                    params.put("ID", String.valueOf(productId));
                    params.put("Type", "charge");
                    params.put("MobileNumber", mobileNumberInput.getText().toString());
                    params.put("Tarabord", String.valueOf(tarabordFlag));

                    // The parameters travel as a HashMap extra. requestGateways receives the
                    // prepared intent instead of this activity starting PaymentActivity itself.
                    Intent i = new Intent(context, PaymentActivity.class);
                    i.putExtra("params", params);
                    api.requestGateways(i);

                    // The number is saved under "charge" so it appears in the dropdown set up in
                    // setupListeners. This runs as soon as requestGateways returns, whatever the
                    // payment result.
                    numberDatabase.saveNumber(mobileNumberInput.getText().toString(), null, "charge");

                    return;

                }

                // Reached only when one of the checks above set errorMessage, because the success
                // branch returns first.
                MessageDialogs.showErrorMessage(context, errorMessage);
            }
        });

        // A logo tap sets operatorType only, and previousOperatorType keeps the detected value,
        // which is how the buy handler spots a switch.
        imgIrancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectIrancell();
            }
        });

        imgMci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMci();
            }
        });

        imgRightel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRightel();
            }
        });

        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every change, so a manual operator choice made before the number is
                // complete is overwritten as soon as a matching prefix is typed.
                detectOperator(mobileNumberInput.getText().toString());

                // At exactly 11 characters, the keyboard is hidden and a hint pointing at the
                // operator row is shown through TapTargetHelper.showTapTargetOnce under the key
                // "TTV_Charge_Tarabord".
                if (mobileNumberInput.getText().toString().length() == 11) {
                    UiUtils.hideKeyboard((Activity) context);
                    TapTargetHelper.showTapTargetOnce(context, R.id.lytOperators, getResources().getString(R.string.app_fa_if_tarabord_choose_operator), "TTV_Charge_Tarabord");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void setupAmountPicker() {
        amountOptions = getResources().getStringArray(R.array.chargeAmounts);

        ScrollableHorizontalPicker scrollableHorizontalPicker = findViewById(R.id.picker);
        scrollableHorizontalPicker.setOnItemClickedListener(this);
        scrollableHorizontalPicker.setOnItemSelectedListener(this);
        scrollableHorizontalPicker.setValues(amountOptions);
        // Index 2 marks the third amount as selected on the picker; selectedAmount changes only
        // when one of the callbacks below fires.
        scrollableHorizontalPicker.setSelectedItem(2);
    }

    @Override
    public void onItemClicked(int index) {
        // Both callbacks store the raw picker text, which may contain separators; the buy handler
        // strips them before comparing or sending the amount.
        selectedAmount = amountOptions[index].toString();
    }

    @Override
    public void onItemSelected(int index) {
        selectedAmount = amountOptions[index].toString();
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        // Only a successful pick from the request started by imgContactNumber (code 2) is handled;
        // a cancelled pick does not return RESULT_OK and is ignored.
        if (reqCode == 2 && resCode == RESULT_OK) {
        /*
         * if the request code and result code match that of the   picking a contact
         *  then we read the contacts content through a cursor
         *  */

            String contactNumber = "";
            // getData() gets us the picked contact's content URI
            Uri uri = data.getData();
            // get a cursor pointing to this contacts phone number data
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();

            // retrieves the contacts phone number
            int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            contactNumber = cursor.getString(column);
            cursor.close();

            // Example: "+98 912-000-0000" loses its spaces and dashes to become "+989120000000",
            // then +98 becomes 0, giving "09120000000". setText passes that through the text
            // watcher, and detectOperator then runs again.
            if (contactNumber != null) {
                // strip whitespace and dashes
                contactNumber = contactNumber.replaceAll("\\s+", "");
                contactNumber = contactNumber.replaceAll("-", "");

                //replace +98 with 0
                if (contactNumber.startsWith("+98")) {
                    contactNumber = contactNumber.replace("+98", "0");
                }

                mobileNumberInput.setText(contactNumber);
                // The cursor is moved to the end of the inserted number so that further typing
                // appends to it.
                mobileNumberInput.setSelection(mobileNumberInput.getText().length());
                detectOperator(mobileNumberInput.getText().toString());

            }
        }
    }
}
