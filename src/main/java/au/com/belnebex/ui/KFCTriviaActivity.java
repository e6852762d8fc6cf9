/*
 * Shows a URL in a web view fragment with title, url and verdict taken from the intent, and hides
 * the bottom bar when verdict is false.
 */
package au.com.belnebex.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;


import app.fragments.WebViewFragment2;

public class KFCTriviaActivity extends BaseActivity
{
	private WebViewFragment2 webFragment;
	private String url;

	@Override
	public void onBackPressed()
	{
		// Back follows web history first and leaves the screen only when none remains.
		if (this.webFragment.canGoBack())
		{
			this.webFragment.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected boolean shouldLockPortrait()
	{
		// Besides allowing rotation, this asks for full-sensor orientation, so any of the four
		// device rotations is followed.
		this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR );
		return false;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		final boolean verdict;
		final String url = this.getIntent().getStringExtra( "url" );
		verdict = this.getIntent().getBooleanExtra( "verdict", false );
		this.url = url;
		super.onCreate( savedInstanceState );

		this.webFragment = new WebViewFragment2();
		final Bundle args = new Bundle();
		args.putString( "title", this.getIntent().getStringExtra( "title" ) );
		args.putString( "url", url );
		args.putBoolean( "verdict", verdict );

		this.webFragment.setArguments( args );
		this.showFragment( this.webFragment );

		if (!verdict)
		{
			this.setBottomBarVisible( false );
		}
	}
}
