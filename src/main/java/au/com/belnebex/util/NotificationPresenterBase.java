/*
 * Four-state open and close machine shared by notification banners: subclasses call transitionTo
 * and implement one callback per state. The open and close AnimationOptions carry listeners that
 * move the state to OPEN or CLOSED when their animation ends. A subclass that runs these options
 * through AnimationHelper therefore gets the final transitions without extra code. The close
 * options also play in reverse.
 */
package au.com.belnebex.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public abstract class NotificationPresenterBase {

    /**
     * Starts CLOSED and changes only in transitionTo.
     */
    private PresenterState state = PresenterState.CLOSED;

    protected enum PresenterState {
        CLOSED, OPENING, OPEN, CLOSING
    }

    private AnimationHelper.AnimationOptions openAnimation = new AnimationHelper.AnimationOptions();
    private AnimationHelper.AnimationOptions closeAnimation;

    public NotificationPresenterBase() {
        openAnimation.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transitionTo(PresenterState.OPEN);
            }
        });

        closeAnimation = new AnimationHelper.AnimationOptions();
        closeAnimation.setReverse(true);
        closeAnimation.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transitionTo(PresenterState.CLOSED);
            }
        });
    }

    /**
     * Rules keyed by target: CLOSED only from CLOSING or CLOSED, CLOSING only from OPEN, OPEN and
     * OPENING from any state; so a close request while still OPENING is ignored, and a repeated
     * CLOSED runs onClosed again.
     */
    private boolean isTransitionAllowed(PresenterState state) {
        switch (state) {
            case CLOSED:
                return this.state == PresenterState.CLOSING || this.state == PresenterState.CLOSED;
            case CLOSING:
                return this.state == PresenterState.OPEN;
            case OPEN:
                return true;
            case OPENING:
                return true;
            default:
                return false;
        }
    }

    protected void transitionTo(PresenterState state) {
        if (!isTransitionAllowed(state)) {
            return;
        }
        // The state is stored before the callback runs, so callbacks already see the new state.
        this.state = state;
        switch (state) {
            case CLOSED:
                onClosed();
                break;
            case CLOSING:
                onClosing();
                break;
            case OPEN:
                onOpen();
                break;
            case OPENING:
                onOpening();
                break;
        }
    }

    protected AnimationHelper.AnimationOptions getCloseAnimation() {
        return closeAnimation;
    }

    protected AnimationHelper.AnimationOptions getOpenAnimation() {
        return openAnimation;
    }

    protected PresenterState getState() {
        return state;
    }

    protected abstract void onClosed();

    protected abstract void onClosing();

    protected abstract void onOpen();

    protected abstract void onOpening();
}
