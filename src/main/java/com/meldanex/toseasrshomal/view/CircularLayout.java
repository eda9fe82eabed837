package com.meldanex.toseasrshomal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meldanex.toseasrshomal.R;

/**
 * A {@link ViewGroup} that places child {@code View}s around its center point.
 * <p />
 * Use either {@code angle} or {@code capacity} attributes to specify how views spread around.
 * Angle specifies the angle between neighbouring views, starting from north with 0 degrees and
 * continuing clockwise. For example if you specify angle as 120 it will draw views at 0 degrees,
 * 120 degrees, 240 degrees, 360 degrees and etc.
 * <p />
 * Capacity specifies how many views you intend to add to the layout. The views are then placed
 * counterclockwise, {@code 180 / capacity} degrees apart.
 * <p />
 * If neither is set, the number of inflated children is used as capacity.
 * <p />
 * @attr capacity total amount of views, required if angle value is missed
 * @attr angle single view angle around center point, required if capacity not specified
 *
 */
public class CircularLayout extends ViewGroup {

    private int initialChildCount;
    private int maxChildWidth;
    private int maxChildHeight;
    private final Rect childBounds = new Rect();

    /**
     * Step between neighbouring children, in radians. -1 means neither angle nor capacity has been
     * set yet.
     */
    private double angle = -1;

    private final Point childCenter = new Point();
    private final Point center = new Point();

    /**
     * Creates new instance of CircularLayout.
     */
    public CircularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private double toRadians(double angle) {
        return angle * Math.PI / 180;
    }

    /**
     * Capacity is applied before angle, so the angle wins when both attributes are given. A
     * capacity of 0 or an angle of -1 counts as absent.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularLayoutAttrs);

        int capacity = a.getInteger(R.styleable.CircularLayoutAttrs_capacity, 0);
        if (capacity != 0) setCapacity(capacity);

        double angle = a.getFloat(R.styleable.CircularLayoutAttrs_angle, -1f);
        if (angle != -1) setAngle(angle);

        a.recycle();
    }

    /**
     * Centres the child on childCenter using its measured size.
     */
    private void placeChild(View child) {
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        childBounds.top = childCenter.y - h/2;
        childBounds.left = childCenter.x - w/2;
        childBounds.right = childBounds.left + w;
        childBounds.bottom = childBounds.top + h;
        child.layout(childBounds.left, childBounds.top, childBounds.right, childBounds.bottom);
    }

    /**
     * The circle is symmetric, so the largest padding is kept on every side.
     */
    private int getMaxPadding() {
        int paddingTop    = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingStart  = getPaddingLeft();
        int paddingEnd    = getPaddingRight();
        return Math.max(Math.max(Math.max(paddingTop, paddingBottom), paddingStart), paddingEnd);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Lets onLayout use the child count as capacity when no angle was given.
        initialChildCount = getChildCount();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        // Falls back to the current child count as capacity. Once set, angle is no longer -1, so
        // later layouts keep this step.
        if (angle == -1 && initialChildCount > 0)
            setCapacity(count);

        if (angle == -1) throw new IllegalStateException(
            "set angle or capacity first with setAngle(double degrees)/setCapacity(int expectedViewsQuantity) or with xml angle/capacity attrs.");

        // layout views
        int w = r - l;
        // Children sit on one circle, so the bounds must be square.
        if (w != b-t) throw new IllegalStateException("width should be the same as height");
        int rx = w/2;
        int ry = rx;
        int maxViewSize = Math.max(maxChildWidth/2, maxChildHeight/2);
        // Keeps the largest child inside the bounds. For example, width 400, largest child 80x60
        // and padding 10 give a radius of 200 - 40 - 10 = 150.
        int radius = rx - maxViewSize - getMaxPadding();
        center.set(rx, ry);
        boolean firstChildIsPlaced = false;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Gone children take no slot on the circle.
            if (child.getVisibility() == GONE) continue;

            // The first visible child sits straight above the centre.
            if (!firstChildIsPlaced) {
                childCenter.x = center.x;
                childCenter.y = center.y - radius;
                firstChildIsPlaced = true;
            } else {
                // rotate the previous child's center around the layout center
                double xDiff = childCenter.x - center.x;
                double yDiff = childCenter.y - center.y;
                double cosValue = Math.cos(angle);
                double sinValue = Math.sin(angle);
                // With y pointing down, a positive angle turns clockwise on screen and a negative
                // one counterclockwise. The result is cut to int at every step.
                childCenter.x = (int)(center.x + xDiff * cosValue - yDiff * sinValue);
                childCenter.y = (int)(center.y + xDiff * sinValue + yDiff * cosValue);
            }
            placeChild(child);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        maxChildWidth = 0;
        maxChildHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxChildWidth  = Math.max(maxChildWidth,  child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setAngle(double degrees) {
        angle = toRadians(degrees);
        requestLayout();
    }

    @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
    public void setCapacity(int expectedViewsQuantity) {
        // A negative step places views counterclockwise. Capacity 6 gives -30 degrees per step.
        angle = toRadians(-180.0/expectedViewsQuantity);
        requestLayout();
    }
}
