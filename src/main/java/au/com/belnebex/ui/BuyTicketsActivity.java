package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import au.com.belnebex.ui.BaseActivity;

import app.log.Logger;

import fragments.TicketsWebViewFragment;

public class BuyTicketsActivity extends BaseActivity {
		private String url;
	private TicketsWebViewFragment webFragment;

	/**
	 * A null URL is only logged and nothing is started. Title and verdict are passed through as
	 * extras.
	 */
	public static void startWebView(final Context context, final String title, final String url, final boolean verdict) {
		if (url == null) {
			Logger.log(BuyTicketsActivity.class.getName(), "Cannot start webview with a null URL");
		} else {
			final Intent intent = new Intent(context, BuyTicketsActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.putExtra("verdict", verdict);
			context.startActivity(intent);
		}
	}

		/**
		 * Back steps through the web page history first and leaves the activity only when there is
		 * no page to go back to.
		 */
		@Override
	public void onBackPressed() {
		if (this.webFragment.canGoBack()) {
			this.webFragment.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		final boolean verdict;
		final String url = this.getIntent().getStringExtra("url");
		verdict = this.getIntent().getBooleanExtra("verdict", false);
		this.url = url;
		super.onCreate(savedInstanceState);

		this.webFragment = new TicketsWebViewFragment();
		final Bundle args = new Bundle();
		args.putString("title", this.getIntent().getStringExtra("title"));
		args.putString("url", url);
		args.putBoolean("verdict", verdict);
		this.webFragment.setArguments(args);
		this.showFragment(this.webFragment);

		// The bottom bar stays visible only when verdict is true. A missing extra counts as false.
		if (!verdict) {
			this.setBottomBarVisible(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	@Override
	protected boolean shouldLockPortrait() {
		return true;
	}

	/**
	 * Resolves the title from resources, then behaves exactly like startWebView, including for a
	 * null URL.
	 */
	public static void startWithTitleResource(final Context context, final int titleResId, final String url, final boolean verdict) {
		startWebView(context, context.getResources().getString(titleResId), url, verdict);
	}
}
