/*
 * Shows a URL in a web view fragment. Title, url, verdict and the disable_web_view_back and
 * ignore_title flags are copied from the intent into its arguments. The bottom bar is hidden
 * whatever verdict says.
 */
package au.com.belnebex.ui;

import android.os.Bundle;
import android.view.Menu;


import app.fragments.WebViewFragment3;

public class EcalActivity extends BaseActivity
{
	private WebViewFragment3 webFragment;
	private String url;

	@Override
	public void onBackPressed()
	{
		// Back moves through web history while the fragment reports it can, and closes the
		// activity otherwise.
		if (this.webFragment.canGoBackInWebView())
		{
			this.webFragment.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		final boolean verdict;
		final String url = this.getIntent().getStringExtra( "url" );
		verdict = this.getIntent().getBooleanExtra( "verdict", false );
		this.url = url;
		super.onCreate( savedInstanceState );

		this.webFragment = new WebViewFragment3();
		final Bundle args = new Bundle();
		args.putString( "title", this.getIntent().getStringExtra( "title" ) );
		args.putString( "url", url );
		args.putBoolean( "verdict", verdict );
		// Both flags default to false when the intent lacks them.
		args.putBoolean( "disable_web_view_back", this.getIntent().getBooleanExtra( "disable_web_view_back", false ) );
		args.putBoolean( "ignore_title", this.getIntent().getBooleanExtra( "ignore_title", false ) );

		this.webFragment.setArguments( args );
		this.showFragment( this.webFragment );

			this.setBottomBarVisible( false );

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		return true;
	}
}
