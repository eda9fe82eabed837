/*
 * Signs a user in by phone in up to three steps, each shown in its own expandable panel. First it
 * requests an activation code for an 11-character mobile number, then it verifies that code, and
 * then it registers a name if the server asks for it. Each step sends one request through the
 * shared ApiHandler and sets its own result and error callbacks on it. mobileNumber and
 * activationCode are stored when their buttons pass the checks, and register reuses them later, so
 * the steps must run in order. When login or registration succeeds, the user is marked logged in,
 * the name and cellphone are saved, and after two seconds the passcode setup screen or the main
 * screen opens.
 */
package com.meldanex.toseasrshomal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiHandler;
import app.model.ApiResponse;
import app.widget.text.FormEditText;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    Context context = LoginActivity.this;
    ApiHandler apiClient;
    private AppPreferences userPreferences;
    ImageView backImage;

    ExpandableLayout requestCodeLayout;
    ExpandableLayout verifyCodeLayout;
    ExpandableLayout registerLayout;
    FormEditText mobileInput;
    FormEditText codeInput;
    FormEditText nameInput;
    FancyButton requestCodeButton;
    FancyButton verifyCodeButton;
    FancyButton retryButton;
    FancyButton registerButton;

    /**
     * The request button and the verify button fill these, and the register button reads them
     * later. It sends the activation code as the password.
     */
    String mobileNumber;
    String activationCode;

    /**
     * Waits 2000 ms (2 * 1000) before choosing the next screen. It opens LaunchActivity with
     * Define set to true when a passcode is needed, and MainActivity otherwise. finishAffinity
     * then closes this activity and the ones below it in the task.
     */
    public void openNextScreen() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent nextScreen = null;

                if (userPreferences.needPasscode() == true) {
                    nextScreen = new Intent(context, LaunchActivity.class);
                    nextScreen.putExtra("Define", true);
                }else if (userPreferences.needPasscode() == false){
                    nextScreen = new Intent(context, MainActivity.class);
                } else {
                    return;
                }

                startActivity(nextScreen);
                finishAffinity();

            }
        }, 2 * 1000);
    }

    public void findViews() {

        backImage = findViewById(R.id.imgBack);
        // Hidden with INVISIBLE rather than GONE, so the icon still keeps its space in the layout.
        backImage.setVisibility(View.INVISIBLE);

        mobileInput = findViewById(R.id.txtMobileNumber);
        codeInput = findViewById(R.id.txtVerificationCode);
        nameInput = findViewById(R.id.txtName);

        requestCodeButton = findViewById(R.id.btnRequestActivationCode);
        verifyCodeButton = findViewById(R.id.btnVerifyActivationCode);
        retryButton = findViewById(R.id.btnTryAgain);
        registerButton = findViewById(R.id.btnRegister);


        requestCodeLayout = findViewById(R.id.expandableRequestActivationCode);
        verifyCodeLayout = findViewById(R.id.expandableVerifyActivationCode);
        registerLayout = findViewById(R.id.expandableRegister);

        // Only the request panel starts open. The other two start GONE and collapsed until
        // showCodeSent or showRegisterLayout expands them.
        requestCodeLayout.setVisibility(View.VISIBLE);
        requestCodeLayout.setExpanded(true);
        verifyCodeLayout.setVisibility(View.GONE);
        verifyCodeLayout.setExpanded(false);
        registerLayout.setVisibility(View.GONE);
        registerLayout.setExpanded(false);

        setListeners();
    }

    public void setListeners() {

        requestCodeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View view) {

                // Runs on every tap, before the number is checked and whether or not the check
                // passes.
                SplashScreen splashScreen = new SplashScreen();
                splashScreen.checkFirstStart(LoginActivity.this);

                if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                    mobileInput.setError(getResources().getString(R.string.app_fa_validate_empty_mobile_number));
                } else if (mobileInput.getText().toString().trim().length() != 11 ||
                        AppHelper.isMobileNumber(mobileInput.getText().toString().trim()) == false) {
                    mobileInput.setError(getResources().getString(R.string.app_fa_validate_incorrect_mobile_number));
                } else {
                    // Saved before the server answers, so this field holds the last number that
                    // passed the checks, and register later sends it.
                    mobileNumber = mobileInput.getText().toString().trim();
                    UiUtils.hideKeyboard((Activity) context);
                    requestActivationCode(mobileInput.getText().toString().trim());
                }
            }
        });

        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    codeInput.setError(getResources().getString(R.string.app_fa_empty_activation_code));
                } else {
                    activationCode = codeInput.getText().toString().trim();
                    UiUtils.hideKeyboard((Activity) context);
                    // Reads the input again. After a code is sent, showCodeSent disables the
                    // input, so it still matches mobileNumber.
                    verifyCode(mobileInput.getText().toString().trim(), codeInput.getText().toString().trim());
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the previous code before asking for a new one. This tap is only possible
                // once startRetryCountdown has enabled the button again.
                codeInput.setText("");
                requestActivationCode(mobileInput.getText().toString().trim());
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked and sent without trim, unlike the other inputs.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    nameInput.setError(getResources().getString(R.string.app_fa_validate_empty_name));
                } else {
                    UiUtils.hideKeyboard((Activity) context);
                    // The type is always "Client". Cellphone and password come from the stored
                    // fields, not from what the inputs show now.
                    register(mobileNumber, nameInput.getText().toString(), activationCode, "Client");
                }
            }
        });

    }

    /**
     * Sends the registration with the verified activation code as Password. The headers carry the
     * device id, plus an Authorization value that AppHelper.basicAuthHeader builds from the
     * cellphone and that same device id.
     */
    public void register(String cellphone, String name, String password, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("Cellphone", cellphone);
        params.put("Name", name);
        params.put("Password", password);
        params.put("Type", type);

        Map<String, String> headers = new HashMap<>();
        headers.put("Device-Id", AppHelper.getAndroidId(context));
        headers.put("Authorization", AppHelper.basicAuthHeader(cellphone, AppHelper.getAndroidId(context)));
        apiClient.handleRequest(ApiRequestTypes.registerUser, params, headers);

        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // Here status 0 means logged in, -1 means an error and 1 only shows a message.
                // verifyCode reverses this, since there status 1 logs the user in.
                switch (response.status) {
                    case -1:
                        MessageDialogs.showError(context, response.message);
                        break;
                    case 1:
                        MessageDialogs.showSuccess(context, response.message);
                        break;
                    case 0:
                        MessageDialogs.showSuccess(context, response.message);
                        // The logged-in flag is set before response.success and the user data are
                        // checked. So it stays true even when success is false or parsing fails.
                        userPreferences.setLoggedIn(true);
                        if (response.success) {
                            try {
                                JSONObject user = response.data.getJSONObject("user");
                                userPreferences.saveUser(user.getString("name"), user.getString("cellphone"));
                                openNextScreen();
                            } catch (JSONException e) {
                                // A missing user object or field is only printed, so the screen
                                // stays open and no navigation happens.
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });
        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessageDialogs.showError(context, getResources().getString(R.string.app_fa_error_response));
            }
        });
    }

    /**
     * Both the request button and the retry button call this. On status 0 it locks the retry
     * button for 30 seconds and moves to the code panel, while statuses other than 0 and -1 show
     * nothing.
     */
    public void requestActivationCode(String cellPhone) {
        Map<String, String> params = new HashMap<>();
        params.put("Cellphone", cellPhone);

        Map<String, String> headers = new HashMap<>();
        headers.put("Device-Id", AppHelper.getAndroidId(context));
        apiClient.handleRequest(ApiRequestTypes.requestActivationCode, params, headers);

        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                switch (response.status) {
                    case 0:
                        MessageDialogs.showSuccess(context, response.message);
                        startRetryCountdown();
                        showCodeSent();
                        break;
                    case -1:
                        MessageDialogs.showError(context, response.message);
                        break;
                }
            }
        });
        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessageDialogs.showError(context, getResources().getString(R.string.app_fa_error_response));
            }
        });
    }

    public void showRegisterLayout() {
        // The register panel starts expanding 1000 ms after the verify panel starts collapsing.
        verifyCodeLayout.collapse(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                registerLayout.expand(true);
            }
        }, 1000);
    }

    /**
     * Disables the retry button and dims it to alpha 0.5, then restores both after 30 * 1000 =
     * 30000 ms.
     */
    public void startRetryCountdown() {
        retryButton.setEnabled(false);
        retryButton.setAlpha(0.5f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryButton.setAlpha(1.0f);
                retryButton.setEnabled(true);
            }
        }, 30 * 1000);
    }

    public void showCodeSent() {
        // Locks the request button and the number after a code is sent. The button also turns
        // green and shows the sent text.
        requestCodeButton.setEnabled(false);
        mobileInput.setEnabled(false);
        requestCodeButton.setBackgroundColor(getResources().getColor(R.color.app_color_green_1));
        requestCodeButton.setText(getResources().getString(R.string.app_fa_successful_send_activation_code));
        requestCodeLayout.collapse(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyCodeLayout.expand(true);
            }
        }, 1000);
    }

    /**
     * Sends the cellphone and code with the same Device-Id and Authorization headers that register
     * builds.
     */
    public void verifyCode(String cellPhone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("Cellphone", cellPhone);
        params.put("Code", code);

        Map<String, String> headers = new HashMap<>();
        headers.put("Device-Id", AppHelper.getAndroidId(context));
        headers.put("Authorization", AppHelper.basicAuthHeader(cellPhone, AppHelper.getAndroidId(context)));
        apiClient.handleRequest(ApiRequestTypes.verifyActivationCode, params, headers);

        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // Status 0 opens the name panel so the user can register. Status 1 logs the user
                // in straight away, the same way register handles its own status 0.
                switch (response.status) {
                    case -1:
                        MessageDialogs.showError(context, response.message);
                        break;
                    case 0:
                        MessageDialogs.showSuccess(context, response.message);
                        showRegisterLayout();
                        break;
                    case 1:
                        MessageDialogs.showSuccess(context, response.message);
                        userPreferences.setLoggedIn(true);
                        if (response.success) {
                            try {
                                JSONObject user = response.data.getJSONObject("user");
                                userPreferences.saveUser(user.getString("name"), user.getString("cellphone"));
                                openNextScreen();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });
        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessageDialogs.showError(context, getResources().getString(R.string.app_fa_error_response));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views and listeners are set up before apiClient and userPreferences exist. This works
        // because those fields are only read inside click handlers and callbacks, which run after
        // onCreate returns.
        findViews();

        new AppHelper().loadPackageInfo(context);
        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_action_bar, R.id.activity_login);

        apiClient = new ApiHandler(context);
        userPreferences = new AppPreferences(context);
    }
}
