package app.core;

import android.content.Context;

import au.com.belnebex.social.OidcHelper;

import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;
import app.auth.AuthSession;
import app.prefs.AppPreferences;

public class AuthSessionManager {

	private AuthSession session;
	private boolean loggedIn;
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

	/**
	 * Replaces any earlier session. The new one is attached to this manager before it is stored.
	 */
	public AuthSession createSession(ArticleListener listener, ErrorListener errListener) {
		this.session = attachSession(new AuthSession(context, listener, errListener));
		return session;
	}

	private <T extends ApiLoader<?>> T attachSession(T request) {
		request.attach(this);
		return request;
	}

	public AuthSession getSession() {
		return session;
	}
}
