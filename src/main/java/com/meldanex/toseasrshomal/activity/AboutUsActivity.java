/*
 * Shows a static about screen built from app resources. onCreate inflates the layout and tints the
 * status bar, then initViews binds every view, fills in the images, texts and version line, and
 * finally calls setupListeners. setupListeners wires three taps: back closes the screen, the
 * website row opens a browser and the telephone row opens the dialer. The order matters because
 * the listeners dereference fields that initViews assigns, so calling setupListeners earlier would
 * throw a NullPointerException.
 */
package com.meldanex.toseasrshomal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.UiUtils;

import app.network.ApiHandler;

public class AboutUsActivity extends AppCompatActivity {
    // App
    Context context = this;

    // Views
    ImageView backButton;
    /**
     * Every view field stays null until initViews runs findViewById against the layout set in
     * onCreate.
     */
    ImageView logoImage;
    ImageView logoTitleImage;
    ImageView emailIcon;
    ImageView websiteIcon;
    ImageView telephoneIcon;
    TextView descriptionLabel;
    TextView emailLabel;
    TextView websiteLabel;
    TextView telephoneLabel;
    TextView versionLabel;
    LinearLayout websiteLayout;
    LinearLayout telephoneLayout;

    // Activity on create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, because findViewById only searches the
        // inflated layout and would otherwise return null.
        setContentView(R.layout.activity_about_us);

        // The last argument is this layout's root view id, passed alongside the action bar color
        // and the transparent color resources.
        UiUtils.setStatusBarColor(this, R.color.app_color_action_bar, R.color.app_color_transparent, R.id.activity_about_us);

        new ApiHandler(context);
        new AppPreferences(context);

        initViews();
    }

    // Init views
    public void initViews() {
        // Views
        backButton = findViewById(R.id.imgBack);
        logoImage = findViewById(R.id.imgLogo);
        logoTitleImage = findViewById(R.id.imgLogoTitle);
        emailIcon = findViewById(R.id.imgEmail);
        websiteIcon = findViewById(R.id.imgWeb);
        telephoneIcon = findViewById(R.id.imgTelephone);
        descriptionLabel = findViewById(R.id.lblDescription);
        emailLabel = findViewById(R.id.lblEmail);
        websiteLabel = findViewById(R.id.lblWebsite);
        telephoneLabel = findViewById(R.id.lblTelephone);
        versionLabel = findViewById(R.id.lblVersion);
        websiteLayout = findViewById(R.id.lytWebsite);
        telephoneLayout = findViewById(R.id.lytTelephone);

        // Set views icons
        logoImage.setImageDrawable(getResources().getDrawable(R.drawable.meldanex));
        logoTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.meldanex_name));
        emailIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_email));
        websiteIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_web));
        telephoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_telephone));

        // Set icon colors
        logoTitleImage.setColorFilter(getResources().getColor(R.color.app_color_white));

        // Set strings
        descriptionLabel.setText(getResources().getString(R.string.meldanex_info));

        // Alignments
        descriptionLabel.setTypeface(Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.mainFont)));
        descriptionLabel.setTextColor(context.getResources().getColor(R.color.app_color_white));
        // 7.5 dp is converted to pixels using the screen density and added between lines, while
        // the multiplier 1 keeps normal spacing; at a density of 2.0 that adds 15 pixels per line.
        descriptionLabel.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, context.getResources().getDisplayMetrics()), 1f);

        emailLabel.setText(getResources().getString(R.string.meldanex_email));

        websiteLabel.setText(getResources().getString(R.string.meldanex_website));
        telephoneLabel.setText(getResources().getString(R.string.meldanex_telephone));

        // The label joins the localized version caption, one space and AppHelper.versionName into
        // a single string.
        versionLabel.setText(getResources().getString(R.string.app_fa_version) + " " + AppHelper.versionName);

        // Setup listeners
        setupListeners();
    }

    // Setup listeners
    public void setupListeners() {
        // Listeners
        backButton.setOnClickListener(new View.OnClickListener() {
            // The back arrow behaves exactly like the system back key.
            @Override
            public void onClick(View view) {
                // Go back
                onBackPressed();
            }
        });

        websiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the website using intent
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + getResources().getString(R.string.meldanex_website)));
                startActivity(intent);
            }
        });

        telephoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the telephone app using intent
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // The +98 prefix is added here, so meldanex_full_telephone must hold the number
                // without it.
                intent.setData(Uri.parse("tel:+98" + getResources().getString(R.string.meldanex_full_telephone)));
                startActivity(intent);
            }
        });
    }
}
