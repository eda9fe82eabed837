/*
 * Static UI helpers for status bar and action bar colors, soft keyboard visibility, tab styling,
 * and thousands formatting of number strings through ThousandsSeparatorWatcher.
 */
package com.meldanex.toseasrshomal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;

public class UiUtils {
	/**
	 * color and actionBarColor are resource ids, for a color and a drawable; context must be an
	 * Activity, and the view with layoutId must contain a view with id actionbar.
	 */
	public static void setStatusBarColor(Context context, int color, int actionBarColor, int layoutId)
	{
		
		// The status bar is colored only on API 21 and later; the action bar background below is
		// set on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        Window window = ((Activity)context).getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.setStatusBarColor(context.getResources().getColor(color));
	        
		}
		((Activity) context).findViewById(layoutId).findViewById(R.id.actionbar).setBackground(context.getResources().getDrawable(actionBarColor));
	}

	public static void hideKeyboard(Activity context)
	{
		// The focused view supplies the window token; when no view has focus, the method does
		// nothing.
		View view = context.getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	public static void applyTabFont(Context context, TabHost host, int selectedTabColor, int tabColor, String fontPath)
	{
		// Every tab first gets tabColor and the font, and then the current tab is recolored, so
		// only the selected tab ends up in selectedTabColor.
		for(int i = 0; i < host.getTabWidget().getChildCount(); i++)
		{
			host.getTabWidget().getChildAt(i);
			TextView mTextView = host.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
			mTextView.setTextColor(context.getResources().getColor(tabColor)); 
			mTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
		}
		TextView mTextView = host.getCurrentTabView().findViewById(android.R.id.title);
		mTextView.setTextColor(context.getResources().getColor(selectedTabColor)); 
	}
	
	public static void showKeyboard(EditText edt, Activity context)
	{
		// Focus is requested first so that the input method targets this field.
		edt.requestFocus();
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
	}
	/**
	 * Reuses the watcher's rules by setting the text on a throwaway EditText, so the result
	 * matches what a watched field would show.
	 */
	public static String formatWithSeparators(String str, Context context)
	{
		// A plain "0" is returned unchanged, because the watcher would clear text that starts with
		// a zero.
		if(str.equals("0"))
			return str;
		// A leading minus is stripped, the rest is formatted and the minus is put back; for
		// example, "-1234" gives "-1,234".
		if(str.startsWith("-"))
		{
			String formatted = formatWithSeparators(str.substring(1), context);
			return str.charAt(0) + formatted;
		}
		EditText edt = new EditText(context);
		edt.addTextChangedListener(new ThousandsSeparatorWatcher(edt));
		edt.setText(str);
		return edt.getText().toString();
	}
	
}
