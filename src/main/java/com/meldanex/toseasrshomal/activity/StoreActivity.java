/*
 * Opens a web store page in an AdvancedWebView, chosen by the "type" extra. onCreate reads the
 * extra, creates the API client and preferences, finds the views, registers itself as the web view
 * listener and calls loadStore. loadStore requests a store token for the user's cellphone. On
 * success, the returned hosts become the web view's permitted hostnames, and the page loads from a
 * URL made of the base URL, the pwaStore key, the token and a page query. Downloads are handed to
 * an outside app through a pwaHelper URL, and the activity's lifecycle calls and results are
 * passed to the web view.
 */
package com.meldanex.toseasrshomal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ApiResponse;

import app.network.ApiHandler;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreActivity extends AppCompatActivity implements AdvancedWebView.Listener {

	Context context = this;

	ApiHandler apiClient;
	AppPreferences session;

	private AdvancedWebView webView;

	ImageView backButton;

	/**
	 * Expected values are "Store", "integratedCheque", "FacilityInquiry" and "BackChequeInquiry";
	 * it must not be null when the reply arrives, since a switch on a null String throws
	 * NullPointerException.
	 */
	String storeType;

	public void loadStore() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("Cellphone", session.getUserField("Cellphone"));

		Map<String, String> headers = new HashMap<String, String>();

		apiClient.handleRequest(ApiRequestTypes.getStoreToken,
				params,
				headers
		);

		apiClient.setResultCallback(new ApiHandler.ResultCallback() {
			@Override
			public void onResult(ApiResponse result) {

				switch (result.status) {
					case 0:
						if (!result.success) {
							// A status 0 reply without success shows the server message and goes
							// back.
							MessagePopup.showErrorGoBack(result.message, (Activity) context);
						} else {
							try {
								String token = result.data.getString("token");
								JSONArray hosts = result.data.getJSONArray("hosts");
								ArrayList<String> hostsList = new ArrayList<>();
								for (int i = 0; i < hosts.length(); i++) {
									// Each host entry is kept in its string form.
									hostsList.add(hosts.get(i).toString());
								}
								webView.addPermittedHostnames(hostsList);
								// Maps the "type" extra to a page. A type with no case leaves
								// page at -1, and no page loads.
								int page = -1;
								switch (storeType) {
									case "Store":
										page = 1;
										break;
									case "integratedCheque":
										page = 0;
										break;
									case "FacilityInquiry":
										page = 2;
										break;
									case "BackChequeInquiry":
										page = 3;
										break;
								}
								// Example: type "FacilityInquiry" gives page 2 and loads base URL
								// + pwaStore key + token + "?facilityInquiry".
								switch (page) {
									case 1:
										webView.loadUrl(AppHelper.getBaseUrl() + ApiRequestTypes.pwaStore.key + token + "?store", false);
										break;
									case 0:
										webView.loadUrl(AppHelper.getBaseUrl() + ApiRequestTypes.pwaStore.key + token + "?integratedCheque", false);
										break;
									case 2:
										webView.loadUrl(AppHelper.getBaseUrl() + ApiRequestTypes.pwaStore.key + token + "?facilityInquiry", false);
										break;
									case 3:
										webView.loadUrl(AppHelper.getBaseUrl() + ApiRequestTypes.pwaStore.key + token + "?backChequeInquiry", false);
										break;
									default:
										break;
								}
							} catch (JSONException e) {
								// A missing "token" or "hosts" key lands here and is only printed,
								// so no page is loaded.
								e.printStackTrace();
							}
						}
						break;
					case 1:
					case -1:
						MessagePopup.showErrorGoBack(result.message, (Activity) context);
						break;
				}
			}
		});

		apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
			@Override
			public void onError() {
				MessagePopup.showErrorGoBack(getResources().getString(R.string.app_fa_error_response), (Activity) context);
			}
		});

	}

	public void initViews() {

		backButton = findViewById(R.id.imgBack);

		webView = findViewById(R.id.vwStore);

		setupListeners();

	}

	public void setupListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);

		Intent i = getIntent();
		// getStringExtra returns null when the extra is absent.
		storeType = i.getStringExtra("type");

		UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_action_bar, R.id.activity_store);

		apiClient = new ApiHandler(context);
		session = new AppPreferences(context);

		initViews();

		// The listener is set before loadStore so page and download events are reported from the
		// first load.
		webView.setListener(this, this);
		loadStore();

	}

	@Override
	public void onPageFinished(String url) {
	}

	@Override
	public void onExternalPageRequest(String url) {
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon) {
	}

	@Override
	public void onDownloadRequested(String url, final String userAgent, final String contentDisposition, final long contentLength,
					   final String mimeType, final String fileName) {

		// The requested url is appended to the base URL and the pwaHelper key and opened as a
		// browsable ACTION_VIEW intent; the other download details go unused.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.getBaseUrl() + ApiRequestTypes.pwaHelper.key + url));
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		startActivity(intent);

	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// The web view resumes after the activity, and in onPause and onDestroy below it is
		// released before the activity.
		webView.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		webView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Passes the results of activities the web view started back to it.
		webView.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
