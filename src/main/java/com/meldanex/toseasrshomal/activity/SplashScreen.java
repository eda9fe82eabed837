/*
 * Runs the launch splash and decides which screen opens next. configureSplash sets the splash
 * look, including a title built from the app version after loading package info. onSplashFinished
 * waits 400 ms, then routes by the login and passcode state in AppPreferences. A user who is not
 * logged in goes to LoginActivity. A logged-in user without a passcode goes to LaunchActivity with
 * Define=true when needPasscode is true, or to MainActivity when it is false; one with a passcode
 * goes to LaunchActivity. Every route but login forwards the notification extras, and each
 * finishes the splash. checkFirstStart and registerDevice send installer details until a status 0
 * reply clears the firstStart preference.
 */
package com.meldanex.toseasrshomal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.daimajia.androidanimations.library.Techniques;

import app.model.ApiResponse;

import lib.splash.screen.base.activity.SplashBaseActivity;
import app.splash.config.SplashConfig;

import app.network.ApiHandler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class SplashScreen extends SplashBaseActivity {

	Context context = this;

	private AppPreferences session;
	SharedPreferences preferences;
	ApiHandler apiClient;

	@Override
	public void onSplashFinished() {

		// Built from the application context and read inside the delayed runnable.
		this.session = new AppPreferences(getApplicationContext());

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (session.isLoggedIn()) {
					if (!session.hasPasscode()) {
						if (session.needPasscode()) {
							Intent intent = new Intent(SplashScreen.this, LaunchActivity.class);
							// Define=true separates this route from the hasPasscode route, which
							// starts LaunchActivity without it.
							intent.putExtra("Define", true);
							Bundle extras = getIntent().getExtras();
							if (extras != null) {
								// Notification extras are copied under new names, e.g. "title"
								// becomes "notificationMessageTitle"; absent keys are skipped.
								if (extras.containsKey("title")) {
									intent.putExtra("notificationMessageTitle", extras.getString("title"));
								}
								if (extras.containsKey("message1")) {
									intent.putExtra("notificationMessage1", extras.getString("message1"));
								}
								if (extras.containsKey("message2")) {
									intent.putExtra("notificationMessage2", extras.getString("message2"));
								}
								if (extras.containsKey("message3")) {
									intent.putExtra("notificationMessage3", extras.getString("message3"));
								}
							}
							startActivity(intent);
							finish();
						}
						// needPasscode is read again; when true, the LaunchActivity route above
						// has already been taken.
						if (session.needPasscode()) {

						} else {
							Intent intent = new Intent(SplashScreen.this, MainActivity.class);
							Bundle extras = getIntent().getExtras();
							if (extras != null) {
								if (extras.containsKey("title")) {
									intent.putExtra("notificationMessageTitle", extras.getString("title"));
								}
								if (extras.containsKey("message1")) {
									intent.putExtra("notificationMessage1", extras.getString("message1"));
								}
								if (extras.containsKey("message2")) {
									intent.putExtra("notificationMessage2", extras.getString("message2"));
								}
								if (extras.containsKey("message3")) {
									intent.putExtra("notificationMessage3", extras.getString("message3"));
								}
							}
							startActivity(intent);
							finish();
						}
					} else {
						// Reached only when hasPasscode returned true above; it is queried once
						// more before starting LaunchActivity.
						if (session.hasPasscode()) {
							Intent intent = new Intent(SplashScreen.this, LaunchActivity.class);
							Bundle extras = getIntent().getExtras();
							if (extras != null) {
								if (extras.containsKey("title")) {
									intent.putExtra("notificationMessageTitle", extras.getString("title"));
								}
								if (extras.containsKey("message1")) {
									intent.putExtra("notificationMessage1", extras.getString("message1"));
								}
								if (extras.containsKey("message2")) {
									intent.putExtra("notificationMessage2", extras.getString("message2"));
								}
								if (extras.containsKey("message3")) {
									intent.putExtra("notificationMessage3", extras.getString("message3"));
								}
							}
							startActivity(intent);
							finish();
						}
					}
				} else {
					Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 400);

	}

	@Override
	public void configureSplash(SplashConfig splash) {

		//set status bar color
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			((Activity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.app_color_action_bar));
		}

		splash.setBackgroundColor(R.color.app_color_grey_100);
		splash.setSplashDuration(1500);
		splash.setLogoPadding(4);
		splash.setTitleGravity(2);
		splash.setLogoDrawable(R.drawable.tose_asr_shomal_main_250);
		splash.setLogoAnimDuration(1200);
		splash.setLogoAnimation(Techniques.ZoomIn);

		// Must run before versionName is read for the title.
		AppHelper.loadPackageInfo(context);
		splash.setTitle(getResources().getString(R.string.app_fa_version) + " " +  AppHelper.versionName);
		splash.setSubtitleColor(R.color.app_color_white);
		splash.setLogoSize(15f);
		splash.setDisplayDuration(500);
		splash.setExitAnimation(Techniques.FadeIn);

		splash.setSubtitle(getResources().getString(R.string.mainFont));

	}

	/**
	 * firstStart defaults to true, so a fresh install registers, and it stays true until a status
	 * 0 reply writes false. The preferences field set here is the one the result callback writes
	 * to.
	 */
	public void checkFirstStart(Activity activity) {
		preferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		if (preferences.getBoolean("firstStart", true)) {
			registerDevice(new AppPreferences(activity).getRegId(), activity);
		}
	}

	public void registerDevice(String regId, Activity activity) {
		apiClient = new ApiHandler(activity);

		Map<String, String> params = new HashMap<String, String>();
		params.put("RegId", regId);
		// Loads package info so versionCode in the headers is filled.
		AppHelper.loadPackageInfo(activity);

		Map<String, String> headers = new HashMap<String, String>();
		// Device details travel as headers, and only the registration id goes as a parameter.
		headers.put("Os-Name", AppHelper.osName);
		headers.put("Device-Id", AppHelper.getAndroidId(activity));
		headers.put("Os-Version-Name", AppHelper.osVersion);
		headers.put("App-Version-Code", AppHelper.versionCode);

		apiClient.handleRequest(ApiRequestTypes.storeInstallerInformation,
				params,
				headers
		);

		apiClient.setResultCallback(new ApiHandler.ResultCallback() {
			@Override
			public void onResult(ApiResponse result) {
				// Only status 0 clears the flag; any other status leaves firstStart true, so the
				// next checkFirstStart sends again.
				if (result.status == 0) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("firstStart", false);
					editor.apply();
				}
			}
		});

		// Request errors are ignored, leaving the flag set so a later checkFirstStart sends again.
		apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
			@Override
			public void onError() {
			}
		});

	}

}
