/*
 * Contract for a layout that clips a child to a growing or shrinking circle. RevealCompat hands it
 * a RevealData for each reveal, and on older platforms an ObjectAnimator drives setRevealRadius
 * through REVEAL_RADIUS_PROPERTY. The nested listeners form a chain. WeakContainerListener
 * forwards start, cancel and end to the container callbacks. LayerTypeListener also switches the
 * container view's layer type for the duration and restores the earlier one afterwards.
 * HardwareLayerListener uses a hardware layer instead of a software one.
 */
package reveal;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import android.animation.Animator;
import android.util.FloatProperty;

import java.lang.ref.WeakReference;

public interface RevealContainer {

    /**
     * Interface fields are static and final, so every container shares this one property object.
     */
    RevealRadiusProperty REVEAL_RADIUS_PROPERTY = new RevealRadiusProperty();

    void addRevealData(RevealData data);

    void onRevealStart();

    void onRevealEnd();

    void onRevealCancel();

    float getRevealRadius();

    void setRevealRadius(float revealRadius);

    class RevealData {
        public final int centerX;
        public final int centerY;
        public final WeakReference<View> view;

        /**
         * startRadius and endRadius are accepted but not stored; only the center and view are
         * kept.
         */
        public RevealData(int centerX, int centerY, float startRadius, float endRadius, WeakReference<View> view) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.view = view;
        }

        /**
         * Returns null once the view has been garbage-collected.
         */
        public View getView() {
            return view.get();
        }
    }

    class RevealRadiusProperty extends FloatProperty<RevealContainer> {

        public RevealRadiusProperty() {
            super("revealRadius");
        }

        /**
         * get returns a boxed Float while setValue takes a primitive, so per-frame updates avoid
         * boxing.
         */
        @Override
        public Float get(RevealContainer container) {
            return container.getRevealRadius();
        }

        @Override
        public void setValue(RevealContainer container, float value) {
            container.setRevealRadius(value);
        }

    }

    class WeakContainerListener extends RevealCompat.NoOpListener {

        WeakReference<RevealContainer> container;

        WeakContainerListener(RevealContainer container) {
            this.container = new WeakReference<>(container);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            container.get().onRevealStart();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            container.get().onRevealCancel();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            container.get().onRevealEnd();
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class LayerTypeListener extends WeakContainerListener {

        /**
         * Captured when the listener is built, not at animation start, so that is the layer type
         * restored on end or cancel.
         */
        int originalLayerType;
        int layerType;

        LayerTypeListener(RevealContainer container) {
            super(container);
            // The cast requires every container to also be a View; any other implementation throws
            // ClassCastException here.
            originalLayerType = ((View) container).getLayerType();
            layerType = View.LAYER_TYPE_SOFTWARE;
        }

        /**
         * Restores the layer type before forwarding, so onRevealEnd runs with the original layer
         * in place.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            ((View) container.get()).setLayerType(originalLayerType, null);
            super.onAnimationEnd(animation);
        }

        /**
         * Switches layers before onRevealStart is called.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            ((View) container.get()).setLayerType(layerType, null);
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            ((View) container.get()).setLayerType(originalLayerType, null);
            super.onAnimationCancel(animation);
        }

    }

    class HardwareLayerListener extends LayerTypeListener {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        HardwareLayerListener(RevealContainer container) {
            super(container);
            // Overwrites the software default set by the parent constructor; only onAnimationStart
            // reads it, so the change applies.
            layerType = View.LAYER_TYPE_HARDWARE;
        }

    }

}
