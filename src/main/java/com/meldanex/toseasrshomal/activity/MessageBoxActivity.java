/*
 * Fetches the current user's messages from the server and lists them. onCreate sets the layout,
 * creates the API client and preferences, wires the back button and then calls loadMessages.
 * loadMessages posts a getMessages request with the user's cellphone, OS name and app version. The
 * result callback turns the returned "messages" array into MessageItem objects shown through a
 * MessageAdapter. When the array is empty, it shows a dialog and leaves the screen two seconds
 * later; on status 1, -1 or a request error, it shows a popup that goes back.
 */
package com.meldanex.toseasrshomal.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.loan.list.MessageAdapter;

import app.model.ApiResponse;
import app.model.MessageItem;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.network.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoxActivity extends AppCompatActivity {

	/**
	 * Held so the anonymous callbacks below can use the activity as a Context and cast it to
	 * Activity.
	 */
	Context context = this;
	ApiHandler apiClient;
	AppPreferences session;

	ImageView backButton;
	ListView messageList;

	/**
	 * A new list replaces this one each time a "messages" array is read from a reply.
	 */
	List<MessageItem> messages;

	public void loadMessages() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("Cellphone", session.getUserField("Cellphone"));
		params.put("OSName", AppHelper.osName);
		params.put("AppVersion", AppHelper.versionName);

		Map<String, String> headers = new HashMap<String, String>();

		apiClient.handleRequest(ApiRequestTypes.getMessages,
				params,
				headers
		);

		apiClient.setResultCallback(new ApiHandler.ResultCallback() {
			@Override
			public void onResult(ApiResponse result) {

				// Only status 0 with success set is parsed; 1 and -1 show the server message and
				// go back, and any other status is passed over.
				switch (result.status) {
					case 0:
						if (!result.success) {
						} else {
							try {

								JSONArray messageArray = result.data.getJSONArray("messages");

								messages = new ArrayList<>();

								// With no messages, the dialog is shown and onBackPressed runs
								// 2000 ms later, closing the screen.
								if (messageArray.length() == 0) {
									MessageDialogs.showDialog(context, context.getResources().getString(R.string.app_fa_empty_loan_list));
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											onBackPressed();
										}
									}, 2000);
								} else {
									// Each entry must have title, body, link and date as strings;
									// a missing one throws JSONException, which ends the loop
									// before the adapter is set, so nothing is listed.
									for (int i = 0; i < messageArray.length(); i++) {
										JSONObject messageObject = messageArray.getJSONObject(i);
										MessageItem message = new MessageItem();
										messageObject.getInt("id");
										message.title = messageObject.getString("title");
										message.body = messageObject.getString("body");
										message.link = messageObject.getString("link");
										message.date = messageObject.getString("date");
										messages.add(message);
									}
									MessageAdapter adapter = new MessageAdapter(context, messages);
									messageList.setAdapter(adapter);
								}

							} catch (JSONException e) {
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

	public void initViews(){

		backButton = findViewById(R.id.imgBack);

		messageList = findViewById(R.id.listViewMessages);

		setListeners();

	}

	public void setListeners() {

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
		setContentView(R.layout.activity_message_box);

		UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.activity_message_box);

		apiClient = new ApiHandler(context);
		session = new AppPreferences(context);

		// initViews must come before loadMessages, since the result callback fills messageList.
		initViews();

		loadMessages();
	}

}
