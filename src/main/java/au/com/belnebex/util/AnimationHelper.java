/*
 * Static helpers that animate a View's height, alpha or vertical scale, all started through
 * startAnimator, which applies the duration, an optional listener and an optional reverse from an
 * AnimationOptions. Height animations go through animateHeight, whose update listener writes each
 * animated integer into the view's LayoutParams. collapse and expand put their own listener on the
 * caller's options, replacing any listener already set there, and collapse hides the view with
 * GONE once the animation ends.
 */
package au.com.belnebex.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class AnimationHelper {

    /**
     * Shrinks from the given pixel height to 0; the listener set here replaces any listener
     * already on options.
     */
    public static void collapse(final View v, int from, AnimationOptions options) {
        ValueAnimator animator = animateHeight(v, from, 0);
        options.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator calls onAnimationEnd after a cancel as well, so the view leaves the
                // layout whether the collapse finishes or is cancelled.
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animator, boolean reverse) {
            }

            // Forwards the reverse-aware callback to the single-argument one, so both dispatch
            // paths hide the view.
            @Override
            public void onAnimationEnd(Animator animator, boolean reverse) {
                onAnimationEnd(animator);
            }
        });
        startAnimator(animator, options);
    }

    /**
     * Height is set to 0 and the view made visible before animating, so it grows from nothing
     * instead of flashing at full size; to is the final height in pixels, and the empty listener
     * installed here still replaces any listener on animationOptions.
     */
    public static void expand(final View v, int to, AnimationOptions animationOptions) {
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

        layoutParams.height = 0;
        v.setLayoutParams(layoutParams);
        v.setVisibility(View.VISIBLE);

        ValueAnimator animator = animateHeight(v, 0, to);
        animationOptions.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animator, boolean reverse) {

            }

            @Override
            public void onAnimationEnd(Animator animator, boolean reverse) {

            }
        });
        startAnimator(animator, animationOptions);
    }

    public static void fadeIn(View v, AnimationOptions options) {
        // Alpha goes from 0 to 1, slowing toward the end.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        anim.setInterpolator(new DecelerateInterpolator());
        startAnimator(anim, options);
    }

    /**
     * Runs every frame; the value is an Integer because animateHeight uses ofInt, and setting the
     * LayoutParams again triggers a layout at the new height.
     */
    private static void applyAnimatedHeight(View v, ValueAnimator valueAnimator) {
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams param = v.getLayoutParams();
        param.height = value;
        v.setLayoutParams(param);
    }

    public static void scaleInFromTop(View v, AnimationOptions options) {
        // Pivot on the top edge, so the view unfolds downward.
        v.setPivotY(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1f);
        animator.setInterpolator(new DecelerateInterpolator());
        startAnimator(animator, options);
    }

    public static void scaleInFromBottom(View v, AnimationOptions options) {
        // Pivot at the current height, so the view grows upward from its bottom edge; a view not
        // yet laid out has height 0, which puts the pivot at the top.
        v.setPivotY(v.getHeight());
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1f);
        animator.setInterpolator(new DecelerateInterpolator());
        startAnimator(animator, options);
    }

    private static ValueAnimator animateHeight(final View v, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(valueAnimator -> applyAnimatedHeight(v, valueAnimator));
        return animator;
    }

    private static void startAnimator(ValueAnimator animator, AnimationOptions animationOptions) {
        animator.setDuration(animationOptions.getDuration());
        // A null listener, as in fresh options, is simply not attached.
        if (animationOptions.getListener() != null) {
            animator.addListener(animationOptions.getListener());
        }
        animator.start();

        // With reverse set, reverse() is called right after start(), turning the animator back
        // toward its start value; the close animation in NotificationPresenterBase uses this to
        // scale a view from 1 down to 0.
        if (animationOptions.isReverse()) {
            animator.reverse();
        }
    }

    public static void fadeInDefault(View pageAction) {
        // Fresh options mean 300 ms, no listener and forward direction.
        fadeIn(pageAction, new AnimationOptions());
    }

    /**
     * Per-call settings for startAnimator; duration has no setter, so every animation started with
     * these options lasts 300 ms.
     */
    public static class AnimationOptions {

        private long duration = 300;
        private Animator.AnimatorListener listener;
        private boolean reverse = false;

        public long getDuration() {
            return duration;
        }

        public Animator.AnimatorListener getListener() {
            return listener;
        }

        public boolean isReverse() {
            return reverse;
        }

        public void setListener(Animator.AnimatorListener listener) {
            this.listener = listener;
        }

        public void setReverse(boolean reverse) {
            this.reverse = reverse;
        }
    }
}
