/*
 * Keeps a blank screen up while competitions load in the background, then closes itself. onCreate
 * schedules the idle check and starts the loader. A load success, a loader error or a view model
 * error each set loggedIn. The check runs every 3 seconds and finishes the activity once loggedIn
 * is set or 20 seconds have passed since construction.
 */
package au.com.belnebex.ui;

import android.os.Bundle;
import android.os.Handler;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;

import errors.ErrorCallback;

import app.match.CompetitionsLoader;

import java.util.concurrent.TimeUnit;

public class BackgroundLoginActivity extends BaseActivity {
	private static final long timeoutMillis = TimeUnit.SECONDS.toMillis( 20 );
	private static final long checkDelayMillis = TimeUnit.SECONDS.toMillis( 3 );
	/**
	 * Set once in the constructor and never refreshed, so the 20-second limit counts from
	 * creation.
	 */
	private long lastActivityTime;
	private boolean loggedIn;
	private Handler handler = new Handler();
	// Finishes once the login completed or failed or the timeout has passed, otherwise checks again later
	private final Runnable idleCheck = new Runnable() {
		@Override
		public void run() {
			// With checks every 3 s after onCreate, a load that never reports normally ends at
			// about the seventh check, roughly 21 s in; removing pending callbacks before each
			// re-post keeps a single check queued.
			if(loggedIn||(System.currentTimeMillis()-lastActivityTime)>timeoutMillis) {

				handler.removeCallbacks( idleCheck );
				BackgroundLoginActivity.this.finish();

			} else {
				handler.removeCallbacks( idleCheck );
				handler.postDelayed( idleCheck, checkDelayMillis );
			}
		}
	};
	private CompetitionsLoader loginHelper;

	public BackgroundLoginActivity() {
		lastActivityTime = System.currentTimeMillis();
	}

	/**
	 * Back is ignored, so the user cannot leave before the wait ends.
	 */
	@Override
	public void onBackPressed() {

	}
	private void startLogin() {
		loginHelper = new CompetitionsLoader( CricketApp.getInstance(), this::onLoginSuccess, this::onLoginError );
		loginHelper.load();
	}

	@Override
	public void onViewModelError(ErrorCallback error) {
			loggedIn = true;

	}

		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_background_login );
		handler.postDelayed( idleCheck, checkDelayMillis );
		startLogin();

	}



	private void onLoginSuccess() {
		// The loader is handed to the app as its listener before the wait is marked done.
		CricketApp.setListener( loginHelper );
		loggedIn = true;


	}

	private void onLoginError(ErrorCallback error) {
		loggedIn = true;
	}


}
