package reveal;

import android.view.animation.Interpolator;

import c.i.a.a_2;

import java.lang.ref.WeakReference;

/**
 * Used below Lollipop, where the container's revealRadius property is animated instead of the
 * platform reveal.
 */
final class PropertyRevealAnimation extends RevealAnimation {

    /**
     * Weakly held like the Animator variant, so each method is a no-op once it is collected.
     */
    WeakReference<a_2> animator;

    PropertyRevealAnimation(a_2 animator, RevealContainer container) {
        super(container);
        this.animator = new WeakReference<>(animator);
    }

    @Override
    public void setListener(final AnimationListener listener) {
        a_2 animator = this.animator.get();
        if (animator != null) {
            if (listener == null) {
                animator.a((a_2.a_3) null);
            } else {
                animator.a(new a_2.a_3() {
                    @Override
                    public void a(a_2 animation) {
                        listener.onAnimationEnd();
                    }

                    @Override
                    public void b(a_2 animation) {
                        listener.onAnimationRepeat();
                    }

                    @Override
                    public void c(a_2 animation) {
                        listener.onAnimationStart();
                    }

                    @Override
                    public void d(a_2 animation) {
                        listener.onAnimationCancel();
                    }

                });
            }
        }
    }

    @Override
    public void setDuration(int durationMillis) {
        a_2 animator = this.animator.get();
        if (animator != null) {
            animator.e(durationMillis);
        }
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        a_2 animator = this.animator.get();
        if (animator != null) {
            animator.f(interpolator);
        }
    }

    @Override
    public void start() {
        a_2 animator = this.animator.get();
        if (animator != null) {
            animator.h();
        }
    }

}
