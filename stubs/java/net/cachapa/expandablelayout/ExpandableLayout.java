/*
 * Stand-in for net.cachapa.expandablelayout.ExpandableLayout (not served): a FrameLayout that
 * opens to its content's height or closes to nothing, animated or at once. Expanding shows a
 * GONE layout; a finished collapse makes it GONE. isExpanded() gives the state asked for last.
 * XML: el_expanded (boolean), el_duration (ms).
 */
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private int duration = 300;
    private boolean expanded;
    private float expansion;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        duration = a.getInt(R.styleable.ExpandableLayout_el_duration, duration);
        expanded = a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false);
        expansion = expanded ? 1 : 0;
        a.recycle();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expand) {
        // Unlike the library, whose setExpanded(boolean) animates, this stub changes the layout at
        // once.
        setExpanded(expand, false);
    }

    public void setExpanded(boolean expand, boolean animate) {
        // The library returns early when the state asked for equals isExpanded(); this stub has no
        // such check and redoes the change.
        if (animator != null) {
            ValueAnimator old = animator;
            animator = null;
            old.cancel();
        }
        expanded = expand;
        if (expand) {
            setVisibility(View.VISIBLE);
        }
        if (!animate || expansion == (expand ? 1 : 0)) {
            setExpansion(expand ? 1 : 0);
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, expand ? 1 : 0);
        animator.setDuration(duration);
        animator.addUpdateListener(va -> setExpansion((Float) va.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation != animator) {
                    return;
                }
                animator = null;
                setExpansion(expanded ? 1 : 0);
            }
        });
        animator.start();
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    private void setExpansion(float value) {
        expansion = value;
        if (value == 0 && !expanded) {
            setVisibility(View.GONE);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always scales the height; the library scales the width instead for a horizontal
        // orientation.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
