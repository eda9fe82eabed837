/*
 * Shows one result message with a button that closes the dialog. The constructor only stores the
 * message; onCreate inflates the layout, writes the message into resultTxt and routes the button
 * to onClick, which dismisses.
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

public final class ResultDialog extends Dialog implements View.OnClickListener {

    private String message;

    /**
     * message is held until onCreate, because the views exist only after setContentView.
     */
    public ResultDialog(Context context, String message) {
        super(context);
        this.message = message;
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
        setContentView(R.layout.mpl_otpresult_view);

        RelativeLayout dismiss_btn = findViewById(R.id.dismissBtn);

        TextView resultTxt = findViewById(R.id.resultTxt);
        resultTxt.setText(message);

        dismiss_btn.setOnClickListener(this);

    }
}
