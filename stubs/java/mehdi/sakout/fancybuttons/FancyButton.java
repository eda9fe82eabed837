/*
 * Stand-in for mehdi.sakout.fancybuttons.FancyButton (the FancyButtons library, not served):
 * a button with text, an icon, a background colour, a pressed ("focus") colour, rounded corners
 * and a border, set from XML (fb_* attributes) or from code (setText, setBackgroundColor).
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Extends TextView directly, whereas the library's button is a LinearLayout holding separate icon
 * and text views.
 */
public class FancyButton extends TextView {

    private int defaultColor = 0xFF000000;
    private int focusColor = 0;
    private int borderColor = 0;
    private int borderWidth = 0;
    private float radius = 0;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyButton);
        if (a.hasValue(R.styleable.FancyButton_fb_text)) {
            setText(a.getText(R.styleable.FancyButton_fb_text));
        }
        if (a.hasValue(R.styleable.FancyButton_fb_textColor)) {
            setTextColor(a.getColor(R.styleable.FancyButton_fb_textColor, 0xFFFFFFFF));
        }
        if (a.hasValue(R.styleable.FancyButton_fb_textSize)) {
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.FancyButton_fb_textSize, getTextSize()));
        }
        int icon = a.getResourceId(R.styleable.FancyButton_fb_iconResource, 0);
        if (icon != 0) {
            // The icon always goes to the right of the text, since fb_iconPosition is not read;
            // the library places it on the left by default.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }
        defaultColor = a.getColor(R.styleable.FancyButton_fb_defaultColor, defaultColor);
        focusColor = a.getColor(R.styleable.FancyButton_fb_focusColor, 0);
        borderColor = a.getColor(R.styleable.FancyButton_fb_borderColor, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.FancyButton_fb_borderWidth, 0);
        radius = a.getDimension(R.styleable.FancyButton_fb_radius, 0);
        a.recycle();
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        defaultColor = color;
        updateBackground();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        if (borderWidth > 0) {
            d.setStroke(borderWidth, borderColor);
        }
        return d;
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        if (focusColor != 0) {
            states.addState(new int[]{android.R.attr.state_pressed}, shape(focusColor));
        }
        states.addState(new int[]{}, shape(defaultColor));
        setBackground(states);
    }
}
