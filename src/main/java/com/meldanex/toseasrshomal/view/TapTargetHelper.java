/*
 * Shows one-time TapTargetView hints pointing at a view. All four helpers build the same styled
 * TapTarget with an empty description. Each reads a boolean flag from a new AppPreferences and
 * shows nothing when it is set. Three of them set the flag themselves when the outer circle or the
 * target is tapped; showTapTargetWithCallback leaves both the dismissal and the flag to its
 * caller's listener. The flag is read before showing and written only on a tap, so two calls with
 * the same flag before any tap show the hint twice.
 */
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
	/**
	 * message becomes the hint's title, shown next to the view with id rootViewId.
	 */
	public static void showTapTargetOnce(Context context, int rootViewId, String message, final String flag) {

		// Declared final so the listener below can set the flag after the hint closes.
		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		// The root view is looked up through the Activity cast of context, so context must be an
   		// Activity.
   		TapTarget target = TapTarget.forView(((Activity) context).findViewById(rootViewId), message , "");
   		target.outerCircleColor(R.color.app_color_grey_100);
   		target.outerCircleAlpha(.65f);
   		target.targetCircleColor(R.color.app_color_white);
   		// Text sizes, shadow and target radius are the same in all four helpers; only the target
   		// circle color and the leading newlines differ.
   		target.titleTextSize(15);
   		target.titleTextColor(R.color.app_color_white);
   		target.descriptionTextSize(12);
   		target.descriptionTextColor(R.color.colorPrimary);
   		target.textColor(R.color.app_color_white);
   		
   		// The font path comes from a string resource and is loaded from assets;
   		// Typeface.createFromAsset throws when that asset is missing.
   		target.textTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		target.drawShadow(true);
   		// With cancelable false, a tap outside does not close the hint, so closing is left to the
   		// listener below.
   		target.cancelable(false);
      		target.tintTarget(false);
   			target.transparentTarget(false);
   			target.targetRadius(85);
   		
   		TapTargetView.showFor((Activity)context,target, new TapTargetView.Listener() {
   			
        	public void onOuterCircleClick(TapTargetView view) { 
	 		    super.onOuterCircleClick(view);
	 		   view.dismiss(true);
	 		   // Both overrides set the flag, so once either one runs, this message is not shown
	 		   // again for that flag.
	 		   appPrefs.setFlag(flag);
	        }
        	
        	public void onTargetClick(TapTargetView view) { 
                super.onTargetClick(view);
	 		   view.dismiss(true);
             appPrefs.setFlag(flag);
       }
        	
                	
       });
		}
	}
	
	/**
	 * Same as showTapTargetOnce except for the target circle color.
	 */
	public static void showTapTargetOnceWithColor(Context context, int rootViewId, String message, final String flag, int color) {

		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		TapTarget target = TapTarget.forView(((Activity) context).findViewById(rootViewId), message , "");
   		target.outerCircleColor(R.color.app_color_grey_100);
   		target.outerCircleAlpha(.65f);
   		// color goes to the same setter that receives R.color ids in the other helpers, so it
   		// should be a color resource id too.
   		target.targetCircleColor(color);
   		target.titleTextSize(15);
   		target.titleTextColor(R.color.app_color_white);
   		target.descriptionTextSize(12);
   		target.descriptionTextColor(R.color.colorPrimary);
   		target.textColor(R.color.app_color_white);
   		
   		target.textTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		target.drawShadow(true);
   		target.cancelable(false);
      		target.tintTarget(false);
   			target.transparentTarget(false);
   			target.targetRadius(85);
   		
   		TapTargetView.showFor((Activity)context,target, new TapTargetView.Listener() {
   			
        	public void onOuterCircleClick(TapTargetView view) { 
	 		    super.onOuterCircleClick(view);
	 		   view.dismiss(true);
	 		   appPrefs.setFlag(flag);
	        }
        	
        	public void onTargetClick(TapTargetView view) { 
                super.onTargetClick(view);
	 		   view.dismiss(true);
             appPrefs.setFlag(flag);
       }
        	
                	
       });
		}
	}
	
	/**
	 * The flag is only checked here. Setting it is left to callback.
	 */
	public static void showTapTargetWithCallback(Context context, int rootViewId, String message, final String flag, final TapTargetView.Listener callback) {

		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		// No listener is built here, so appPrefs serves only the check above, and nothing in this
   		// method dismisses the hint or writes the flag; callback must do both.
   		TapTarget target = TapTarget.forView(((Activity) context).findViewById(rootViewId), message , "");
   		target.outerCircleColor(R.color.app_color_grey_100);
   		target.outerCircleAlpha(.65f);
   		target.targetCircleColor(R.color.app_color_white);
   		target.titleTextSize(15);
   		target.titleTextColor(R.color.app_color_white);
   		target.descriptionTextSize(12);
   		target.descriptionTextColor(R.color.colorPrimary);
   		target.textColor(R.color.app_color_white);
   		
   		target.textTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		target.drawShadow(true);
   		target.cancelable(false);
      		target.tintTarget(false);
   			target.transparentTarget(false);
   			target.targetRadius(85);
   		
   		TapTargetView.showFor((Activity)context,target, callback);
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
   		TapTarget target = TapTarget.forView(fragmentView.findViewById(rootViewId), "\n\n" + message , "");
   		target.outerCircleColor(R.color.app_color_grey_100);
   		target.outerCircleAlpha(.65f);
   		// The target circle here uses colorPrimary instead of white.
   		target.targetCircleColor(R.color.colorPrimary);
   		target.titleTextSize(15);
   		target.titleTextColor(R.color.app_color_white);
   		target.descriptionTextSize(12);
   		target.descriptionTextColor(R.color.colorPrimary);
   		target.textColor(R.color.app_color_white);
   		
   		target.textTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		target.drawShadow(true);
   		target.cancelable(false);
      		target.tintTarget(false);
   			target.transparentTarget(false);
   			target.targetRadius(85);
   		
   		TapTargetView.showFor(((Activity)context),target, new TapTargetView.Listener() {
   			
        	public void onOuterCircleClick(TapTargetView view) { 
	 		    super.onOuterCircleClick(view);
	 		   view.dismiss(true);
	 		   appPrefs.setFlag(flag);
	        }
        	
        	// A target tap closes the hint and sets the flag the same way as the outer-circle tap
        	// above.
        	public void onTargetClick(TapTargetView view) { 
                super.onTargetClick(view);
	 		   view.dismiss(true);
             appPrefs.setFlag(flag);
       }
        	
                	
       });
		}
	}

	
	
}
