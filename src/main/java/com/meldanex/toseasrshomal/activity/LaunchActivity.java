/*
 * Guards entry to MainActivity with a four-digit passcode and, from Android M on devices with
 * fingerprint hardware, a fingerprint check; the same screen also lets the user turn the passcode
 * on, change it or turn it off. onCreate reads the "Define" extra: false shows the check layout,
 * true shows the define layout with the status switch and passcode fields. The passcode,
 * wrong-entry count, lock time and flags live in AppPreferences and are shared by the listeners,
 * both lockout timers and onBackPressed, so a lock outlasts this instance. settings must be
 * created before findViews, which must run before setUpListeners. The fingerprint path generates a
 * keystore AES key, initializes a Cipher with it and hands a CryptoObject to FingerprintCallback.
 */
package com.meldanex.toseasrshomal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AesCipher;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.app.FingerprintCallback;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import in.arjsna.passcodeview.PassCodeView;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import mehdi.sakout.fancybuttons.FancyButton;

import net.cachapa.expandablelayout.ExpandableLayout;

public class LaunchActivity extends AppCompatActivity {
    public TextView cancelText, passcodeInfo;
    public ExpandableLayout expandLayout;
    public LinearLayout fingerprintLayout, transparentLayout;
    ExpandableLayout fingerprintExpandable;
    LinearLayout fingerprintHeader, operationLayout, defineLayout;
    ConstraintLayout checkLayout;
    PassCodeView passCodeView;
    EditText currentPasscode, passcodeNew, passcodeConfirm;
    FancyButton confirmButton;
    Switch statusSwitch;
    TextView statusLabel;
    AppPreferences settings;
    ImageView backIcon, backButton;
    /**
     * Holds the activity itself, so the anonymous listeners below can pass a Context or cast to
     * Activity where this would be the listener.
     */
    Context context = this;
    /**
     * passcodeSet is true only in define mode when a passcode was stored at onCreate.
     * operationVisible says whether the operation panel is shown; confirmButton saves or clears
     * nothing unless it is true.
     */
    boolean passcodeSet = false, operationVisible = false;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private TextView fingerprintStatus;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Whichever countdown is running, kept so onDestroy can cancel it.
     */
    private CountDownTimer lockoutTimer;

    /**
     * Generates an AES key under the alias in the Android keystore, for CBC with PKCS7 padding;
     * initCipher later loads the key by the same alias, so the two strings must match.
     */
    private void createKey() throws KeyInitException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore"
            );

            // The keystore must be loaded before use; the Android keystore takes no stream or
            // password, hence null.
            keyStore.load(null);

            // createKey is called only from onCreate's M-or-later branch, so there the spec is
            // always applied before generateKey.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyGenParameterSpec keySpec =
                        new KeyGenParameterSpec.Builder(
                                "yourKey",
                                KeyProperties.PURPOSE_ENCRYPT |
                                        KeyProperties.PURPOSE_DECRYPT
                        )
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setUserAuthenticationRequired(true)
                                .setEncryptionPaddings(
                                        KeyProperties.ENCRYPTION_PADDING_PKCS7
                                )
                                .build();

                keyGenerator.init(keySpec);
            }
            keyGenerator.generateKey();

        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            exc.printStackTrace();
            // Every checked failure is wrapped in KeyInitException; onCreate only prints it and
            // goes on to the permission and enrollment checks.
            throw new KeyInitException(exc);
        }
    }

    /**
     * Does nothing below five stored wrong entries. At five or more it disables the pad and counts
     * down 30 seconds, ticking once a second.
     */
    public void startLockoutTimer() {
        if (settings.getWrongPasscode() >= 5) {
            passCodeView.setEnabled(false);
            // 30 second timer.
            lockoutTimer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    passcodeInfo.setVisibility(View.VISIBLE);
                    passcodeInfo.setText(getResources().getString(R.string.remainingtime) + "   " + millisUntilFinished / 1000);
                    // Storing the remaining seconds on each tick lets resumeLockoutTimer continue
                    // the lock in a new instance; a tick at 17,000 ms stores 17. While this value
                    // is nonzero, four-digit entries are neither checked nor counted.
                    settings.setLockedTime((int) (millisUntilFinished / 1000));
                    // Digits typed during the lock are drawn with the transparent drawable, so the
                    // pad shows no progress.
                    passCodeView.setFilledDrawable(R.drawable.fingerprint_transparent);
                    passCodeView.setEnabled(false);
                }

                public void onFinish() {
                    // Both the count and the lock time are cleared, so the next lock again needs
                    // five fresh wrong entries.
                    settings.setWrongPasscode(0);
                    settings.setLockedTime(0);
                    passcodeInfo.setVisibility(View.INVISIBLE);
                    passCodeView.setFilledDrawable(R.drawable.circle_shape_yellow);
                    passCodeView.setEnabled(true);
                }
            }.start();
        }
    }

    /**
     * Binds the views and sets their first state: the fingerprint panel expanded over the pad and
     * filled digits transparent.
     */
    public void findViews() {
        // Both action bars hold a view with the same imgBack id, so each is looked up inside its
        // own bar; only the second gets a click listener.
        backIcon = findViewById(R.id.actionbar).findViewById(R.id.imgBack);
        backButton = findViewById(R.id.actionbar2).findViewById(R.id.imgBack);

        backIcon.setVisibility(View.GONE);

        passCodeView = findViewById(R.id.pass_code_view);
        fingerprintLayout = findViewById(R.id.layoutenterwithfingerprint);
        cancelText = findViewById(R.id.txtcancle);
        passcodeInfo = findViewById(R.id.lblPasscodeInfo);
        expandLayout = findViewById(R.id.expandlayout);
        transparentLayout = findViewById(R.id.transparentlayout);
        fingerprintExpandable = findViewById(R.id.expandableFingerprint);
        fingerprintHeader = findViewById(R.id.lytFingerprint);
        operationLayout = findViewById(R.id.lytOperation);
        defineLayout = findViewById(R.id.lytDefine);
        checkLayout = findViewById(R.id.lytCheck);
        currentPasscode = findViewById(R.id.txtCurrentPasscode);
        passcodeNew = findViewById(R.id.txtPasscode);
        passcodeConfirm = findViewById(R.id.txtPasscodeConfirm);
        CheckBox fingerprintCheck = findViewById(R.id.cbEnableFingerprint);
        confirmButton = findViewById(R.id.btnConfirm);
        statusSwitch = findViewById(R.id.swStatus);

        // The switch mirrors needPasscode here, before its change listener exists, so no listener
        // runs; in define mode onCreate sets it again from hasPasscode.
        if (settings.needPasscode()) {
            statusSwitch.setChecked(true);
        } else {
            statusSwitch.setChecked(false);
        }

        statusLabel = findViewById(R.id.lblStatus);

        operationLayout.setVisibility(View.GONE);

        passcodeInfo.setVisibility(View.INVISIBLE);
        transparentLayout.setVisibility(View.VISIBLE);
        expandLayout.expand();
        cancelText.performClick();
        fingerprintLayout.setVisibility(View.INVISIBLE);
        passCodeView.setKeyTextColor(getResources().getColor(R.color.app_color_white));
        passCodeView.setKeyTextSize(80);
        // The transparent drawable hides entered digits while the panel covers the pad;
        // cancelText's listener restores the yellow circle.
        passCodeView.setFilledDrawable(R.drawable.fingerprint_transparent);
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and initializes it for encryption with the key createKey
     * stored. Returns false only when that key was permanently invalidated; every other failure is
     * rethrown as RuntimeException. keyStore must already be set by createKey.
     */
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/" +
                            KeyProperties.BLOCK_MODE_CBC + "/" +
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("yourKey", null);
            // This init is where an invalidated key surfaces; onCreate then skips starting
            // fingerprint listening.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Wires every listener; runs after findViews, so all views are bound, and before the
     * define-mode setChecked calls in onCreate, so those can trigger the switch listener.
     */
    public void setUpListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing the fingerprint panel makes the pad the way in and shows entered
                // digits as yellow circles.
                expandLayout.collapse();
                transparentLayout.setVisibility(View.GONE);
                passCodeView.setFilledDrawable(R.drawable.circle_shape_yellow);
            }
        });

        fingerprintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the fingerprint panel over the pad and hides digits again.
                expandLayout.expand();
                transparentLayout.setVisibility(View.VISIBLE);
                passCodeView.setFilledDrawable(R.drawable.fingerprint_transparent);
            }
        });

        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                passcodeInfo.setVisibility(View.INVISIBLE);
                // While the fingerprint panel is expanded, any digit typed is cleared at once, so
                // the pad can't be used behind it.
                Boolean isExpanded = expandLayout.isExpanded();
                if (!isExpanded) {
                    // A comparison runs only at exactly four digits and only with no lock time
                    // stored; during a lock, entries are neither compared nor counted.
                    if (text.length() == 4) {
                        if (settings.getLockedTime() == 0) {
                            try {
                                // The stored passcode is decrypted on every attempt and compared
                                // as a string; on a match the notification extras go to
                                // MainActivity and finish drops this screen from the back stack.
                                if (text.equals(AesCipher.decrypt(settings.getPasscode()))) {
                                    passcodeInfo.setVisibility(View.INVISIBLE);
                                    Intent i = withNotificationExtras(new Intent(context, MainActivity.class));

                                    startActivity(i);
                                    finish();
                                } else {
                                    passCodeView.reset();
                                    // The count is raised before the check, so the fifth wrong
                                    // entry starts the 30-second lock.
                                    settings.setWrongPasscode(settings.getWrongPasscode() + 1);
                                    startLockoutTimer();
                                    passcodeInfo.setVisibility(View.VISIBLE);
                                    passcodeInfo.setText(getResources().getString(R.string.wrongpasscode));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        passcodeInfo.setVisibility(View.INVISIBLE);
                    }
                } else {
                    passCodeView.setPassCode("");
                }
            }
        });

        passcodeNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves to the confirm field as soon as the new passcode has four
                // characters.
                if (passcodeNew.getText().toString().length() == 4) {
                    passcodeConfirm.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at 1 and stays 1 when no passcode was set at onCreate; only the
                // current-passcode check below can set it to 0.
                int checkResult = 1;
                if (passcodeSet) {
                    // If decryption fails this stays "", which a four-character entry never
                    // equals, so checkResult becomes 0.
                    String currentPasscodeDecrypted = "";
                    try {
                        currentPasscodeDecrypted = AesCipher.decrypt(settings.getPasscode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The current passcode must be four characters and equal the stored one; an
                    // empty or shorter entry gives the empty-password toast instead.
                    if (!TextUtils.isEmpty(currentPasscode.getText().toString()) && currentPasscode.getText().toString().length() == 4) {
                        if (currentPasscode.getText().toString().equals(currentPasscodeDecrypted)) {
                            checkResult = 1;
                        } else {
                            checkResult = 0;
                            MessageDialogs.showErrorToast(context, getResources().getString(R.string.app_fa_validate_wrong_current_password));
                        }
                    } else {
                        checkResult = 0;
                        MessageDialogs.showErrorToast(context, getResources().getString(R.string.app_fa_validate_empty_current_password));
                    }
                }

                // With the panel hidden nothing is saved or cleared, though the toasts from the
                // current-passcode check above can still appear.
                if (operationVisible) {
                    // Switch on means set or replace the passcode; switch off means turn it off.
                    if (statusSwitch.isChecked()) {
                        if (checkResult != 0) {
                            if (!TextUtils.isEmpty(passcodeNew.getText().toString()) && passcodeNew.getText().toString().length() == 4) {
                                if (!TextUtils.isEmpty(passcodeConfirm.getText().toString()) && passcodeConfirm.getText().toString().length() == 4) {
                                    // Both fields must hold four characters and match; "1234"
                                    // against "1243" gives the mismatch toast and saves nothing.
                                    if (passcodeNew.getText().toString().equals(passcodeConfirm.getText().toString())) {
                                        String newPasscode = passcodeNew.getText().toString();
                                        settings.setHasPasscode(true);
                                        settings.setNeedPasscode(true);
                                        settings.setShowPasscodeAlert(true);
                                        try {
                                            // Only the AesCipher-encrypted form is stored; the
                                            // check paths decrypt it again for comparison.
                                            settings.setPasscode(AesCipher.encrypt(newPasscode));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        MessageDialogs.showSuccessToast(context, context.getResources().getString(R.string.app_fa_successful_operation));

                                        // MainActivity opens after 2000 ms, leaving the toast time
                                        // to show; this activity is not finished here.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = withNotificationExtras(new Intent(LaunchActivity.this, MainActivity.class));
                                                startActivity(intent);
                                            }
                                        }, 2000);

                                    } else {
                                        MessageDialogs.showErrorToast(context, getResources().getString(R.string.app_fa_validate_empty_password_and_confirm));
                                    }
                                } else {
                                    MessageDialogs.showErrorToast(context, getResources().getString(R.string.app_fa_validate_empty_password_confirm));
                                }
                            } else {
                                MessageDialogs.showErrorToast(context, getResources().getString(R.string.app_fa_validate_empty_password));
                            }
                        } else {
                            MessageDialogs.showErrorToast(context, getResources().getString(R.string.app_fa_validate_wrong_current_password));
                        }
                    } else {
                        // Turning off goes only through the confirm popup and only while
                        // showPasscodeAlert is true; with it false the click does nothing more.
                        if (checkResult != 0) {
                            if (settings.showPasscodeAlert()) {
                                UiUtils.hideKeyboard((Activity) context);
                                final MessagePopup popup = new MessagePopup(LaunchActivity.this, MessagePopup.TYPE_INFO);
                                popup.showConfirm(getResources().getString(R.string.warning), getResources().getString(R.string.passcodealert), getResources().getString(R.string.dontactivate), getResources().getString(R.string.cancle), findViewById(R.id.actionbar2), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming clears the passcode and all three flags. With
                                        // the alert flag now false, the onBackPressed posted below
                                        // takes its plain super path in define mode.
                                        settings.setShowPasscodeAlert(false);
                                        settings.setHasPasscode(false);
                                        settings.setNeedPasscode(false);
                                        settings.setPasscode("");
                                        MessageDialogs.showSuccessToast(context, context.getResources().getString(R.string.app_fa_successful_operation));
                                        popup.dismiss();

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onBackPressed();
                                            }
                                        }, 2000);

                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popup.dismiss();
                                    }
                                });
                            }
                        } else {
                            MessageDialogs.showErrorToast(context, getResources().getString(R.string.app_fa_validate_wrong_current_password));
                        }
                    }
                }
            }
        });

        // Shows or hides the operation panel by comparing the new switch state with passcodeSet:
        // on without a stored passcode shows the new and confirm fields; on with one hides the
        // panel; off with one shows only the current field; off without one hides the panel.
        statusSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    statusLabel.setText("فعال");
                    statusLabel.setTextColor(getResources().getColor(R.color.app_color_green_1));

                    if (!passcodeSet) {
                        operationVisible = true;
                        operationLayout.setVisibility(View.VISIBLE);
                        currentPasscode.setVisibility(View.GONE);
                        passcodeNew.setVisibility(View.VISIBLE);
                        passcodeConfirm.setVisibility(View.VISIBLE);
                        // Returning here keeps the new and confirm fields visible; every other
                        // case falls through and hides them below.
                        return;
                    } else {
                        operationVisible = false;
                        operationLayout.setVisibility(View.GONE);
                        currentPasscode.setVisibility(View.GONE);
                    }
                } else {
                    statusLabel.setText("غیرفعال");
                    statusLabel.setTextColor(getResources().getColor(R.color.app_color_red_1));

                    if (passcodeSet) {
                        operationVisible = true;
                        operationLayout.setVisibility(View.VISIBLE);
                        currentPasscode.setVisibility(View.VISIBLE);
                    } else {
                        operationVisible = false;
                        operationLayout.setVisibility(View.GONE);
                        currentPasscode.setVisibility(View.GONE);
                    }
                }

                passcodeNew.setVisibility(View.GONE);
                passcodeConfirm.setVisibility(View.GONE);
            }
        });

        // Toggles the fingerprint section with animation on each header click.
        fingerprintHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fingerprintExpandable.isExpanded()) {
                    fingerprintExpandable.collapse(true);
                } else {
                    fingerprintExpandable.expand(true);
                }
            }
        });
    }

    /**
     * Continues a lock left by an earlier instance from the stored seconds; 12 stored gives a
     * 12,000 ms countdown. Does nothing when no lock time is stored; onCreate calls it only in
     * check mode.
     */
    public void resumeLockoutTimer() {
        if (settings.getLockedTime() != 0) {
            passcodeInfo.setVisibility(View.VISIBLE);
            lockoutTimer = new CountDownTimer(settings.getLockedTime() * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    passcodeInfo.setText(getResources().getString(R.string.remainingtime) + millisUntilFinished / 1000);
                    // Each tick keeps the stored seconds current, so a further recreation resumes
                    // from the right point.
                    settings.setLockedTime((int) (millisUntilFinished / 1000));
                    passCodeView.setFilledDrawable(R.drawable.fingerprint_transparent);
                }

                // Ends the lock the same way as startLockoutTimer: count and lock time cleared,
                // pad enabled, yellow circles back.
                public void onFinish() {
                    settings.setWrongPasscode(0);
                    passcodeInfo.setVisibility(View.INVISIBLE);
                    passCodeView.setEnabled(true);
                    passCodeView.setFilledDrawable(R.drawable.circle_shape_yellow);
                    settings.setLockedTime(0);
                }
            }.start();
        }
    }

    // Copies the four notification extras, when present, so MainActivity receives what launched
    // this screen, in check mode and define mode alike.
    private Intent withNotificationExtras(Intent i) {
        // Without extras the intent is returned unchanged.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("notificationMessageTitle")) {
                i.putExtra("notificationMessageTitle", extras.getString("notificationMessageTitle"));
            }
            if (extras.containsKey("notificationMessage1")) {
                i.putExtra("notificationMessage1", extras.getString("notificationMessage1"));
            }
            if (extras.containsKey("notificationMessage2")) {
                i.putExtra("notificationMessage2", extras.getString("notificationMessage2"));
            }
            if (extras.containsKey("notificationMessage3")) {
                i.putExtra("notificationMessage3", extras.getString("notificationMessage3"));
            }
        }
        return i;
    }

    @Override
    public void onBackPressed() {
        // Check mode closes this activity and those below it in the task through finishAffinity,
        // so back never reaches the main screen without a check. Define mode depends on the alert
        // flag.
        boolean define = getIntent().getBooleanExtra("Define",false);
        if (!define) {
            finishAffinity();
        } else {
            if (settings.showPasscodeAlert()) {
                // The popup appears only when a passcode is required but none is stored;
                // confirming clears every flag and the passcode, then opens MainActivity after 2
                // s.
                if (settings.needPasscode() && !settings.hasPasscode()) {
                    UiUtils.hideKeyboard((Activity) context);
                    final MessagePopup popup = new MessagePopup(LaunchActivity.this, MessagePopup.TYPE_INFO);
                    popup.showConfirm(getResources().getString(R.string.warning), getResources().getString(R.string.passcodealert), getResources().getString(R.string.dontactivate), getResources().getString(R.string.cancle), findViewById(R.id.actionbar2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.setShowPasscodeAlert(false);
                            settings.setHasPasscode(false);
                            settings.setNeedPasscode(false);
                            settings.setPasscode("");
                            MessageDialogs.showSuccessToast(context, context.getResources().getString(R.string.app_fa_successful_operation));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = withNotificationExtras(new Intent(LaunchActivity.this, MainActivity.class));
                                    startActivity(intent);
                                }
                            }, 2000);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                        }
                    });
                }

                // With a stored passcode, back opens MainActivity directly with the extras. When
                // the alert flag is on but neither condition holds, back does nothing.
                if (settings.hasPasscode()) {
                    Intent intent = withNotificationExtras(new Intent(this, MainActivity.class));
                    startActivity(intent);
                }
            } else {
                // With the alert flag off, back behaves normally.
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: settings must exist before findViews reads needPasscode, and the
        // listeners must exist before the define branch calls setChecked.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.passcode_layout);
        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.activity_passcode);
        settings = new AppPreferences(context);

        findViews();
        setUpListeners();

        boolean define = getIntent().getBooleanExtra("Define",false);
        if(define){
            if (settings.hasPasscode()) {
                // passcodeSet is assigned before setChecked so the switch listener sees it; that
                // listener runs only when setChecked actually changes the switch's state.
                passcodeSet = true;
                statusSwitch.setChecked(true);
                statusLabel.setText("فعال");
                statusLabel.setTextColor(getResources().getColor(R.color.app_color_green_1));
                // Hidden here as well, since the listener won't run when findViews already checked
                // the switch.
                operationLayout.setVisibility(View.GONE);
            } else {
                passcodeSet = false;
                statusLabel.setText("غیرفعال");
                statusLabel.setTextColor(getResources().getColor(R.color.app_color_red_1));
                statusSwitch.setChecked(false);
            }
            defineLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
        } else {
            defineLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
            // Check mode first resumes any lock left in the preferences, before the fingerprint
            // setup.
            resumeLockoutTimer();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                fingerprintStatus = findViewById(R.id.textview);

                // Without fingerprint hardware the panel is collapsed and hidden; cancelText now
                // has its listener, so the click switches the pad to yellow circles.
                if (!fingerprintManager.isHardwareDetected()) {
                    expandLayout.collapse();
                    transparentLayout.setVisibility(View.INVISIBLE);
                    fingerprintLayout.setVisibility(View.INVISIBLE);
                    cancelText.performClick();
                } else {
                    // With hardware, the click expands the panel over the pad through its
                    // listener.
                    fingerprintLayout.performClick();
                    fingerprintLayout.setVisibility(View.VISIBLE);
                    try {
                        createKey();
                    } catch (KeyInitException exc) {
                        exc.printStackTrace();
                    }

                    // Checks run in order: permission, enrolled fingerprints, secure lock screen.
                    // The first that fails sets the status text and stops; listening starts only
                    // when all pass and initCipher returns true.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                        fingerprintStatus.setText(getResources().getString(R.string.Pleaseenablethefingerprintpermission));
                    } else {
                        if (!fingerprintManager.hasEnrolledFingerprints()) {
                            fingerprintStatus.setText(getResources().getString(R.string.Nofingerprintconfigured));
                        } else {
                            if (!keyguardManager.isKeyguardSecure()) {
                                fingerprintStatus.setText(getResources().getString(R.string.Pleaseenablelockscreensecurity));
                            } else {
                                if (initCipher()) {
                                    // The CryptoObject ties the fingerprint operation to the
                                    // cipher built on the authentication-bound key.
                                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                                    FingerprintCallback helper = new FingerprintCallback(this);
                                    helper.startListening(fingerprintManager, cryptoObject);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The lock timer ends with this instance; a recreated one resumes the lock from the stored
    // time.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lockoutTimer != null) {
            lockoutTimer.cancel();
        }
    }

    /**
     * Wraps createKey's failures with their original cause.
     */
    private class KeyInitException extends Exception {
        public KeyInitException(Exception exc) {
            super(exc);
        }
    }
}
