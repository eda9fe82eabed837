package com.meldanex.toseasrshomal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AppPreferences;

import c.e.a.b_2;
import c.e.a.c_2;

/**
 * Each helper shows its message only while the given AppPreferences flag is unset.
 */
public class SnackbarHelper {
	public static void showSnackbarOnce(Context context, int rootViewId, String message, final String flag) {

		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		// The root view is looked up through the Activity cast of context, so context must be an
   		// Activity.
   		b_2 bar = b_2.k(((Activity) context).findViewById(rootViewId), message , "");
   		bar.n(R.color.app_color_grey_100);
   		bar.m(.65f);
   		bar.p(R.color.app_color_white);
   		bar.x(15);
   		bar.v(R.color.app_color_white);
   		bar.f(12);
   		bar.d(R.color.colorPrimary);
   		bar.s(R.color.app_color_white);
   		
   		bar.t(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		bar.j(true);
   		bar.b(false);
      		bar.u(false);
   			bar.z(false);
   			bar.r(85);
   		
   		c_2.w((Activity)context,bar, new c_2.m() {
   			
        	public void a(c_2 bar) { 
	 		    super.a(bar);
	 		   bar.j(true);
	 		   // Both overrides set the flag, so once either one runs, this message is not shown
	 		   // again for that flag.
	 		   appPrefs.setFlag(flag);
	        }
        	
        	public void c(c_2 bar) { 
                super.c(bar);
	 		   bar.j(true);
             appPrefs.setFlag(flag);
       }
        	
                	
       });
		}
	}
	
	public static void showSnackbarOnceWithColor(Context context, int rootViewId, String message, final String flag, int color) {

		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		b_2 bar = b_2.k(((Activity) context).findViewById(rootViewId), message , "");
   		bar.n(R.color.app_color_grey_100);
   		bar.m(.65f);
   		// color goes to the same setter that receives R.color ids in the other helpers, so it
   		// should be a color resource id too.
   		bar.p(color);
   		bar.x(15);
   		bar.v(R.color.app_color_white);
   		bar.f(12);
   		bar.d(R.color.colorPrimary);
   		bar.s(R.color.app_color_white);
   		
   		bar.t(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		bar.j(true);
   		bar.b(false);
      		bar.u(false);
   			bar.z(false);
   			bar.r(85);
   		
   		c_2.w((Activity)context,bar, new c_2.m() {
   			
        	public void a(c_2 bar) { 
	 		    super.a(bar);
	 		   bar.j(true);
	 		   appPrefs.setFlag(flag);
	        }
        	
        	public void c(c_2 bar) { 
                super.c(bar);
	 		   bar.j(true);
             appPrefs.setFlag(flag);
       }
        	
                	
       });
		}
	}
	
	/**
	 * The flag is only checked here. Setting it is left to callback_arg.
	 */
	public static void showSnackbarWithCallback(Context context, int rootViewId, String message, final String flag, final c_2.m callback_arg) {

		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		b_2 bar = b_2.k(((Activity) context).findViewById(rootViewId), message , "");
   		bar.n(R.color.app_color_grey_100);
   		bar.m(.65f);
   		bar.p(R.color.app_color_white);
   		bar.x(15);
   		bar.v(R.color.app_color_white);
   		bar.f(12);
   		bar.d(R.color.colorPrimary);
   		bar.s(R.color.app_color_white);
   		
   		bar.t(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		bar.j(true);
   		bar.b(false);
      		bar.u(false);
   			bar.z(false);
   			bar.r(85);
   		
   		c_2.w((Activity)context,bar, callback_arg);
		}
	}
	
	/**
	 * The root view is searched for in fragmentView, but context must still be an Activity for the
	 * cast in the call below.
	 */
	public static void showSnackbarWithNewline(View fragmentView, Context context, int rootViewId, String message, final String flag) {

		final AppPreferences appPrefs = new AppPreferences(context);
				
		if (!appPrefs.getFlag(flag)) {
		
   		// The two leading newlines push the message text down by two lines.
   		b_2 bar = b_2.k(fragmentView.findViewById(rootViewId), "\n\n" + message , "");
   		bar.n(R.color.app_color_grey_100);
   		bar.m(.65f);
   		bar.p(R.color.colorPrimary);
   		bar.x(15);
   		bar.v(R.color.app_color_white);
   		bar.f(12);
   		bar.d(R.color.colorPrimary);
   		bar.s(R.color.app_color_white);
   		
   		bar.t(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont)));
   				
   		bar.j(true);
   		bar.b(false);
      		bar.u(false);
   			bar.z(false);
   			bar.r(85);
   		
   		c_2.w(((Activity)context),bar, new c_2.m() {
   			
        	public void a(c_2 bar) { 
	 		    super.a(bar);
	 		   bar.j(true);
	 		   appPrefs.setFlag(flag);
	        }
        	
        	public void c(c_2 bar) { 
                super.c(bar);
	 		   bar.j(true);
             appPrefs.setFlag(flag);
       }
        	
                	
       });
		}
	}

	
	
}
