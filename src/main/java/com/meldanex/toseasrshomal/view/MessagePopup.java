/*
 * Shows a modal dialog that cannot be cancelled, with an accent color and icon that depend on a
 * message type. The constructor turns the type into a resolved color and an icon drawable. Each
 * show method inflates a layout, fills its texts, and tints the buttons, the header and the icon
 * with that color. It then wires the click listeners, stores the new dialog in dialog so dismiss
 * can close it, and shows it. The static helpers build an error, info or success popup for an
 * activity, keep it in the shared static current, and take the confirm label from string
 * resources.
 */
package com.meldanex.toseasrshomal.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class MessagePopup {
	
	
	/**
	 * Shared by all instances and fetched again from the context at the start of every show
	 * method, so it always comes from the last context that showed a popup.
	 */
	private static LayoutInflater inflater;
	/**
	 * Type codes for the constructor: any value other than TYPE_SUCCESS or TYPE_ERROR gets the
	 * info styling, not only TYPE_INFO.
	 */
	public static int TYPE_SUCCESS = 1;
	public static int TYPE_ERROR = 2;
	public static int TYPE_INFO = 3;

	
	Context context;
	/**
	 * Null until a show method runs; each show call replaces it with a new Dialog, so dismiss
	 * closes only the most recent one shown by this instance.
	 */
	public Dialog dialog;
	/**
	 * A resolved ARGB color, not a resource id; it is used for the button backgrounds, the header
	 * layout and the icon tint.
	 */
	int color;
	Drawable icon;
	
	/**
	 * Holds the popup from the latest static helper call; each helper overwrites it, and
	 * dismissCurrent and the helpers' dismissing listeners read it at the moment they run.
	 */
	static MessagePopup current;
	
	public MessagePopup (final Context context, int type)
	{
		this.context = context;
		// Success maps to the green color with the check mark icon, and error maps to the red
		// color with the multiply icon; every other type falls through to the main color and the
		// info icon.
		if(type == TYPE_SUCCESS)
		{
			color = context.getResources().getColor(R.color.app_color_green_1);
			icon = context.getResources().getDrawable(R.drawable.icon_check_mark);
		}else if(type == TYPE_ERROR)
		{
			color = context.getResources().getColor(R.color.app_color_red_1);
			icon = context.getResources().getDrawable(R.drawable.icon_multiply);
		}else
		{
			color = context.getResources().getColor(R.color.app_color_main);
			icon = context.getResources().getDrawable(R.drawable.icon_info);
		}
	}
	
	public void dismiss()
	{
		// The isShowing guard means a second call, or a call after the dialog is already closed,
		// does nothing further.
		if(dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	/**
	 * Closes whatever popup current holds, which is the one from the most recent static helper
	 * call.
	 */
	public static void dismissCurrent()
	{
		current.dismiss();
	}
	
	/**
	 * An error popup whose button calls the activity's onBackPressed; the listener does not call
	 * dismiss itself.
	 */
	public static void showErrorGoBack(String alertMessage, final Activity activity)
	{
		current = new MessagePopup(activity, TYPE_ERROR);
		current.showMessage(alertMessage, activity.getResources().getString(R.string.app_fa_confirm), (LinearLayout) activity.findViewById(R.id.actionbar), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}

		});
	}
	/**
	 * The caller's listener is the button's only action, and because the dialog is not cancelable,
	 * that listener has to close it, for example through dismissCurrent, or the popup stays open.
	 */
	public static void showErrorWithListener(String alertMessage, final Activity activity, View.OnClickListener listener)
	{
		current = new MessagePopup(activity, TYPE_ERROR);
		current.showMessage(alertMessage, activity.getResources().getString(R.string.app_fa_confirm), (LinearLayout) activity.findViewById(R.id.actionbar), listener);
	}
	
	/**
	 * goBack is captured when the popup is built: true makes the button behave as in
	 * showErrorGoBack, and false makes it behave as in showErrorDismiss.
	 */
	public static void showErrorConditional(String alertMessage, final Activity activity, final boolean goBack)
	{
		current = new MessagePopup(activity, TYPE_ERROR);
		current.showMessage(alertMessage, activity.getResources().getString(R.string.app_fa_confirm), (LinearLayout) activity.findViewById(R.id.actionbar), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(goBack)
				{
					activity.onBackPressed();
				}else
				{
					current.dismiss();
				}
			}

		});	
	}
	
	/**
	 * Same as showErrorWithListener, but it goes through showMessageWithImageDismiss, so the icon
	 * also gets its own click listener.
	 */
	public static void showErrorWithImageListener(String alertMessage, final Activity activity, View.OnClickListener listener)
	{
		current = new MessagePopup(activity, TYPE_ERROR);
		current.showMessageWithImageDismiss(alertMessage, activity.getResources().getString(R.string.app_fa_confirm), (LinearLayout) activity.findViewById(R.id.actionbar), listener);
	}
	
	/**
	 * This helper and the info and success helpers below differ only in type, and so in color and
	 * icon; each button just dismisses current.
	 */
	public static void showErrorDismiss(String alertMessage, final Activity activity)
	{
		current = new MessagePopup(activity, TYPE_ERROR);
		current.showMessage(alertMessage, activity.getResources().getString(R.string.app_fa_confirm), (LinearLayout) activity.findViewById(R.id.actionbar), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				current.dismiss();
			}

		});	
	}
	
	public static void showInfoDismiss(String alertMessage, final Activity activity)
	{
		current = new MessagePopup(activity, TYPE_INFO);
		current.showMessage(alertMessage, activity.getResources().getString(R.string.app_fa_confirm), (LinearLayout) activity.findViewById(R.id.actionbar), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				current.dismiss();
			}

		});	
	}
	
	public static void showSuccessDismiss(String alertMessage, final Activity activity)
	{
		current = new MessagePopup(activity, TYPE_SUCCESS);
		current.showMessage(alertMessage, activity.getResources().getString(R.string.app_fa_confirm), (LinearLayout) activity.findViewById(R.id.actionbar), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				current.dismiss();
			}

		});	
	}
		/**
		 * Every show method repeats the same sequence: inflate the layout, configure the dialog,
		 * apply the type's color and icon, then call show() last, after the view is
		 * filled in.
		 */
		public void showMessage (String alertMessage, String submitTitle, View target, View.OnClickListener onClickListener) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; setContentView below attaches it to the dialog's window.
			View view = inflater.inflate(R.layout.popup_message, null);
			dialog = new Dialog(context);
			// Must run before setContentView, because Android rejects window feature requests once
			// content has been added; it removes the dialog's default title bar.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A fully transparent window background, so only the inflated layout's own drawing is
			// visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			dialog.setContentView(view);
			// Back presses and taps outside the dialog are ignored, so the button listener is the
			// only way to close it.
			dialog.setCancelable(false);

			TextView title = view.findViewById(R.id.txtTitle);
			FancyButton btnSubmit = view
					.findViewById(R.id.btnConfirm);
			FrameLayout layout = view.findViewById(R.id.lytType);
			ImageView img = view.findViewById(R.id.imgType);

			// The message goes into txtTitle; showMessageWithTitle is the only method here that
			// also fills txtTitle2.
			title.setText(alertMessage);
			btnSubmit.setBackgroundColor(color);
			btnSubmit.setText(submitTitle);
			layout.setBackgroundColor(color);

			img.setImageDrawable(icon);
			// The same color also tints the icon through a color filter, so one type value drives
			// every accent.
			img.setColorFilter(color);

			btnSubmit.setOnClickListener(onClickListener);

			// Now finally show it
			dialog.show();
		}
		
		
		
		
	/**
	 * Uses the same popup_message layout as showMessage, but the heading goes into txtTitle2 and
	 * the body into txtTitle.
	 */
	public void showMessageWithTitle (String title, String alertMessage, String submitTitle, View target, View.OnClickListener onClickListener) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_message, null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		dialog.setContentView(view);
		dialog.setCancelable(false);

		TextView txtTitle = view.findViewById(R.id.txtTitle2);
		TextView txtBody = view.findViewById(R.id.txtTitle);
		FancyButton btnSubmit = view
				.findViewById(R.id.btnConfirm);
		FrameLayout layout = view.findViewById(R.id.lytType);
		ImageView img = view.findViewById(R.id.imgType);

		txtTitle.setText(title);
		txtBody.setText(alertMessage);
		btnSubmit.setBackgroundColor(color);
		btnSubmit.setText(submitTitle);
		layout.setBackgroundColor(color);

		img.setImageDrawable(icon);
		img.setColorFilter(color);

		btnSubmit.setOnClickListener(onClickListener);

		// Now finally show it
		dialog.show();
	}
	
	/**
	 * A two-button variant on popup_confirm; both buttons share the type color, and each listener
	 * has to close the dialog itself because it is not cancelable.
	 */
	public void showConfirm (String title, String message, String confirmTitle, String cancelTitle, View target, View.OnClickListener confirmListener, View.OnClickListener cancelListener ) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_confirm, null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		dialog.setContentView(view);
		dialog.setCancelable(false);

		TextView txtTitle = view.findViewById(R.id.txtTitle);
		TextView txtBody = view.findViewById(R.id.txtBody);
		FancyButton btnConfirm = view
				.findViewById(R.id.btnConfirm);
		FancyButton btnCancel = view
				.findViewById(R.id.btnCancle);
		FrameLayout layout = view.findViewById(R.id.lytType);
		ImageView img = view.findViewById(R.id.imgType);

		txtTitle.setText(title);
		txtBody.setText(message);
		btnConfirm.setBackgroundColor(color);
		btnConfirm.setText(confirmTitle);
		
		btnCancel.setBackgroundColor(color);
		btnCancel.setText(cancelTitle);
		layout.setBackgroundColor(color);

		img.setImageDrawable(icon);
		img.setColorFilter(color);
		btnConfirm.setOnClickListener(confirmListener);
		btnCancel.setOnClickListener(cancelListener);

		// Now finally show it
		dialog.show();
	}

	/**
	 * Adds a third button, btnDirect, on popup_confirm_3_btn; otherwise it repeats showConfirm
	 * step for step.
	 */
	public void showConfirmThreeButtons (String title, String message, String confirmTitle, String cancelTitle, String directTitle, View target, View.OnClickListener confirmListener, View.OnClickListener cancelListener, View.OnClickListener directListener) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_confirm_3_btn, null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		dialog.setContentView(view);
		dialog.setCancelable(false);

		TextView txtTitle = view.findViewById(R.id.txtTitle);
		TextView txtBody = view.findViewById(R.id.txtBody);
		FancyButton btnConfirm = view
				.findViewById(R.id.btnConfirm);
		FancyButton btnCancel = view
				.findViewById(R.id.btnCancle);
		FancyButton btnDirect = view
				.findViewById(R.id.btnDirect);
		FrameLayout layout = view.findViewById(R.id.lytType);
		ImageView img = view.findViewById(R.id.imgType);

		txtTitle.setText(title);
		txtBody.setText(message);
		btnConfirm.setBackgroundColor(color);
		btnConfirm.setText(confirmTitle);
		
		btnCancel.setBackgroundColor(color);
		btnCancel.setText(cancelTitle);
		
		btnDirect.setBackgroundColor(color);
		btnDirect.setText(directTitle);
		layout.setBackgroundColor(color);

		img.setImageDrawable(icon);
		img.setColorFilter(color);
		btnConfirm.setOnClickListener(confirmListener);
		btnCancel.setOnClickListener(cancelListener);
		btnDirect.setOnClickListener(directListener);

		// Now finally show it
		dialog.show();
	}
	
	/**
	 * Like showMessage, except that the icon image also gets a click listener.
	 */
	public void showMessageWithImageDismiss (String alertMessage, String submitTitle, View target, View.OnClickListener onClickListener) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_message, null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		dialog.setContentView(view);
		dialog.setCancelable(false);

		TextView title = view.findViewById(R.id.txtTitle);
		FancyButton btnSubmit = view
				.findViewById(R.id.btnConfirm);
		FrameLayout layout = view.findViewById(R.id.lytType);
		ImageView img = view.findViewById(R.id.imgType);

		title.setText(alertMessage);
		btnSubmit.setBackgroundColor(color);
		btnSubmit.setText(submitTitle);
		layout.setBackgroundColor(color);

		img.setImageDrawable(icon);
		img.setColorFilter(color);

		btnSubmit.setOnClickListener(onClickListener);
		// tapping the icon closes the whole app task
		img.setOnClickListener(new View.OnClickListener() {

			// The cast requires a popup built with an Activity context;
			// showErrorWithImageListener, the static helper that calls this method, passes one.
			@Override
			public void onClick(View v) {
				((Activity)context).finishAffinity();
			}
		});

		// Now finally show it
		dialog.show();

	}

	
}
