/*
 * Presents the loan menu, where each of three entries can be opened from its layout row or from
 * its icon button: loan inquiry, the loan list and the transaction report. onCreate sets the
 * layout and status bar colours, builds an ApiHandler and an AppPreferences for their
 * constructors' effects, then calls initViews. initViews binds every view, tints the icons, starts
 * a two-step tap-target tutorial and only then calls setClickListeners, which needs the fields
 * that initViews has just assigned.
 */
package com.meldanex.toseasrshomal.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiHandler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.TransactionActivity;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.TapTargetHelper;
import com.meldanex.toseasrshomal.view.UiUtils;

public class LoanMenuActivity extends AppCompatActivity {

    ImageView backButton;
    LinearLayout inquiryLayout, myLoansLayout, reportLayout;
    ImageButton inquiryButton, myLoansButton, reportButton;
    /**
     * Refers to this activity and serves as the Context for intents, resources and the tutorial
     * helper, including inside the anonymous listeners.
     */
    Context context = this;

    public void initViews(){

        backButton = findViewById(R.id.imgBack);
        inquiryLayout = findViewById(R.id.lytInquiry);
        myLoansLayout = findViewById(R.id.lytMyLoans);
        reportLayout = findViewById(R.id.lytReport);
        inquiryButton = findViewById(R.id.imgBtnInquiry);
        myLoansButton = findViewById(R.id.imgBtnMyLoans);
        reportButton = findViewById(R.id.imgBtnReport);

        // All three icons get the same grey tint from the app's colour resources.
        inquiryButton.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        myLoansButton.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        reportButton.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));


        // Step one highlights the inquiry row under the key "TTV_Loan_Main". TapTargetHelper
        // decides whether it actually appears.
        TapTargetHelper.showTapTargetWithCallback(context,
                R.id.lytInquiry,
                getResources().getString(R.string.app_fa_tap_target_loan_menu_inquiry),
                "TTV_Loan_Main",
                new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                    @Override
                    public void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView targetView) {
                        super.onOuterCircleClick(targetView);
                        targetView.dismiss(true);
                        TapTargetHelper.showTapTargetOnce(context,
                                R.id.lytMyLoans,
                                getResources().getString(R.string.app_fa_tap_target_loan_menu_myloan),
                                "TTV_Loan_Main");
                    }

                    @Override
                    public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        targetView.dismiss(true);
                        TapTargetHelper.showTapTargetOnce(context,
                                R.id.lytMyLoans,
                                getResources().getString(R.string.app_fa_tap_target_loan_menu_myloan),
                                "TTV_Loan_Main");
                    }
                });

        // Called last because every listener is attached to a field assigned above; calling it
        // before the findViewById calls would dereference null.
        setClickListeners();

    }

    public void setClickListeners(){

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back icon behaves exactly like the system back key.
                onBackPressed();
            }
        });

        // The layout rows and the icon buttons below are wired in pairs to the same destination,
        // so tapping either the row or its icon opens the same screen.
        inquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, LoanInquiryActivity.class));
            }
        });

        myLoansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MyLoansActivity.class));
            }
        });

        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report entry opens the general TransactionActivity rather than a
                // loan-specific screen.
                startActivity(new Intent(context, TransactionActivity.class));
            }
        });

        inquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, LoanInquiryActivity.class));
            }
        });

        myLoansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MyLoansActivity.class));
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, TransactionActivity.class));
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_menu);

        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_action_bar, R.id.content_main);

        // The objects are not kept; only their constructors' work with this context is needed
        // here.
        new ApiHandler(context);
        new AppPreferences(context);

        initViews();

    }
}
