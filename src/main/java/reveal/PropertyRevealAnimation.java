/*
 * Adapts the pre-Lollipop fallback animator from RevealCompat to the RevealAnimation interface;
 * that animator is an ObjectAnimator driving the container's revealRadius property. Like the
 * native variant, it reaches the animator only through a weak reference and does nothing once it
 * has been collected. RevealCompat attaches the container listener before this wrapper exists, so
 * listeners added here run alongside it.
 */
package reveal;

import android.view.animation.Interpolator;

import android.animation.Animator;

import java.lang.ref.WeakReference;

final class PropertyRevealAnimation extends RevealAnimation {

    WeakReference<Animator> animator;

    PropertyRevealAnimation(Animator animator, RevealContainer container) {
        super(container);
        this.animator = new WeakReference<>(animator);
    }

    /**
     * Each non-null listener adds another adapter; earlier ones stay registered.
     */
    @Override
    public void setListener(final AnimationListener listener) {
        Animator animator = this.animator.get();
        if (animator != null) {
            if (listener == null) {
                animator.addListener(null);
            } else {
                // Forwards each of the four animator events to the caller's listener, without the
                // Animator argument.
                animator.addListener(new Animator.AnimatorListener() {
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

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        listener.onAnimationCancel();
                    }

                });
            }
        }
    }

    @Override
    public void setDuration(int durationMillis) {
        Animator animator = this.animator.get();
        if (animator != null) {
            // Duration is the time the radius takes to go from startRadius to endRadius.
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
            animator.start();
        }
    }

}
