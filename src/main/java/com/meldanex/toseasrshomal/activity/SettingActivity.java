/*
 * Shows the settings layout, colours the status bar with the action bar colour and a transparent
 * second colour, and attaches a click listener to the back image.
 */
package com.meldanex.toseasrshomal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.UiUtils;

public class SettingActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// Called after setContentView so the activity_setting root exists.
		UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.activity_setting);

		final ImageView backButton = findViewById(R.id.imgBack);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

}
