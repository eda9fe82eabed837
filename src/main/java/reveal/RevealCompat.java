/*
 * Builds a circular reveal for a view whose parent is a RevealContainer. createReveal first
 * registers the reveal's center and a weak reference to the view with that container. On Lollipop
 * and later it then wraps a native circular-reveal Animator. On older versions it wraps an
 * ObjectAnimator that drives the container's revealRadius from startRadius to endRadius, paired
 * with a container listener chosen by API level. The returned RevealAnimation is not started; the
 * caller starts it.
 */
package reveal;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import android.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

public class RevealCompat {

    /**
     * Read once when the class loads, since the SDK level cannot change while the app runs.
     */
    private static final boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static RevealAnimation createReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        // Only a direct parent counts; a RevealContainer further up the hierarchy leads to the
        // exception below.
        if (view.getParent() instanceof RevealContainer) {
            RevealContainer container = (RevealContainer) view.getParent();

            RevealContainer.RevealData data = new RevealContainer.RevealData(centerX,
                    centerY,
                    startRadius,
                    endRadius,
                    new WeakReference<>(view));

            // Registered in both branches, so the container holds the center and view even when
            // the native reveal is used.
            container.addRevealData(data);

            RevealAnimation revealAnimation;
            if (isLollipop) {
                Animator animator = ViewAnimationUtils.createCircularReveal(view,
                        centerX,
                        centerY,
                        startRadius,
                        endRadius);
                revealAnimation = new AnimatorRevealAnimation(animator, container);
            } else {
                // For example, startRadius 0 and endRadius 400 make the animator call
                // container.setRevealRadius with values rising from 0 to 400 over the duration.
                Animator animator = ObjectAnimator.ofFloat(container,
                        RevealContainer.REVEAL_RADIUS_PROPERTY,
                        startRadius,
                        endRadius);

                animator.addListener(createListener(container));

                revealAnimation = new PropertyRevealAnimation(animator, container);
            }

            return revealAnimation;
        } else {
            throw new IllegalArgumentException("View must be inside RevealFrameLayout or RevealLinearLayout.");
        }
    }

    private static Animator.AnimatorListener createListener(RevealContainer container) {
        Animator.AnimatorListener listener;
        // Checks from the newest API down: 18 and up uses a hardware layer during the reveal, 14
        // to 17 a software layer, and older versions only forward start, end and cancel to the
        // container.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            listener = new RevealContainer.HardwareLayerListener(container);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            listener = new RevealContainer.LayerTypeListener(container);
        } else {
            listener = new RevealContainer.WeakContainerListener(container);
        }
        return listener;
    }

    /**
     * Empty base, so subclasses override only the events they handle.
     */
    static class NoOpListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

    }

}
