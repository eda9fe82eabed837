/*
 * Asks the user to confirm before continuing, with a submit button and a dismiss button. In the
 * default mode, submit calls the SubmitListener and closes the dialog, while dismiss only closes
 * it. In gift-card mode, onCreate turns the dialog into a notice: it sets new submit text and
 * content, widens the submit button, hides the dismiss button and replaces the submit listener so
 * that it only closes the dialog.
 */
package com.telnono.lib.mpl.view.customView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.card.R;

import com.telnono.lib.mpl.view.customView.listener.SubmitListener;

public final class PreOtpDialog extends Dialog implements View.OnClickListener {

    private boolean isGiftCard;
    private SubmitListener callback;

    public PreOtpDialog(Context context, boolean isGiftCard, SubmitListener callback) {
        super(context);
        this.callback = callback;
        this.isGiftCard = isGiftCard;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public final void onClick(View v) {
        dismiss();
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mpl_preotp_view);

        final RelativeLayout dismiss_btn = findViewById(R.id.dismissBtn);
        final RelativeLayout submit_btn = findViewById(R.id.submitBtn);
        dismiss_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                callback.onSubmit();
                dismiss();
            }
        });

        if (isGiftCard) {
            TextView submitTxt = findViewById(R.id.submitTxt);
            TextView dialogContent = findViewById(R.id.dialog_content);
            submitTxt.setText("خُب");
            // Layout params width is in pixels, not dp, so its on-screen size depends on screen
            // density.
            submit_btn.getLayoutParams().width = 280;
            // Replaces the listener set above, so in gift-card mode onSubmit is never called.
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            dismiss_btn.setVisibility(View.GONE);
            dialogContent.setText(R.string.harimGiftCard);
        }

    }

}
