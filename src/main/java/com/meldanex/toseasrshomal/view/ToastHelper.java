/*
 * Shows a long toast with the empty-alias string, drawn in the typeface whose asset path comes
 * from the mainFont string resource.
 */
package com.meldanex.toseasrshomal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meldanex.toseasrshomal.R;

public class ToastHelper {
	public static void showEmptyAliasWarning(Context context, String fontPath) {

		String text = context.getResources().getString(R.string.app_fa_empty_alias);
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		ViewGroup group = (ViewGroup) toast.getView();
		// Relies on the toast's default view being a ViewGroup whose first child is the message
		// TextView.
		TextView messageTextView = (TextView) group.getChildAt(0);
		messageTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
		toast.show();
		
	}
}
