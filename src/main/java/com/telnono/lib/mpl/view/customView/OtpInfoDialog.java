/*
 * Shows the R.layout.mpl_otpinfo_view content in a dialog with a transparent window background and
 * no title bar, and closes it when the view with id dismissBtn is clicked, the dialog being its
 * own click listener.
 */
package com.telnono.lib.mpl.view.customView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telnono.lib.R;

public final class OtpInfoDialog extends Dialog implements View.OnClickListener{

    public OtpInfoDialog(Context context) {
        super(context);
        super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public final void onClick(View view) {
        super.dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.mpl_otpinfo_view);

        findViewById(R.id.dismissBtn).setOnClickListener(this);
    }

}
