/*
 * Handle returned by RevealCompat.createReveal: set the listener, duration and interpolator, then
 * call start.
 */
package reveal;

import android.view.animation.Interpolator;

public abstract class RevealAnimation {

    /**
     * The container argument is accepted but not stored here.
     */
    public RevealAnimation(RevealContainer container) {
    }

    public abstract void setListener(AnimationListener listener);

    public abstract void setDuration(int duration);

    public abstract void setInterpolator(Interpolator interpolator);

    public abstract void start();

    /**
     * Platform-independent listener, so callers need no Animator types.
     */
    public interface AnimationListener {

        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();

    }

}
