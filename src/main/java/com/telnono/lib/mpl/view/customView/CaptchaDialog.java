/*
 * Asks the user to tap the one image that differs from the other four before a card payment
 * request is submitted. onCreate loads five image slots and ten drawables, then randomizeCaptcha
 * puts a random correct drawable in one random slot and a different decoy drawable in the other
 * four. A correct tap shows the success overlay and schedules a CaptchaSubmitTask half a second
 * later, which reads this dialog's package-private fields to submit the request and report the
 * gateway result. A wrong tap shows the fail overlay and the refresh button, which draws a new
 * challenge.
 */
package com.telnono.lib.mpl.view.customView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.card.R;
import app.card.model.PaymentRequest;
import com.telnono.lib.mpl.view.customView.listener.VerifyResultListener;

import java.util.Random;
import java.util.Timer;

public final class CaptchaDialog extends Dialog implements View.OnClickListener{
    /**
     * Receives the gateway result; CaptchaSubmitTask reaches it through this field once the
     * payment request has been answered.
     */
    VerifyResultListener resultListener;

    /**
     * Five tappable slots; their indices 0 to 4 are the range of correctPosition.
     */
    private ImageView[] captchaImages;

    /**
     * Ten drawable ids; correctResource and decoyResource are indices 0 to 9 into this array.
     */
    private int[] captchaResources;

    private int correctResource;

    private int decoyResource;

    private ImageView refreshButton;

    private RelativeLayout animationLayout, successLayout, failLayout;

    /**
     * Must be an Activity, because CaptchaSubmitTask casts it to post work to the UI thread. A plain
     * Context would throw ClassCastException there.
     */
    Context context;

    PaymentRequest paymentRequest;

    /**
     * Slot holding the correct image, compared against each slot's fixed index in the click
     * handlers.
     */
    private int correctPosition;

    /**
     * Package-private so CaptchaSubmitTask can hide the captcha and show the loading bar on the UI
     * thread.
     */
    LinearLayout captchaLayout;

    ProgressBar loadingBar;

    public CaptchaDialog(Context context, PaymentRequest paymentRequest, VerifyResultListener listener) {
        super(context);
        this.context = context;
        this.paymentRequest = paymentRequest;
        this.resultListener = listener;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mpl_captcha_view);
        // Back presses and outside taps cannot close the dialog; in this code it is dismissed only
        // when CaptchaResultHandler receives the gateway response.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        successLayout = findViewById(R.id.successCaptcha);
        failLayout = findViewById(R.id.failCaptcha);
        refreshButton = findViewById(R.id.refreshCaptcha);
        animationLayout = findViewById(R.id.layoutForAnimation);
        loadingBar = findViewById(R.id.loading);
        captchaLayout = findViewById(R.id.captcha);


        // Inside the anonymous listeners, this refers to the listener, so the dialog is captured
        // here for CaptchaSubmitTask.
        final CaptchaDialog captcha = this;
        // Both arrays must be filled before randomizeCaptcha runs, since it indexes into each of
        // them.
        captchaImages = new ImageView[5];
        captchaImages[0] = findViewById(R.id.c1);
        captchaImages[1] = findViewById(R.id.c2);
        captchaImages[2] = findViewById(R.id.c3);
        captchaImages[3] = findViewById(R.id.c4);
        captchaImages[4] = findViewById(R.id.c5);

        captchaResources = new int[10];
        captchaResources[0] = R.drawable.mplc1;
        captchaResources[1] = R.drawable.mplc2;
        captchaResources[2] = R.drawable.mplc3;
        captchaResources[3] = R.drawable.mplc4;
        captchaResources[4] = R.drawable.mplc5;
        captchaResources[5] = R.drawable.mplc6;
        captchaResources[6] = R.drawable.mplc7;
        captchaResources[7] = R.drawable.mplc8;
        captchaResources[8] = R.drawable.mplc9;
        captchaResources[9] = R.drawable.mplc10;

        randomizeCaptcha();

        // Success clicks go to the dialog's empty onClick; registering a listener makes the
        // overlay clickable, so it consumes taps on itself.
        successLayout.setOnClickListener(this);

        // The empty listener likewise makes the fail overlay consume taps on itself; leaving the
        // failed state goes through refreshButton.
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // This handler and the four below differ only in the index they test. If correctPosition
        // is 0, a tap here shows the success overlay and runs CaptchaSubmitTask 500 ms later on a
        // new Timer; otherwise it shows the fail overlay and the refresh button and plays
        // wrong_field on animationLayout.
        captchaImages[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (correctPosition == 0) {
                    successLayout.setVisibility(View.VISIBLE);
                    new Timer().schedule(new CaptchaSubmitTask(captcha), 500);
                }
                else {
                    failLayout.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    animationLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wrong_field));
                }
            }
        });

        captchaImages[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (correctPosition == 1) {
                    successLayout.setVisibility(View.VISIBLE);
                    new Timer().schedule(new CaptchaSubmitTask(captcha), 500);
                }
                else {
                    failLayout.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    animationLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wrong_field));
                }
            }
        });

        captchaImages[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (correctPosition == 2) {
                    successLayout.setVisibility(View.VISIBLE);
                    new Timer().schedule(new CaptchaSubmitTask(captcha), 500);
                }
                else {
                    failLayout.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    animationLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wrong_field));
                }
            }
        });

        captchaImages[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (correctPosition == 3) {
                    successLayout.setVisibility(View.VISIBLE);
                    new Timer().schedule(new CaptchaSubmitTask(captcha), 500);
                }
                else {
                    failLayout.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    animationLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wrong_field));
                }
            }
        });

        captchaImages[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (correctPosition == 4) {
                    successLayout.setVisibility(View.VISIBLE);
                    new Timer().schedule(new CaptchaSubmitTask(captcha), 500);
                }
                else {
                    failLayout.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    animationLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wrong_field));
                }
            }
        });

        // Draws a fresh challenge and hides both overlays and the refresh button itself, returning
        // the dialog to its starting state.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                randomizeCaptcha();
                failLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Picks the correct drawable and slot independently, then redraws the decoy until it differs;
     * each redraw matches with probability 1/10. Example: correctResource 3, correctPosition 1 and
     * decoyResource 7 put mplc4 in slot 1 and mplc8 in slots 0, 2, 3 and 4.
     */
    private void randomizeCaptcha() {
        Random random = new Random();

        correctResource = random.nextInt(10);
        correctPosition = random.nextInt(5);

        // the decoy image must differ from the correct one
        while ((decoyResource = random.nextInt(10)) == correctResource) {
        }

        // Every slot is reassigned, so no image from an earlier draw survives a refresh.
        for (int i = 0; i < 5; i++) {
            if (i == correctPosition)
                captchaImages[i].setImageResource(captchaResources[correctResource]);
            else
                captchaImages[i].setImageResource(captchaResources[decoyResource]);
        }
    }

    /**
     * Empty handler that serves as the success overlay's listener, so a tap there does nothing.
     */
    @Override
    public final void onClick(View v) {
    }


}
