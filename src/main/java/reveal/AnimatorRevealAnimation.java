/*
 * Adapts a platform Animator to the RevealAnimation interface; RevealCompat builds it as the
 * native circular reveal on Lollipop and later. It holds the animator only through a weak
 * reference, so every method first fetches it and silently does nothing once it has been
 * collected. Duration, interpolator and listener calls therefore take effect only while the
 * animator is still reachable.
 */
package reveal;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class AnimatorRevealAnimation extends RevealAnimation {

    /**
     * Weak, so this wrapper alone does not keep the animator alive.
     */
    WeakReference<Animator> animator;

    AnimatorRevealAnimation(Animator animator, RevealContainer container) {
        super(container);
        this.animator = new WeakReference<>(animator);
    }

    /**
     * Adds rather than replaces a listener. Each call registers one more, so events reach every
     * listener set so far; null removes them all.
     */
    @Override
    public void setListener(final AnimationListener listener) {
        Animator animator = this.animator.get();
        if (animator != null) {
            if (listener == null) {
                animator.removeAllListeners();
            } else {
                // The adapter drops the Animator argument and forwards each of the four events to
                // the caller's listener.
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        listener.onAnimationCancel();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onAnimationEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        listener.onAnimationRepeat();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        listener.onAnimationStart();
                    }

                });
            }
        }
    }

    @Override
    public void setDuration(int durationMillis) {
        Animator animator = this.animator.get();
        if (animator != null) {
            // The int duration widens to the long that Animator.setDuration takes.
            animator.setDuration(durationMillis);
        }
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        Animator animator = this.animator.get();
        if (animator != null) {
            animator.setInterpolator(interpolator);
        }
    }

    @Override
    public void start() {
        Animator animator = this.animator.get();
        if (animator != null) {
            // Start is skipped without error if the animator is already gone.
            animator.start();
        }
    }

}
