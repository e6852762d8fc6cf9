/*
 * Keeps an open/closed state for a displayed message and calls a subclass hook on each state
 * change. The open and close animation options are built at construction, and their end listeners
 * move the state to OPEN or CLOSED.
 */
package au.com.belnebex.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public abstract class MessageDisplayer {

	/**
	 * Starts as CLOSED without calling onClosed.
	 */
	private State state = State.CLOSED;

	private AnimationHelper.AnimationOptions openAnimator = new AnimationHelper.AnimationOptions();
	private AnimationHelper.AnimationOptions closeAnimator;

	public MessageDisplayer()
	{
		openAnimator.setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animator)
			{
				setState(State.OPEN);
			}
		});
		closeAnimator = new AnimationHelper.AnimationOptions();
		// The close animation runs the open animation in reverse, and its end moves the state to
		// CLOSED.
		closeAnimator.setReverse(true);
		closeAnimator.setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animator)
			{
				setState(State.CLOSED);
			}

		});
	}
	/**
	 * These methods are to be implemented by subclasses.
	 */
	protected abstract void onClosed();

	protected abstract void onOpening();

	protected abstract void onOpen();

	protected abstract void onClosing();

	protected AnimationHelper.AnimationOptions getCloseAnimator()
	{
		return closeAnimator;
	}

	protected AnimationHelper.AnimationOptions getOpenAnimator()
	{
		return openAnimator;
	}

	protected State getState()
	{
		return state;
	}

	/**
	 * CLOSING is allowed only from OPEN; every other target state is accepted from any state,
	 * including the current one.
	 */
	private boolean isTransitionAllowed(State newState)
	{
		switch (newState)
		{
			case CLOSING:
			{
				if (state == State.OPEN)
				{
					return true;
				}
				return false;
			}
			case CLOSED:
			case OPEN:
			case OPENING:
			{
				return true;
			}
		}

		return false;
	}


	protected void setState(State newState)
	{
		if (!isTransitionAllowed(newState))
		{
			return;
		}

		// State is stored before the hook runs, so getState() inside a hook already returns the
		// new value.
		state = newState;
		switch (newState)
		{
			case CLOSED:
			{
				onClosed();
				break;
			}
			case OPENING:
			{
				onOpening();
				break;
			}
			case OPEN:
			{
				onOpen();
				break;
			}
			case CLOSING:
			{
				onClosing();
				break;
			}
		}
	}


	protected enum State
	{
		CLOSED, OPENING, OPEN, CLOSING
	}

}
