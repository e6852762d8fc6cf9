/*
 * Covers external display output with a blocked-video layout by adding a display-blocker fragment
 * without a container view, and reports that fragment's result codes to the callback as blocked or
 * unblocked. showBlocker adds the fragment and stores it, and stopBlocking removes the stored
 * fragment and clears the field.
 */
package au.com.belnebex.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralevik.displayblocker.DisplayBlockerFragment;

import au.com.belnebex.R;
import au.com.belnebex.components.common.BlockerCallback;

public class BlockExternalVideoHelper {

	private DisplayBlockerFragment blockerFragment;
	private FragmentActivity activity;
	private BlockerCallback callback;

	public BlockExternalVideoHelper(FragmentActivity activity, BlockerCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * The null check and clearing the field make repeated calls do nothing once the fragment is
	 * gone.
	 */
	private synchronized void removeBlocker() {
		if(blockerFragment != null) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(blockerFragment);
			transaction.commit();
			blockerFragment = null;
		}
	}

	public void showBlocker() {
		// The fragment sends its results to this Listener, which routes them to the callback.
		blockerFragment = DisplayBlockerFragment.newInstance(new Listener(), R.layout.view_video_out_blocked);
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(blockerFragment, "ExternalDisplayBlocker");
		transaction.commit();
	}

	public void stopBlocking() {
		removeBlocker();
	}

	@SuppressLint("ParcelCreator")
	private class Listener extends ResultReceiver {

		public Listener() {
			// A no-argument Handler uses the current thread's looper, so results arrive on the
			// thread that called showBlocker.
			super(new Handler());
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			// 1: external display blocked, 2: external display unblocked
			switch(resultCode) {
				// Codes other than 1 and 2 match no case and change nothing.
				case 1:
					// With a null callback the result is dropped.
					if(callback != null)
						callback.setBlocked(true);
					break;

				case 2:
					if(callback != null)
						callback.setBlocked(false);
					break;
			}
		}
	}
}
