package com.meldanex.toseasrshomal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AppPreferences;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Each helper shows its message only while the given AppPreferences flag is unset.
 */
public class TapTargetHelper {
	public static void showTapTargetOnce(Context context, int rootViewId, String message, final String flag) {

		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		// The root view is looked up through the Activity cast of context, so context must be an
   		// Activity.
   		TapTarget bar = TapTarget.forView(((Activity) context).findViewById(rootViewId), message , "");
   		bar.outerCircleColor(R.color.app_color_grey_100);
   		bar.outerCircleAlpha(.65f);
   		bar.targetCircleColor(R.color.app_color_white);
   		bar.titleTextSize(15);
   		bar.titleTextColor(R.color.app_color_white);
   		bar.descriptionTextSize(12);
   		bar.descriptionTextColor(R.color.colorPrimary);
   		bar.textColor(R.color.app_color_white);
   		
   		bar.textTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		bar.drawShadow(true);
   		bar.cancelable(false);
      		bar.tintTarget(false);
   			bar.transparentTarget(false);
   			bar.targetRadius(85);
   		
   		TapTargetView.showFor((Activity)context,bar, new TapTargetView.Listener() {
   			
        	public void onOuterCircleClick(TapTargetView bar) { 
	 		    super.onOuterCircleClick(bar);
	 		   bar.dismiss(true);
	 		   // Both overrides set the flag, so once either one runs, this message is not shown
	 		   // again for that flag.
	 		   appPrefs.setFlag(flag);
	        }
        	
        	public void onTargetClick(TapTargetView bar) { 
                super.onTargetClick(bar);
	 		   bar.dismiss(true);
             appPrefs.setFlag(flag);
       }
        	
                	
       });
		}
	}
	
	public static void showTapTargetOnceWithColor(Context context, int rootViewId, String message, final String flag, int color) {

		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		TapTarget bar = TapTarget.forView(((Activity) context).findViewById(rootViewId), message , "");
   		bar.outerCircleColor(R.color.app_color_grey_100);
   		bar.outerCircleAlpha(.65f);
   		// color goes to the same setter that receives R.color ids in the other helpers, so it
   		// should be a color resource id too.
   		bar.targetCircleColor(color);
   		bar.titleTextSize(15);
   		bar.titleTextColor(R.color.app_color_white);
   		bar.descriptionTextSize(12);
   		bar.descriptionTextColor(R.color.colorPrimary);
   		bar.textColor(R.color.app_color_white);
   		
   		bar.textTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		bar.drawShadow(true);
   		bar.cancelable(false);
      		bar.tintTarget(false);
   			bar.transparentTarget(false);
   			bar.targetRadius(85);
   		
   		TapTargetView.showFor((Activity)context,bar, new TapTargetView.Listener() {
   			
        	public void onOuterCircleClick(TapTargetView bar) { 
	 		    super.onOuterCircleClick(bar);
	 		   bar.dismiss(true);
	 		   appPrefs.setFlag(flag);
	        }
        	
        	public void onTargetClick(TapTargetView bar) { 
                super.onTargetClick(bar);
	 		   bar.dismiss(true);
             appPrefs.setFlag(flag);
       }
        	
                	
       });
		}
	}
	
	/**
	 * The flag is only checked here. Setting it is left to callback_arg.
	 */
	public static void showTapTargetWithCallback(Context context, int rootViewId, String message, final String flag, final TapTargetView.Listener callback_arg) {

		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		TapTarget bar = TapTarget.forView(((Activity) context).findViewById(rootViewId), message , "");
   		bar.outerCircleColor(R.color.app_color_grey_100);
   		bar.outerCircleAlpha(.65f);
   		bar.targetCircleColor(R.color.app_color_white);
   		bar.titleTextSize(15);
   		bar.titleTextColor(R.color.app_color_white);
   		bar.descriptionTextSize(12);
   		bar.descriptionTextColor(R.color.colorPrimary);
   		bar.textColor(R.color.app_color_white);
   		
   		bar.textTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		bar.drawShadow(true);
   		bar.cancelable(false);
      		bar.tintTarget(false);
   			bar.transparentTarget(false);
   			bar.targetRadius(85);
   		
   		TapTargetView.showFor((Activity)context,bar, callback_arg);
		}
	}
	
	/**
	 * The root view is searched for in fragmentView, but context must still be an Activity for the
	 * cast in the call below.
	 */
	public static void showTapTargetWithNewline(View fragmentView, Context context, int rootViewId, String message, final String flag) {

		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		// The two leading newlines push the message text down by two lines.
   		TapTarget bar = TapTarget.forView(fragmentView.findViewById(rootViewId), "\n\n" + message , "");
   		bar.outerCircleColor(R.color.app_color_grey_100);
   		bar.outerCircleAlpha(.65f);
   		bar.targetCircleColor(R.color.colorPrimary);
   		bar.titleTextSize(15);
   		bar.titleTextColor(R.color.app_color_white);
   		bar.descriptionTextSize(12);
   		bar.descriptionTextColor(R.color.colorPrimary);
   		bar.textColor(R.color.app_color_white);
   		
   		bar.textTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		bar.drawShadow(true);
   		bar.cancelable(false);
      		bar.tintTarget(false);
   			bar.transparentTarget(false);
   			bar.targetRadius(85);
   		
   		TapTargetView.showFor(((Activity)context),bar, new TapTargetView.Listener() {
   			
        	public void onOuterCircleClick(TapTargetView bar) { 
	 		    super.onOuterCircleClick(bar);
	 		   bar.dismiss(true);
	 		   appPrefs.setFlag(flag);
	        }
        	
        	public void onTargetClick(TapTargetView bar) { 
                super.onTargetClick(bar);
	 		   bar.dismiss(true);
             appPrefs.setFlag(flag);
       }
        	
                	
       });
		}
	}

	
	
}
