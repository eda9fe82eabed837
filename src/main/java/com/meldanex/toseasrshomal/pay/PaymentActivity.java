/*
 * Runs one payment picked by the PaymentType and params extras of the launching intent, across
 * five gateways. onCreate chooses a start method. Each start method asks the server for an order
 * id or token through the shared apiClient. The IPG flows then open a gateway page through
 * ACTION_VIEW and leave this screen. The MPL flows store resNum, start PaymentInitiator for a
 * result and set paying, and onActivityResult shows the outcome and posts it through
 * sendPaymentRecord. paying and resNum are saved so that a recreated screen waits for the pending
 * result instead of starting over.
 */
package com.meldanex.toseasrshomal.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.MainActivity;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import app.model.ApiResponse;
import app.network.ApiHandler;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;
import com.telnono.lib.mpl.view.PaymentInitiator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PaymentActivity extends AppCompatActivity {

	/**
	 * The activity itself, kept so anonymous listeners can use it as a Context and cast it to
	 * Activity.
	 */
	Context context = this;

	/**
	 * One client for every request this screen makes; each start method and sendPaymentRecord
	 * register their own result and error callbacks on it right after calling handleRequest.
	 */
	ApiHandler apiClient;

	/**
	 * Set only by the MPL flows, from "res_num" in the token response, and sent back in the
	 * confirmation. It stays null in the IPG flows, which never confirm here. It is kept with
	 * paying across a recreation, whose result still comes to onActivityResult.
	 */
	private String resNum;
	/** Set once PaymentInitiator is started, so a recreated screen starts no second payment. */
	private boolean paying;
	/**
	 * Supplies the user's Cellphone for every request and stores the fee amount last accepted with
	 * the "don't show again" button.
	 */
	AppPreferences preferences;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// codes 1 and 2 report a sale payment, 3 and 4 a bill payment
		switch(resultCode){
			case 1: {
				// A status of 0 picks the success popup and any other value the error popup; a
				// missing status extra reads as 0 and so also gets the success popup.
				int popupType = String.valueOf(data.getIntExtra("status", 0)).equals("0") ? MessagePopup.TYPE_SUCCESS : MessagePopup.TYPE_ERROR;
				// Confirming opens MainActivity and finishes this screen, so the user does not
				// come back here after a result.
				new MessagePopup(this, popupType).showMessage(data.getStringExtra("message"), context.getResources().getString(R.string.app_fa_confirm), findViewById(R.id.actionbar), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
						finish();
					}
				});
				// Runs as soon as the popup is shown, without waiting for the user, and sends
				// enData with the stored resNum as a Sale confirmation.
				sendPaymentRecord(data.getStringExtra("enData"),"Sale");
				break;
			}
			case 2: {
				String errorType = String.valueOf(data.getIntExtra("errorType", 0));
				// Known errorType codes map to fixed messages; any other code, including the
				// default 0 of a missing extra, leaves the message empty.
				String message = errorType.equals("201") ? "کاربر از انجام تراکنش منصرف شده است"
						: errorType.equals("1000") ? "اتصال اینترنت برقرار نیست"
						: errorType.equals("1001") || errorType.equals("1002") || errorType.equals("2") ? "خطا در برقراری ارتباط با درگاه"
						: errorType.equals("2334") ? "دستگاه شما روت شده است"
						: "";
				// Unlike a result popup, confirming an error goes back rather than to
				// MainActivity.
				new MessagePopup(this, MessagePopup.TYPE_ERROR).showMessage(message, context.getResources().getString(R.string.app_fa_confirm), findViewById(R.id.actionbar), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
				// On failure the errorType code is sent as Data in place of enData.
				sendPaymentRecord(String.valueOf(data.getIntExtra("errorType",0)),"Sale");
				break;
			}
			// Same handling as case 1, but recorded as a Bill, which also sends the Saved
			// parameter.
			case 3: {
				int popupType = String.valueOf(data.getIntExtra("status", 0)).equals("0") ? MessagePopup.TYPE_SUCCESS : MessagePopup.TYPE_ERROR;
				new MessagePopup(this, popupType).showMessage(data.getStringExtra("message"), context.getResources().getString(R.string.app_fa_confirm), findViewById(R.id.actionbar), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
						finish();
					}
				});
				sendPaymentRecord(data.getStringExtra("enData"),"Bill");
				break;
			}
			// Same handling as case 2, recorded as a Bill.
			case 4: {
				String errorType = String.valueOf(data.getIntExtra("errorType", 0));
				String message = errorType.equals("201") ? "کاربر از انجام تراکنش منصرف شده است"
						: errorType.equals("1000") ? "اتصال اینترنت برقرار نیست"
						: errorType.equals("1001") || errorType.equals("1002") || errorType.equals("2") ? "خطا در برقراری ارتباط با درگاه"
						: errorType.equals("2334") ? "دستگاه شما روت شده است"
						: "";
				new MessagePopup(this, MessagePopup.TYPE_ERROR).showMessage(message, context.getResources().getString(R.string.app_fa_confirm), findViewById(R.id.actionbar), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
				sendPaymentRecord(String.valueOf(data.getIntExtra("errorType",0)),"Bill");
				break;
			}
			case 5:
				MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_pec_internal_error));
				onBackPressed();
				break;
			// Leaves without any message.
			case 6:
				onBackPressed();
				break;
			// Any other code shows a generic error and leaves; this includes 0, the code Android
			// reports when the started screen finishes without setting one.
			default:
				MessageDialogs.showError(context, context.getResources().getString(R.string.app_fa_pec_error));
				onBackPressed();
		}
	}

	/**
	 * Builds the confirmation with Data, ResNum and Cellphone. "Bill" adds "Saved", read from the
	 * "params" map of the intent that launched this activity. A type other than "Bill" or "Sale" sends nothing.
	 */
	private void sendPaymentRecord(String data, String type){
		Map<String, String> params = new HashMap<String, String>();
		params.put("Data", data);
		// resNum comes from the token response or, after a recreation, from the saved state.
		params.put("ResNum", resNum);
		params.put("Cellphone", preferences.getUserField("Cellphone"));
		Map<String, String> headers = new HashMap<String, String>();
		if(type.equals("Bill")) {
			// Needs the launching intent to carry params as a HashMap; its Saved entry is copied
			// as is and is null if absent.
			params.put("Saved", ((HashMap<String, String>) getIntent().getSerializableExtra("params")).get("Saved"));
			apiClient.handleRequest(ApiRequestTypes.confirmPecMplBill, params, headers);
		}
		if(type.equals("Sale")) {
			apiClient.handleRequest(ApiRequestTypes.confirmPecMplSale, params, headers);
		}
		apiClient.setResultCallback(new ApiHandler.ResultCallback() {
			@Override
			public void onResult(ApiResponse response) {
				// the confirmation result is not shown to the user
			}
		});
		apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
			@Override
			public void onError() {
				// Only a failed request reaches the user; a successful one is silent.
				MessageDialogs.showError(context,getResources().getString(R.string.app_fa_error_response));
			}
		});
	}

	/**
	 * Requests a PEC order id and opens that order's payment page through ACTION_VIEW. No result
	 * is requested, so the flow ends here once the page is started. Cellphone is added into the
	 * caller's map itself, which is then sent as the request body.
	 */
	private void startIpgSale(Map<String, String> params) {
		Map<String, String> headers = new HashMap<String, String>();
		params.put("Cellphone", preferences.getUserField("Cellphone"));
		apiClient.handleRequest(ApiRequestTypes.getPecPaymentOrderId, params, headers);
		apiClient.setResultCallback(new ApiHandler.ResultCallback() {
			@Override
			public void onResult(ApiResponse response) {
				// Statuses -1 and 1 show the server message and go back. Status 0 acts only when
				// success is set. Any other status is ignored and leaves the screen as it is.
				switch (response.status) {
					case -1:
					case 1: {
						MessagePopup.showErrorGoBack(response.message, (Activity)context);
						break;
					}
					case 0: {
						if(response.success) {
							try {
								// A missing key throws JSONException, which is only logged, so
								// nothing changes on screen.
								String orderID = response.data.getString("order_id");
								String feeAmount = response.data.getString("fee_amount");
								String feeString = response.data.getString("fee_string");
								// Example: fee_amount "5000" with a stored value of "5000" opens
								// the page at once; with a stored "3000" the popup asks first. A
								// fee of "0" never asks.
								if(!feeAmount.equals("0")){
									if(!preferences.getSeenPaymentInfo().equals(response.data.getString("fee_amount"))) {
										MessagePopup popup = new MessagePopup(context, MessagePopup.TYPE_INFO);
										// The buttons are pay, dismiss and pay-and-remember. The
										// message joins the amount, formatted with separators, to
										// the unit text and fee_string.
										popup.showConfirmThreeButtons("", "مبلغ " + UiUtils.formatWithSeparators(feeAmount, context) + " ریال " + feeString, context.getResources().getString(R.string.app_fa_pay), context.getResources().getString(R.string.app_fa_dismiss), context.getResources().getString(R.string.app_fa_pay_and_dont_show_again), findViewById(R.id.actionbar), new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												popup.dismiss();
												// The URL is the API base, the pecIpgPayment key, a
												// slash and the order id; for example, order id "42"
												// ends in "/42".
												Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.getApiUrl() + ApiRequestTypes.pecIpgPayment.key + "/" + orderID));
												intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
												startActivity(intent);
												onBackPressed();
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Dismiss leaves without opening the page and
												// without storing the fee.
												onBackPressed();
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												popup.dismiss();
												Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.getApiUrl() + ApiRequestTypes.pecIpgPayment.key + "/" + orderID));
												intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
												startActivity(intent);
												onBackPressed();
												try {
													// Stored after the page is opened; a later order
													// with the same fee opens directly, and a different
													// fee asks again.
													preferences.setSeenPaymentInfo(response.data.getString("fee_amount"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
									}else{
										// This fee was already accepted with "don't show again",
										// so the page opens without asking.
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.getApiUrl() + ApiRequestTypes.pecIpgPayment.key + "/" + orderID));
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
										onBackPressed();
									}
								}else {
									// Zero fee, so the page opens without asking.
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.getApiUrl() + ApiRequestTypes.pecIpgPayment.key + "/" + orderID));
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
									onBackPressed();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					}
				}
			}
		});
		apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
			@Override
			public void onError() {
				MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity)context, false);
			}
		});
	}

	/**
	 * Same request and page opening as startIpgSale, using the FanAva endpoints and with no fee
	 * check.
	 */
	private void startFanavaIpgSale(Map<String, String> params) {
		Map<String, String> headers = new HashMap<String, String>();
		params.put("Cellphone", preferences.getUserField("Cellphone"));
		apiClient.handleRequest(ApiRequestTypes.getFanAvaPaymentOrderId, params, headers);
		apiClient.setResultCallback(new ApiHandler.ResultCallback() {
			@Override
			public void onResult(ApiResponse response) {
				switch (response.status) {
					case -1:
					case 1: {
						MessagePopup.showErrorGoBack(response.message, (Activity)context);
						break;
					}
					case 0: {
						if(response.success) {
							try {
								String orderID = response.data.getString("order_id");
								// Opens the fanAvaIpgPayment key plus "/" plus the order id
								// through ACTION_VIEW, then leaves this screen.
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.getApiUrl() + ApiRequestTypes.fanAvaIpgPayment.key + "/" + orderID));
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								onBackPressed();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					}
				}
			}
		});
		apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
			@Override
			public void onError() {
				MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity)context, false);
			}
		});
	}

	/**
	 * Same as startFanavaIpgSale, using the Bp order-id request and the bpIpgPayment page.
	 */
	private void startBpIpgSale(Map<String, String> params) {
		Map<String, String> headers = new HashMap<String, String>();
		params.put("Cellphone", preferences.getUserField("Cellphone"));
		apiClient.handleRequest(ApiRequestTypes.getBpPaymentOrderId, params, headers);
		apiClient.setResultCallback(new ApiHandler.ResultCallback() {
			@Override
			public void onResult(ApiResponse response) {
				switch (response.status) {
					case -1:
					case 1: {
						MessagePopup.showErrorGoBack(response.message, (Activity)context);
						break;
					}
					case 0: {
						if(response.success) {
							try {
								String orderID = response.data.getString("order_id");
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.getApiUrl() + ApiRequestTypes.bpIpgPayment.key + "/" + orderID));
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								onBackPressed();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					}
				}
			}
		});
		apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
			@Override
			public void onError() {
				MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity)context, false);
			}
		});
	}

	/**
	 * Requests an MPL sale token and starts PaymentInitiator in-app with Type "1" and request code
	 * 1, so the outcome comes back to onActivityResult. It uses the same fee popup and stored-fee
	 * rule as startIpgSale.
	 */
	private void startMplSale(Map<String, String> params) {
		Map<String, String> headers = new HashMap<String, String>();
		params.put("Cellphone", preferences.getUserField("Cellphone"));
		apiClient.handleRequest(ApiRequestTypes.getPecMplSaleToken, params, headers);
		apiClient.setResultCallback(new ApiHandler.ResultCallback() {
			@Override
			public void onResult(ApiResponse response) {
				switch (response.status) {
					case -1:
					case 1: {
						MessagePopup.showErrorGoBack(response.message, (Activity)context);
						break;
					}
					case 0: {
						if(response.success) {
							try {
								String token = response.data.getString("token");
								// order_id is read as an int here and passed on as an int extra,
								// while the IPG flows read it as a string for the URL.
								int orderID = response.data.getInt("order_id");
								// Set before any popup, so it is in place whichever button later
								// starts the payment.
								resNum = response.data.getString("res_num");
								String feeAmount = response.data.getString("fee_amount");
								String feeString = response.data.getString("fee_string");

								if(!feeAmount.equals("0")){
									if(!preferences.getSeenPaymentInfo().equals(response.data.getString("fee_amount"))) {
										MessagePopup popup = new MessagePopup(context, MessagePopup.TYPE_INFO);
										popup.showConfirmThreeButtons("", "مبلغ " + UiUtils.formatWithSeparators(feeAmount, context) + " ریال " + feeString, context.getResources().getString(R.string.app_fa_pay), context.getResources().getString(R.string.app_fa_dismiss), context.getResources().getString(R.string.app_fa_pay_and_dont_show_again), findViewById(R.id.actionbar), new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												popup.dismiss();
												Intent intent = new Intent(PaymentActivity.this, PaymentInitiator.class);
												intent.putExtra("Type", "1");
												intent.putExtra("Token", token);
												intent.putExtra("OrderID", orderID);
												startActivityForResult(intent, 1);
												// Set right after starting, so from here on a
												// recreated screen waits for this result instead of
												// requesting a new token.
												paying = true;
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Dismiss leaves without starting a payment; paying
												// stays false.
												onBackPressed();
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												popup.dismiss();
												Intent intent = new Intent(PaymentActivity.this, PaymentInitiator.class);
												intent.putExtra("Type", "1");
												intent.putExtra("Token", token);
												intent.putExtra("OrderID", orderID);
												startActivityForResult(intent, 1);
												paying = true;
												try {
													// Stored only on this button, after the payment has
													// started.
													preferences.setSeenPaymentInfo(response.data.getString("fee_amount"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
									}else {
										Intent intent = new Intent(PaymentActivity.this, PaymentInitiator.class);
										intent.putExtra("Type", "1");
										intent.putExtra("Token", token);
										intent.putExtra("OrderID", orderID);
										startActivityForResult(intent, 1);
										paying = true;
									}

								}else {
									Intent intent = new Intent(PaymentActivity.this, PaymentInitiator.class);
									intent.putExtra("Type", "1");
									intent.putExtra("Token", token);
									intent.putExtra("OrderID", orderID);
									startActivityForResult(intent, 1);
									paying = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					}
				}
			}
		});
		apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
			@Override
			public void onError() {
				MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity)context, false);
			}
		});
	}

	/**
	 * Requests an MPL bill token and starts PaymentInitiator with Type "2" and request code 2.
	 * Unlike the sale flow, there is no fee popup and no OrderID extra.
	 */
	private void startMplBill(Map<String, String> params) {
		Map<String, String> headers = new HashMap<String, String>();
		params.put("Cellphone", preferences.getUserField("Cellphone"));
		apiClient.handleRequest(ApiRequestTypes.getPecMplBillToken, params, headers);
		apiClient.setResultCallback(new ApiHandler.ResultCallback() {
			@Override
			public void onResult(ApiResponse response) {
				switch (response.status) {
					case -1:
					case 1: {
						MessagePopup.showErrorGoBack(response.message, (Activity)context);
						break;
					}
					case 0: {
						if(response.success) {
							try {
								String token = response.data.getString("token");
								// Kept so that a bill result sends it back in sendPaymentRecord
								// together with the Saved parameter.
								resNum = response.data.getString("res_num");
								Intent intent = new Intent(PaymentActivity.this, PaymentInitiator.class);
								intent.putExtra("Type", "2");
								intent.putExtra("Token", token);
								startActivityForResult(intent, 2);
								paying = true;

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					}
				}
			}
		});
		apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
			@Override
			public void onError() {
				MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity)context, false);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are always saved; onCreate reads resNum back only when paying was true.
		outState.putBoolean("paying", paying);
		outState.putString("resNum", resNum);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pec_payment);

		UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_action_bar, R.id.activity_pec_payment);

		// Created before any flow is chosen, because every start method and sendPaymentRecord use
		// these two objects.
		apiClient = new ApiHandler(context);
		preferences = new AppPreferences(context);

		// PaymentType is matched against string resources. If nothing matches, no flow starts and
		// the screen stays empty. A screen recreated while paying waits for that payment's result.
		if(savedInstanceState != null && savedInstanceState.getBoolean("paying")){
			paying = true;
			resNum = savedInstanceState.getString("resNum");
		}else if(getIntent().getStringExtra("PaymentType").equals(context.getResources().getString(R.string.app_pec_mpl_bill_gateway))){
			// The params extra must be a HashMap; the start method adds Cellphone to it before
			// sending.
			startMplBill((HashMap<String, String>)getIntent().getSerializableExtra("params"));
		}else if(getIntent().getStringExtra("PaymentType").equals(context.getResources().getString(R.string.app_pec_ipg_sale_gateway))){
			startIpgSale((HashMap<String, String>)getIntent().getSerializableExtra("params"));
		}else if(getIntent().getStringExtra("PaymentType").equals(context.getResources().getString(R.string.app_pec_mpl_sale_gateway))){
			startMplSale((HashMap<String, String>)getIntent().getSerializableExtra("params"));
		}else if(getIntent().getStringExtra("PaymentType").equals(context.getResources().getString(R.string.app_fanava_ipg_sale_gateway))){
			startFanavaIpgSale((HashMap<String, String>)getIntent().getSerializableExtra("params"));
		}else if(getIntent().getStringExtra("PaymentType").equals(context.getResources().getString(R.string.app_bp_ipg_sale_gateway))){
			startBpIpgSale((HashMap<String, String>)getIntent().getSerializableExtra("params"));
		}
	}

}
