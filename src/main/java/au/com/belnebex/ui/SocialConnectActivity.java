/*
 * Runs the account connect screen: Facebook, Google Plus and email buttons each start a login
 * through SocialConnectHelper, which reports back through the SocialConnectListner callbacks that
 * repaint buttons, titles and the skip text. A "mode" intent extra picks the subscription wording,
 * and in SUBSCRIPTION_BUY_PASS mode the screen closes itself as soon as the user is logged in.
 * Logging out goes through LogoutDialog, which is handed this activity and its views so it can
 * reset them to the unconnected look. Three provider icon views are held in static fields so that
 * the dialog's static styleButton can recolour them; they are reassigned on each onCreate.
 */
package au.com.belnebex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;

import au.com.belnebex.Analytics;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.auth.callback.LogoutListener;
import au.com.belnebex.prefs.SessionStore;
import au.com.belnebex.social.GigyaHelper;
import au.com.belnebex.social.InMobiHelper;
import au.com.belnebex.social.SocialConnectHelper;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.ButtonStyler;

import com.bralevik.common.ui.widget.OMButton;
import com.bralevik.common.ui.widget.OMTextView;

import errors.ErrorCallback;

/**
 * Activity used on starting the app to connect to social accounts
 * 
 */
public class SocialConnectActivity extends BaseActivity implements View.OnClickListener,
		SocialConnectHelper.SocialConnectListner
{
	/**
	 * Carried between screens as its name() string and turned back with valueOf in onCreate, so
	 * renaming a constant changes which extras are recognised.
	 */
	public enum ConnectMode
	{
		DEFAULT, SUBSCRIPTION_BUY_PASS, SUBSCRIPTION_LOGIN

	}

	/**
	 * Opens the account screen through MyAccountActivity.start, passing reqCode along with false.
	 */
	public static void launchForResult(Context context, ConnectMode subscriptionBuyPass, int reqCode, String streamId)
	{
		Intent intent = new Intent(context, SocialConnectActivity.class);
		intent.putExtra("mode", subscriptionBuyPass.name());
		// TextUtils.isEmpty treats null and "" alike, so neither one adds the stream id extra.
		if (!TextUtils.isEmpty(streamId))
		{
			intent.putExtra("free_live_stream_id", streamId);
		}

		MyAccountActivity.start(context, reqCode, false);
	}

	/**
	 * Asks the user to confirm logout and then restores the connect screen. setActivity and
	 * setViews must both be called before show, because onClick and onLogoutConfirmed use those
	 * references without checking them for null.
	 */
	public static class LogoutDialog extends DialogFragment implements
			LogoutListener,
			DialogInterface.OnClickListener
	{

		private OMButton facebookButton;
		private OMButton emailButton;
		private OMButton logoutButton;
		private OMTextView chooseAccountView;
		private OMButton googlePlusButton;

		private SocialConnectActivity activity;
		private OMTextView titleView;

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// The spinner is turned off again in onLogoutConfirmed, only inside the branch where
			// the Gigya helper exists, or in the activity's onError.
			activity.setProgressVisible(true);
			// Passes this dialog as the LogoutListener, while the final lambda ignores whatever
			// result it is given.
			CricketApp.getAuthManager().logout(activity, this, result -> {});
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
			builder.setMessage(R.string.connect_logout);
			builder.setPositiveButton(R.string.connect_logout_positive, this);
			// A null listener means the negative button only dismisses the dialog, which
			// AlertDialog does for any button.
			builder.setNegativeButton(R.string.connect_logout_negative, null);
			return builder.create();
		}

		@Override
		public void onStart()
		{
			super.onStart();
		}

		/**
		 * Stores the activity's own view objects, so restyling them here changes the screen that
		 * is currently showing.
		 */
		public void setViews(
				OMButton facebookButton,
				OMButton googlePlusButton,
				OMButton emailButton,
				OMButton logoutButton,
				OMTextView chooseAccountView,
				OMTextView titleView, final OMTextView omTextView)
		{
			this.facebookButton = facebookButton;
			this.emailButton = emailButton;
			this.logoutButton = logoutButton;
			this.chooseAccountView = chooseAccountView;
			this.googlePlusButton = googlePlusButton;
			this.titleView = titleView;
		}

		public void setActivity(SocialConnectActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onLogoutConfirmed()
		{
			GigyaHelper gigyaHelper = CricketApp.getGigyaHelper();
			if (gigyaHelper != null)
			{
				gigyaHelper.logoutSession();
				chooseAccountView.setVisibility(View.GONE);
				logoutButton.setVisibility(View.GONE);
				activity.setProgressVisible(false);
			}
			// These resets run whether or not a Gigya helper exists: stored user data, the InMobi
			// state and the request cache are all cleared.
			SessionStore.getInstance(getActivity()).clearUserData();
			InMobiHelper.getInstance().reset();
			CricketApp.getRequestQueue().getCache().clear();
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.connect_title);
			// Each call reverses what connectFacebookButton, connectGooglePlusButton or
			// connectEmailButtonWithEmail did: it restores the label and brand colour, removes the
			// tick, swaps back to bg_button and re-enables the button.
			styleButton(emailButton, R.string.connect_email, R.drawable.btn_connect_email_icon, R.drawable.btn_email_bg);
			styleButton(facebookButton, R.string.connect_facebook, R.drawable.btn_connect_facebook_icon, R.drawable.btn_facebook_bg);
			styleButton(googlePlusButton, R.string.connect_google_plus, R.drawable.btn_connect_google_plus_icon,
					R.drawable.btn_google_plus_bg);
			// Lets the activity re-read the login state last, so its title and skip-button
			// settings win over the ones made above.
			updateScreenText();
		}

		/**
		 * The string resource id serves both as the label and as the switch key that picks which
		 * static icon and text colour to apply; an id outside the three cases changes neither.
		 */
		private static void styleButton(OMButton buttonView, int temp, int editImageResId, int connect)
		{

			buttonView.setText(temp);

			switch (temp)
			{
				case R.string.connect_facebook:
					facebookIcon.setBackgroundColor(facebookIcon.getResources().getColor(R.color.connect_facebook));
					buttonView.setTextColor(buttonView.getContext().getResources().getColor(R.color.connect_facebook));
					break;
				case R.string.connect_email:
					emailIcon.setBackgroundColor(emailIcon.getResources().getColor(R.color.forest_green));
					buttonView.setTextColor(buttonView.getContext().getResources().getColor(R.color.forest_green));
					break;
				case R.string.connect_google_plus:
					googlePlusIcon.setBackgroundColor(googlePlusIcon.getResources().getColor(R.color.connect_google_plus));
					buttonView.setTextColor(buttonView.getContext().getResources().getColor(R.color.connect_google_plus));
					break;
			}
			// Clears the img_connect_tick drawable that the connected state puts on the right-hand
			// side.
			buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			buttonView.setBackgroundResource(R.drawable.bg_button);

			buttonView.setEnabled(true);
			// Pads only the left edge by 10dp, whereas the connected state pads both sides. For
			// example, on a density of 2 both states use 20px on the left.
			int padding = AppUtils.dpToPx(buttonView.getContext(), 10);
			buttonView.setPadding(padding, 0, 0, 0);
		}

		private void updateScreenText()
		{
			// The activity is only set through setActivity, so it is checked before use.
			if (activity != null)
			{
				activity.updateScreenText();
			}
		}

		@Override
		public void onStop()
		{
			super.onStop();
		}
	}

	private OMButton facebookButton;
	private OMButton googlePlusButton;
	private OMButton emailButton;

	private OMTextView skipButton;

	/**
	 * Static so that the static styleButton can reach them; each onCreate overwrites them with the
	 * newest instance's views.
	 */
	private static ImageView facebookIcon;
	private static ImageView googlePlusIcon;
	private static ImageView emailIcon;

	private OMButton logoutButton;
	private OMTextView chooseAccountView;

	/**
	 * Set once in onCreate from the "mode" extra, falling back to DEFAULT when the extra is
	 * absent.
	 */
	private ConnectMode mode;
	private SocialConnectHelper connectHelper;
	private OMTextView titleView;

	private void setChooseAccountText(int r)
	{
		((OMTextView) findViewById(R.id.txt_connect_choose_acc)).setText(r);
	}

	private void setTitleText(int r)
	{
		((OMTextView) findViewById(R.id.txt_connect_title)).setText(r);
	}

	/**
	 * Reads the saved account name and reuses the same painting as a fresh connect; on the email
	 * path this also calls saveEmailDetails again.
	 */
	private void refreshEmailButton()
	{
		SessionStore sessionStore = SessionStore.getInstance(this);
		connectEmailButtonWithEmail(sessionStore.getEmailAccount().accountName);
	}

	private void refreshFacebookButton()
	{
		SessionStore sessionStore = SessionStore.getInstance(this);
		connectFacebookButton(sessionStore.getFacebookAccount().displayName);
	}

	private void refreshGooglePlusButton()
	{
		SessionStore sessionStore = SessionStore.getInstance(this);
		connectGooglePlusButton(sessionStore.getGooglePlusAccount().accountName);

	}

	/**
	 * Shared by the skip text, the home/up arrow and the action_skip item. On first run it records
	 * that the skip happened and opens the main screen; otherwise it returns RESULT_OK with an
	 * empty intent to the caller.
	 */
	private void onSkipClicked()
	{
		SessionStore sessionStore = SessionStore.getInstance(this);
		if (sessionStore.isFirstRun())
		{
			sessionStore.setConnectSkipped(true);
			openMainScreen();
			Analytics.getInstance().trackPage("app/connect/skip");
		}
		else
		{
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	private void openMainScreen()
	{
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Only an account that is both logged in and marked connected repaints its button, and any
	 * such account switches the screen to the logged-in state. The screen text is refreshed in
	 * every case.
	 */
	private void refreshConnectState()
	{
		if(CricketApp.getAuthManager().isLoggedIn()) {
			SessionStore sessionStore = SessionStore.getInstance(this);
			if (sessionStore.getFacebookAccount().connected) {
				refreshFacebookButton();
				updateLoginUiState(true);
			}

			if (sessionStore.getGooglePlusAccount().connected) {
				refreshGooglePlusButton();
				updateLoginUiState(true);
			}

			if (sessionStore.getEmailAccount().connected) {
				refreshEmailButton();
				updateLoginUiState(true);
			}
		}
		updateScreenText();
	}

	/**
	 * Runs on every resume and every updateScreenText, so theme colours are applied again after
	 * each state change.
	 */
	private void applyThemeColors()
	{
		((TextView)findViewById(R.id.txt_faq)).setTextColor(CricketApp.getAppTheme().getHighlightColor());
		((TextView)findViewById(R.id.txt_terms_conditions)).setTextColor(CricketApp.getAppTheme().getHighlightColor());
		findViewById(R.id.hiphen).setBackgroundColor(CricketApp.getAppTheme().getHighlightColor());

		ButtonStyler.applyColor(this, findViewById(R.id.txt_connect_skip), CricketApp.getAppTheme().getPrimaryColor());
	}

	@Override
	public void connectEmailButtonWithEmail(String email)
	{
		// Html.fromHtml renders "CONNECTED", then a line break from <br />, then the account name
		// in smaller text; the name is inserted into the markup as it is.
		emailButton.setText(Html.fromHtml("CONNECTED<br /><small>" + email + "</small>"));

		int padding = AppUtils.dpToPx(this, 10);
		emailButton.setTextColor(getResources().getColor(R.color.color_charcoal_black));
		emailButton.setBackgroundResource(R.drawable.bg_button_signed);
		emailButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_connect_tick, 0);
		// styleButton later puts the brand colour back on this icon when the user logs out.
		emailIcon.setBackgroundColor(getResources().getColor(R.color.imgviewcolor));
		emailButton.setPadding(padding, 0, padding, 0);
		// Disabled so that a connected account can't be tapped again; the logout path re-enables
		// it through styleButton.
		emailButton.setEnabled(false);

		// Email is the only provider whose details are saved through the helper at this point.
		connectHelper.saveEmailDetails(email);

	}

	@Override
	public void connectFacebookButton(String userName)
	{
		// HTML treats the "\n" as ordinary whitespace, so only the <br /> breaks the line, and the
		// result looks the same as the other two buttons.
		facebookButton.setText(Html.fromHtml("CONNECTED\n<br /><small>" + userName + "</small>"));

		int padding = AppUtils.dpToPx(this, 10);
		facebookButton.setTextColor(getResources().getColor(R.color.color_charcoal_black));
		facebookButton.setBackgroundResource(R.drawable.bg_button_signed);
		facebookButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_connect_tick, 0);
		facebookIcon.setBackgroundColor(getResources().getColor(R.color.imgviewcolor));
		facebookButton.setPadding(padding, 0, padding, 0);
		facebookButton.setEnabled(false);
	}

	@Override
	public void connectGooglePlusButton(String username)
	{
		googlePlusButton.setText(Html.fromHtml("CONNECTED<br /><small>" + username + "</small>"));
		int padding = AppUtils.dpToPx(this, 10);
		googlePlusButton.setTextColor(getResources().getColor(R.color.color_charcoal_black));
		googlePlusButton.setBackgroundResource(R.drawable.bg_button_signed);
		googlePlusButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_connect_tick, 0);
		googlePlusIcon.setBackgroundColor(getResources().getColor(R.color.imgviewcolor));
		googlePlusButton.setPadding(padding, 0, padding, 0);
		googlePlusButton.setEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwards every result to the helper, which receives the replies from the login flows it
		// launched.
		connectHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_facebook:

				connectHelper.loginFacebook();
				Analytics.getInstance().trackPage("app/connect/facebook");
				break;
			case R.id.btn_google_plus:
				connectHelper.loginGooglePlus();
				Analytics.getInstance().trackPage("app/connect/google-plus");
				break;
			case R.id.btn_email:
				connectHelper.loginEmail();
				Analytics.getInstance().trackPage("app/connect/email");
				break;
			case R.id.txt_connect_logout:
				// A new dialog is built on each tap and wired to this activity and its current
				// views before it is shown.
				LogoutDialog logoutDialog = new LogoutDialog();
				logoutDialog.setActivity(this);
				logoutDialog.setViews(facebookButton, googlePlusButton, emailButton, logoutButton, chooseAccountView, titleView, skipButton);
				logoutDialog.show(getSupportFragmentManager(), null);
				break;

			case R.id.txt_terms_conditions:
				Analytics.getInstance().trackPage("app/connect/terms-conditions");
				WebViewActivity.start(this,
						getResources().getString(R.string.terms_and_conditions_title),
						"https://www.sportsapp.example/terms-conditions?mode=wv", false);
				break;
			case R.id.txt_faq:
				Analytics.getInstance().trackPage("app/connect/faq");
				WebViewActivity.start(this, getString(R.string.title_faq), "https://support.sportsapp.example/hc/en-us", false);
				break;
			default:

		}
	}

	@Override
	public void onConnectSuccess()
	{
		updateLoginUiState(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_connect);

		// Looked up before anything else, because updateScreenText and updateLoginUiState both
		// write to it.
		skipButton = (OMTextView) findViewById(R.id.txt_connect_skip);
		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				onSkipClicked();

			}
		});

		if(getIntent().hasExtra("mode")) {
			// valueOf throws IllegalArgumentException for a name that is not a ConnectMode
			// constant.
			mode = ConnectMode.valueOf(getIntent().getStringExtra("mode"));
			if (mode == ConnectMode.SUBSCRIPTION_BUY_PASS)
			{
				setTitleText(R.string.connect_subscription_buy_pass_title);
				setChooseAccountText(R.string.connect_subscription_buy_pass_choose);
			} else if (mode == ConnectMode.SUBSCRIPTION_LOGIN)
			{
				setTitleText(R.string.connect_subscription_login_title);
				setChooseAccountText(R.string.connect_subscription_login_choose);
			}
		}else{
			mode = ConnectMode.DEFAULT;
		}

		// The helper is created with the chosen mode and initialised before the buttons are looked
		// up, so it must not call back into the button methods from inside init.
		connectHelper = new SocialConnectHelper(this, this, mode);

		connectHelper.init();

		facebookButton = (OMButton) findViewById(R.id.btn_facebook);
		facebookButton.setOnClickListener(this);

		googlePlusButton = (OMButton) findViewById(R.id.btn_google_plus);
		googlePlusButton.setOnClickListener(this);

		emailButton = (OMButton) findViewById(R.id.btn_email);
		emailButton.setOnClickListener(this);

		logoutButton = (OMButton) findViewById(R.id.txt_connect_logout);
		logoutButton.setOnClickListener(this);

		chooseAccountView = (OMTextView) findViewById(R.id.txt_connect_choose_acc);

		titleView = (OMTextView) findViewById(R.id.txt_connect_title);

		// These assignments replace the static icon references that LogoutDialog's styleButton
		// uses.
		facebookIcon = (ImageView) findViewById(R.id.img_fb);
		ImageView twitterIcon = (ImageView) findViewById(R.id.img_tw);
		googlePlusIcon = (ImageView) findViewById(R.id.img_gplus);
		emailIcon = (ImageView) findViewById(R.id.img_email);

		((OMTextView) findViewById(R.id.txt_terms_conditions)).setOnClickListener(this);
		((OMTextView) findViewById(R.id.txt_faq)).setOnClickListener(this);
		ActionBar actionBar = getSupportActionBar();
		// show the title (8), hide the custom view (mask 8 | 16)
		actionBar.setDisplayOptions(8, 24);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.forest_green)));
		setTitle(getResources().getString(R.string.connect_screen_title));

		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Outside first run the skip text starts hidden, but updateScreenText, which runs from
		// onResume, makes it visible again whenever the user is logged in.
		if (!SessionStore.getInstance(this).isFirstRun())
		{
			skipButton.setVisibility(View.GONE);
		}
		else
		{
			refreshConnectState();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_connect, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		switch (id)
		{
			// The up arrow behaves like skip instead of using the default back navigation.
			case android.R.id.home:
				onSkipClicked();
				return true;

			case R.id.action_skip:
				onSkipClicked();
				return true;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// In login mode, a user who is already logged in is shown the wording for having no
		// subscription.
		if(mode == ConnectMode.SUBSCRIPTION_LOGIN && CricketApp.getAuthManager().isLoggedIn()){
			setTitleText(R.string.connect_no_sub_title);
			setChooseAccountText(R.string.connect_log_out);
		}
		refreshConnectState();
		// Dialog states are restored only after the buttons reflect the current session.
		connectHelper.resumeDialogStates();
		applyThemeColors();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Analytics.getInstance().trackPage("app/connect");
	}

	/**
	 * Called by the helper after a provider login. For each provider that Gigya reports as logged
	 * in, the helper paints that provider's button from its response and the screen switches to
	 * the logged-in state.
	 */
	@Override
	public void onUpdateConnectButtons()
	{
		if (CricketApp.getGigyaHelper().isFacebookLoggedIn())
		{

			connectHelper.connectFacebookButtonWithResponse();
			updateLoginUiState(true);
		}

		if (CricketApp.getGigyaHelper().isEmailLoggedIn())
		{
			connectHelper.connectEmailButtonWithResponse();
			updateLoginUiState(true);
		}

		if (CricketApp.getGigyaHelper().isGooglePlusLoggedIn())
		{

			connectHelper.connectGooglePlusWithResponse();
			updateLoginUiState(true);
		}
		updateScreenText();

	}

	/**
	 * The skip text is changed only on first run, because outside first run the skip button's
	 * visibility is controlled by updateScreenText instead.
	 */
	@Override
	public void updateLoginUiState(boolean status)
	{
		if (status)
		{
			setTitleText(R.string.connect_login_welcome_msg);
			chooseAccountView.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
			if (SessionStore.getInstance(this).isFirstRun())
			{
				skipButton.setText(R.string.connect_done);
				skipButton.setContentDescription(getResources().getString(R.string.access_ok_done));
			}
		}
		else
		{
			logoutButton.setVisibility(View.GONE);
			chooseAccountView.setVisibility(View.VISIBLE);
			setTitleText(R.string.connect_title);
			if (SessionStore.getInstance(this).isFirstRun())
			{
				skipButton.setText(R.string.connect_skip);
				skipButton.setContentDescription(getResources().getString(R.string.connect_skip));
			}
		}

	}

	/**
	 * When logged in it shows the welcome title and the done button; otherwise it hides skip. In
	 * SUBSCRIPTION_BUY_PASS mode it finishes as soon as login is detected, and this can happen as
	 * early as onResume.
	 */
	@Override
	public void updateScreenText()
	{
		if(CricketApp.getAuthManager().isLoggedIn()){
			titleView.setText(R.string.connect_login_welcome_msg);
			chooseAccountView.setVisibility(View.GONE);
			skipButton.setText(R.string.connect_ok_done);
			skipButton.setContentDescription(getResources().getString(R.string.access_ok_done));
			skipButton.setVisibility(View.VISIBLE);
			if (mode == ConnectMode.SUBSCRIPTION_BUY_PASS)
			{
				finish();
			}
		}else{
			skipButton.setVisibility(View.GONE);
			titleView.setText(R.string.connect_title);
		}
		applyThemeColors();
	}

	protected void onAttachContext(Context newBase)
	{

	}

	/**
	 * Opens the account screen through MyAccountActivity.start with request code 0 and false.
	 */
	public static void launch(Context newBase, ConnectMode mode){
		new Intent(newBase, SocialConnectActivity.class).putExtra("mode", mode.name());
		MyAccountActivity.start(newBase, 0, false);
	}

	/**
	 * Hides the progress spinner that the logout confirmation turned on.
	 */
	@Override
	public void onError(ErrorCallback error)
	{
		super.onError(error);
		setProgressVisible(false);
	}
}
