/*
 * Turns touches on a RecyclerView into item click and long-click callbacks. Each event that
 * reaches onInterceptTouchEvent over a child is fed to a GestureDetector. A completed single tap
 * is reported there as onItemClick, and a long press is reported from the detector's own callback;
 * each passes the child under the touch and its position.
 */
package com.meldanex.toseasrshomal.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
	
	private ItemClickCallback listener;
	private GestureDetector gestureDetector;
	
	  public static interface ItemClickCallback {
	        void onItemClick(View view, int position);
	        void onItemLongClick(View view, int position);
	    }

	    public RecyclerItemClickListener(Context context, final RecyclerView rv, final ItemClickCallback callback) {
	        listener = callback;
	        
	        // simple gesture to detect single and long tap
	        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

	            @Override
	            public boolean onSingleTapUp(MotionEvent e) {
	                // Returning true makes the detector's onTouchEvent return true for the up
	                // event of a tap, which is the signal that onInterceptTouchEvent checks.
	                return true;
	            }

	            @Override
	            public void onLongPress(MotionEvent e) {
	                View child = rv.findChildViewUnder(e.getX(), e.getY());
	                if(child != null && callback != null){
	                    callback.onItemLongClick(child, rv.getChildPosition(child));
	                }

	            }
	        });
	    }

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			   View child = rv.findChildViewUnder(e.getX(), e.getY());
		        // The order of the checks matters: the detector only sees events that land on a
		        // child while a listener is set.
		        if(child != null && listener != null && gestureDetector.onTouchEvent(e)){
		            listener.onItemClick(child, rv.getChildPosition(child));
		        }
			// Always false, so the RecyclerView keeps its own scrolling and the children still
			// receive their touches; onTouchEvent below runs only after an intercept, which never
			// happens here.
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
			
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
			
		}

}
