package app.splash.util;

import android.widget.RelativeLayout;

public class LayoutEdgeHelper {
  /**
   * Edge codes 1 to 4 map to the view's current bounds. Any other code returns 0.
   */
  public static int getEdgePosition(RelativeLayout view, int edge) {
    // Return edge position or default value
    switch (edge) {
      case 0x1: // TOP
        return view.getTop();
      case 0x2: // BOTTOM
        return view.getBottom();
      case 0x3: // LEFT
        return view.getLeft();
      case 0x4: // RIGHT
        return view.getRight();
      default:
        return 0;
    }
  }
}
