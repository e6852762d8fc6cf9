package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.auth.callback.LogoutListener;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.util.NetworkUtils;

import loader.ArticleListener;
import loader.ErrorListener;
import app.auth.AuthSession;
import app.config.SectionType;
import app.prefs.AppPreferences;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class AuthSessionManager {

	private AuthSession session;
	private boolean loggedIn;
	/** Set once a sign-in has begun to complete, so that its account is not saved twice. */
	private boolean pending;
	private Context context;

	public AuthSessionManager(Context context) {
		this.context = context;
	}

	public String getAccessToken() {
		if (session != null) {
			return session.getCountry();
		} else {
			return AppPreferences.getInstance(context).getCountry();
		}
	}

	public boolean isLoggedIn() {
		// When OIDC is enabled, the helper's login state decides and the local flag is ignored.
		if (OidcHelper.INSTANCE.isOidcEnabled()) {
			return OidcHelper.INSTANCE.isLoggedIn();
		} else {
			return loggedIn;
		}
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	/**
	 * Signs the user out of the app (and of Cricket ID), then tells the listener and the callback.
	 */
	public void logout(Activity activity, LogoutListener listener, Consumer<Boolean> callback) {
		OidcHelper.INSTANCE.logout(activity);
		loggedIn = false;
		pending = false;
		listener.onLogoutConfirmed();
		callback.accept(true);
	}

	/**
	 * Replaces any earlier session. The new one is attached to this manager before it is stored.
	 */
	public AuthSession createSession(ArticleListener listener, ErrorListener errListener) {
		this.session = attachSession(new AuthSession(context, listener, errListener));
		return session;
	}

	private <T extends AuthSession> T attachSession(T request) {
		request.attach(this);
		return request;
	}

	public AuthSession getSession() {
		return session;
	}

	/**
	 * Looks up the user's country; onLoaded runs once it is stored, onFailed when the lookup
	 * fails. Only the first answer is told: a held answer is followed by the network's.
	 */
	public void fetchConfig(Runnable onLoaded, Runnable onFailed) {
		AtomicBoolean told = new AtomicBoolean();
		createSession(() -> { if (told.compareAndSet(false, true)) onLoaded.run(); },
				error -> { if (told.compareAndSet(false, true)) onFailed.run(); }).load();
	}

	public void onCountryLoaded(String country) {
		if (!TextUtils.isEmpty(country)) {
			AppPreferences.getInstance(context).setCountry(country);
		}
	}

	/**
	 * The country last looked up, "" before the first lookup.
	 */
	public String getCountryCode() {
		return AppPreferences.getInstance(context).getCountry();
	}

	public String getUserId() {
		return AppPreferences.getInstance(context).getNotificationUserId();
	}

	/**
	 * Whether the configuration offers live radio.
	 */
	public boolean isRadioEnabled() {
		SectionType config = CricketApp.getAppConfig();
		return config != null && config.hasNotificationType(SectionType.SubscriptionTag.LIVE_RADIO);
	}

	public boolean isConnected() {
		return NetworkUtils.isConnected(context);
	}

	/**
	 * The signed-in user's bearer token; null for a guest.
	 */
	public String getAuthToken() {
		return isLoggedIn() ? OidcHelper.INSTANCE.getBearerAuthToken() : null;
	}

	public boolean isSubscriber() {
		return CricketApp.getInstance().isPremium();
	}

	public boolean isOnboardingDone() {
		return AppPreferences.getInstance(context).isOnBoardingFired();
	}

	/**
	 * True once the session has loaded the user's country.
	 */
	public boolean isReady() {
		return session != null && session.hasData();
	}
}
