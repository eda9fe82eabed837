/*
 * Shows a menu of service cards and sends each tap to its screen. initViews finds the views and
 * shows or hides the back-cheque, facility and credit cards by whether their ApiRequestTypes value
 * is "1". It then tints the image buttons grey and calls setupListeners. Cheque inquiry and
 * turnover open their activities directly. Integrated cheque, back cheque and facility inquiry
 * open StoreActivity with a "type" extra when their value is "1"; otherwise they show an error
 * dialog for "-" or a no-access dialog for anything else. Credit opens CreditInquiryActivity only
 * when its value is "1".
 */
package com.meldanex.toseasrshomal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.credit.CreditInquiryActivity;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.network.ApiHandler;

public class ServicesMenuActivity extends AppCompatActivity {

	Context context = this;

	ImageView backButton;

	LinearLayout chequeInquiryLayout;
	LinearLayout integratedChequeLayout;
	LinearLayout backChequeLayout;
	LinearLayout facilityInquiryLayout;
	LinearLayout turnoverLayout;
	LinearLayout creditLayout;

	ImageButton chequeInquiryButton;
	ImageButton integratedChequeButton;
	ImageButton turnoverButton;
	ImageButton creditButton;

	public void initViews() {

		backButton = findViewById(R.id.imgBack);

		/* Card Layouts | start */

		chequeInquiryLayout = findViewById(R.id.lytChequeInquiry);
		// No visibility is set for the integrated cheque card; its access is checked only when it
		// is tapped.
		integratedChequeLayout = findViewById(R.id.lytChequeInquiryIntergraded);
		backChequeLayout = findViewById(R.id.lytBackChequeInquiry);
		// Any value other than "1", including "-", hides the card with GONE so it takes no layout
		// space.
		if (ApiRequestTypes.backChequesInquiry.value.equals("1")) {
			backChequeLayout.setVisibility(View.VISIBLE);
		} else {
			backChequeLayout.setVisibility(View.GONE);
		}
		facilityInquiryLayout = findViewById(R.id.lytFacilityInquiry);
		if (ApiRequestTypes.facilityInquiry.value.equals("1")) {
			facilityInquiryLayout.setVisibility(View.VISIBLE);
		} else {
			facilityInquiryLayout.setVisibility(View.GONE);
		}
		turnoverLayout = findViewById(R.id.lytTurnover);
		creditLayout = findViewById(R.id.lytCredit);

		if (ApiRequestTypes.mainPageCredit.value.equals("1")) {
			creditLayout.setVisibility(View.VISIBLE);
		} else {
			creditLayout.setVisibility(View.GONE);
		}

		/* Card Layouts | end */

		/* Card Buttons | start */

		chequeInquiryButton = findViewById(R.id.imgBtnChequeInquiry);
		integratedChequeButton = findViewById(R.id.imgBtnChequeInquiryIntergraded);
		turnoverButton = findViewById(R.id.imgBtnTurnover);
		creditButton = findViewById(R.id.imgCredit);

		// Each button gets the same grey_100 colour as a filter over its image.
		chequeInquiryButton.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
		integratedChequeButton.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
		turnoverButton.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));
		creditButton.setColorFilter(context.getResources().getColor(R.color.app_color_grey_100));

		/* Card Buttons | end */

		setupListeners();

	}

	/**
	 * Needs every view found by initViews, which calls this as its last step.
	 */
	public void setupListeners() {

		/* General | start */

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		/* General | end */

		/* Services | start */

		chequeInquiryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens with no access check, unlike the services routed through StoreActivity.
				Intent intent = new Intent(context, ChequeInquiryActivity.class);
				startActivity(intent);
			}
		});

		integratedChequeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three outcomes: "1" opens the web store page, "-" shows the generic error
				// response, and any other value shows the no-access message.
				if (ApiRequestTypes.integratedChequeInquiry.value.equals("1")) {
					Intent intent = new Intent(context, StoreActivity.class);
					// This extra must match a case label in StoreActivity exactly;
					// "integratedCheque" selects page 0 there.
					intent.putExtra("type", "integratedCheque");
					startActivity(intent);
				} else {
					if (ApiRequestTypes.integratedChequeInquiry.value.equals("-")) {
						MessageDialogs.showDialog(context, getResources().getString(R.string.app_fa_error_response));
					} else {
						MessageDialogs.showDialog(context, getResources().getString(R.string.app_fa_no_access_for_this_service));
					}
				}
			}
		});

		backChequeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ApiRequestTypes.backChequesInquiry.value.equals("1")) {
					Intent intent = new Intent(context, StoreActivity.class);
					// "BackChequeInquiry" selects page 3 in StoreActivity.
					intent.putExtra("type", "BackChequeInquiry");
					startActivity(intent);
				} else {
					if (ApiRequestTypes.backChequesInquiry.value.equals("-")) {
						MessageDialogs.showDialog(context, getResources().getString(R.string.app_fa_error_response));
					} else {
						MessageDialogs.showDialog(context, getResources().getString(R.string.app_fa_no_access_for_this_service));
					}
				}
			}
		});

		facilityInquiryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ApiRequestTypes.facilityInquiry.value.equals("1")) {
					Intent intent = new Intent(context, StoreActivity.class);
					// "FacilityInquiry" selects page 2 in StoreActivity.
					intent.putExtra("type", "FacilityInquiry");
					startActivity(intent);
				} else {
					if (ApiRequestTypes.facilityInquiry.value.equals("-")) {
						MessageDialogs.showDialog(context, getResources().getString(R.string.app_fa_error_response));
					} else {
						MessageDialogs.showDialog(context, getResources().getString(R.string.app_fa_no_access_for_this_service));
					}
				}
			}
		});

		turnoverLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TurnoverActivity.class);
				startActivity(intent);
			}
		});

		creditLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For any other value the tap does nothing, and initViews has already hidden the
				// card in that case.
				if (ApiRequestTypes.mainPageCredit.value.equals("1")) {
					Intent intent = new Intent(context, CreditInquiryActivity.class);
					startActivity(intent);
				}
			}
		});

		/* Services | end */

		/* Services Buttons | start */

		chequeInquiryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChequeInquiryActivity.class);
				startActivity(intent);
			}
		});

		turnoverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TurnoverActivity.class);
				startActivity(intent);
			}
		});

		/* Services Buttons | end */

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services_menu);

		// Both colour arguments are the action bar colour, unlike the transparent second colour
		// used on the settings and message screens.
		UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_action_bar, R.id.activity_services_menu);

		new ApiHandler(context);
		new AppPreferences(context);

		// Runs after setContentView so findViewById can reach the inflated views.
		initViews();

	}

}
