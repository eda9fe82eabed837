/*
 * Shows the account menu with three entries (inquiry, my accounts and report), each reachable both
 * by its row layout and by its icon button, and each opening its own activity. onCreate sets the
 * layout and status bar colour, then calls initViews, which looks up every view, greys the icons,
 * starts a chained pair of onboarding hints and finally calls setListeners to wire the clicks. The
 * row and the button of an entry start the same activity, so a change to one entry's destination
 * has to be made in both listeners.
 */
package com.meldanex.toseasrshomal.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.TransactionActivity;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.TapTargetHelper;
import com.meldanex.toseasrshomal.view.UiUtils;

import app.network.ApiHandler;

public class AccountMenuActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context without
     * writing AccountMenuActivity.this.
     */
    Context context = this;
    ImageView backImage;
    /**
     * Each entry has a row layout here and a separate icon button on the next line, and
     * setListeners gives both the same click target.
     */
    LinearLayout inquiryLayout, myAccountsLayout, reportLayout;
    ImageButton inquiryButton, myAccountsButton, reportButton;

    public void initViews() {
        backImage = findViewById(R.id.imgBack);

        inquiryLayout = findViewById(R.id.lytInquiry);
        myAccountsLayout = findViewById(R.id.lytMyAccounts);
        reportLayout = findViewById(R.id.lytReport);

        inquiryButton = findViewById(R.id.imgBtnInquiry);
        myAccountsButton = findViewById(R.id.imgBtnMyAccounts);
        reportButton = findViewById(R.id.imgBtnReport);

        // All three icons get the same grey tint, taken from the resource through the overload of
        // getColor that takes no theme.
        inquiryButton.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        myAccountsButton.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
        reportButton.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));

        // hint for the inquiry item first, then chain the hint for the accounts item
        TapTargetHelper.showTapTargetWithCallback(context, R.id.lytInquiry,
                (getResources().getString(R.string.app_fa_tap_target_account_menu_inquiry))
                , "TTV_Account_Main", new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                    // Both the outer-circle tap and the target tap dismiss the first hint and then
                    // show the accounts hint, so the second hint follows whichever way the user
                    // leaves the first. Both hints pass the same key string as the first call.
                    @Override
                    public void onOuterCircleClick(com.getkeepsafe.taptargetview.TapTargetView targetView) {
                        super.onOuterCircleClick(targetView);
                        targetView.dismiss(true);
                        TapTargetHelper.showTapTargetOnce(context, R.id.lytMyAccounts,
                                (getResources().getString(R.string.app_fa_tap_target_account_menu_myaccount))
                                , "TTV_Account_Main");
                    }

                    @Override
                    public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        targetView.dismiss(true);
                        TapTargetHelper.showTapTargetOnce(context, R.id.lytMyAccounts,
                                (getResources().getString(R.string.app_fa_tap_target_account_menu_myaccount))
                                , "TTV_Account_Main");
                    }
                });

        // Called last, after every findViewById above, because each listener is set on a field
        // that would still be null before its lookup.
        setListeners();
    }

    public void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The inquiry row and the inquiry icon both open AccountInquiryActivity, and the accounts
        // and report entries below are paired the same way.
        inquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AccountInquiryActivity.class));
            }
        });

        myAccountsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MyAccountsActivity.class));
            }
        });

        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report entry opens TransactionActivity from the parent activity package, not
                // a screen from this account package.
                startActivity(new Intent(context, TransactionActivity.class));
            }
        });

        inquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AccountInquiryActivity.class));
            }
        });

        myAccountsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MyAccountsActivity.class));
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, TransactionActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_menu);
        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar,
                R.color.app_color_action_bar, R.id.activity_account_menu);

        new ApiHandler(context);
        new AppPreferences(context);

        // Must follow setContentView, since the lookups in initViews search the layout set above.
        initViews();
    }
}
