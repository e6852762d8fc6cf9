/*
 * Wraps the Gigya SDK for this app's social and site login. The constructor gets the SDK instance
 * and initializes it with the API key, and the session methods move the token, secret and
 * expiration between SessionStore and the SDK. The static helpers parse a GigyaApiResponse into
 * GigyaResponse and pick fields from the identity whose provider matches. Most return null for a
 * null or unparseable response and "" when no identity matches. receivedResponse stores the
 * response that post reads the UID from, and it sets the Facebook and Google Plus flags that
 * clearLoginFlags and logoutSession reset.
 */
package au.com.belnebex.social;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.prefs.SessionStore;
import au.com.belnebex.util.AppUtils;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.GigyaLoginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.log.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A helper class for dealing with gigya social login specific 
 * functionality.
 * 
 */
@Instrumented
public class GigyaHelper 
{
	/**
	 * Tag passed to every Logger and AppUtils.log call in this class.
	 */
	private static final String TAG = GigyaHelper.class.getName();
	
	/** Gigya google plus provider string */
	public static final String PROVIDER_GOOGLE_PLUS = "googleplus";
	
	/** Gigya facebook provider string */
	public static final String PROVIDER_FACEBOOK = "facebook";
	
	public static final String PROVIDER_SITE = "site";
	/** 
	 * Gigya-Site specific
	 * */
	public static final String GIGYA_FINALIZE_REGISTRATION = "accounts.finalizeRegistration";
	public static final String GIGYA_INIT_REGS_TOKEN = "accounts.initRegistration";  
	public static final String GIGYA_ACCOUNT_REGS = "accounts.register";
	public static final String GIGYA_GET_ACCOUNT = "accounts.getAccountInfo";
	public static final String GIGYA_SET_ACCOUNT = "accounts.setAccountInfo";
	public static final int GIGYA_VALIDATION_ERROR = 400009;
	public static final int GIGYA_VALIDATION_ERROR_EMAIL_EXIST = 400003;
	
	/**
	 * Key under which socialLogin sends the registration source.
	 */
	public static final String GIGYA_PARAM_REG_SOURCE = "regSource";
	public static final String GIGYA_PARAM_TERMS = "terms";
	public static final String GIGYA_PARAM_DATA = "data";
	public static final String GIGYA_PARAM_ID = "avsID";
	public static final String GIGYA_PARAM_REG_TOKEN = "regToken";
	public static final String GIGYA_PARAM_BBL_TEAM = "bbl_team";
	public static final String GIGYA_PARAM_FOLLOWED_TEAM = "followedTeam";
	//------------------------------------
	
	public static final String GIGYA_UID_KEY = "UID";
	private static final String GIGYA_NICKNAME_KEY = "nickname";
	private static final String GIGYA_EMAIL_KEY = "email";
	private static final String GIGYA_FIRSTNAME_KEY = "firstName";
	private static final String GIGYA_LASTNAME_KEY = "lastName";
	public static final String GIGYA_PROVIDER_KEY = "provider";
	private static final String GIGYA_THUMBNAILURL_KEY = "thumbnailURL";
	private static final String GIGYA_IDENTITIES_KEY = "identities";
	private static final String GIGYA_SIGNITURE_TIMESTAMP_KEY = "signatureTimestamp";
	
	/**
	 * Method name that post sends, along with the keys it nests the action, UID and providers
	 * under.
	 */
	private static final String GIGYA_SOCIALIZE_PUBLISH_USER_ACTION = "socialize.publishUserAction";
	private static final String GIGYA_POST_USER_ACTION = "userAction";
	private static final String GIGYA_POST_USER_MESSAGE = "userMessage";
	private static final String GIGYA_POST_ENABLE_PROVIDERS = "enabledProviders";
	private static final String GIGYA_POST_LINK_BACK = "linkBack";
	private static final String GIGYA_PUBLISH_PERMISSION = "publishUserAction";
	
	/** The parent context */
	private Activity mContext;
	
	/** Gigya SDK main object */
	private Gigya mGsApi;
	
	/**
	 * Last session built by createSession and pushed into the SDK; logoutSession sets it back to
	 * null.
	 */
	private SessionInfo mSession;
	
	/**
	 * Set only by receivedResponse; post reads the UID from it, so post sends a null UID until a
	 * response has been stored.
	 */
	private GigyaApiResponse mResponse;
	
	//check if following providers are logged in or not
	private boolean mFacebook;
	private boolean mGooglePlus;
	/**
	 * Unlike the other two flags, this one is never derived from a response; only setEmailLoggedIn
	 * turns it on.
	 */
	private boolean mEmail;
	
	/**
	 * Static, so one value is shared by every instance and by any class that assigns it.
	 */
	public static String mRegsTokenFromErrorResponse;
	
	public static final String CONFLICT_SOURCE_SITE = "CONFLICT_SOURCE_SITE";
	
	private final static String GIGYA_API_KEY_TEST2 = "YOUR_GIGYA_TEST_API_KEY";
	private final static String GIGYA_API_KEY_PROD_NEW = "YOUR_GIGYA_API_KEY";
    /**
     * The key the constructor passes to init; it starts out holding the production value.
     */
    private static String GIGYA_API_KEY = GIGYA_API_KEY_PROD_NEW;
	
	public static String getGigyaApiKey()
	{
		return GIGYA_API_KEY;
	}
	
	/**
	 * Constructor
	 * 
	 * @param context The parent context
	 */
	public GigyaHelper(Context context)
    {
        // A non-Activity context is ignored, leaving mContext null.
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }

        // The class given here is the account type the SDK parses into, which matches the
        // GigyaAccount callbacks used below.
        mGsApi = Gigya.getInstance(GigyaAccount.class); //create instance
		mGsApi.init(GIGYA_API_KEY);
		
		if (mSession != null)
			mGsApi.setSession(mSession);
    }
		
	/**
	 * Creates new gigya session. 
	 * 
	 * @param sessionSecret
	 * @param sessionToken
	 * @param sessionTime
	 */
	public void createSession(String sessionSecret, String sessionToken, long sessionTime)
	{
		// SessionInfo takes the token first, while this method takes the secret first. For
		// example, createSession(secret, token, t) builds new SessionInfo(token, secret, t), so
		// swapping the arguments at a call site would store them the wrong way round.
		mSession = new SessionInfo(sessionToken, sessionSecret, sessionTime);
		mGsApi.setSession(mSession);
	}
	/**
	 * Creates session from shared preferences got from XML file
	 * @param context
	 */
	public void createSessionFromSharedPreferences(Context context)
	{
		SessionStore.SessionRecord session = SessionStore.getInstance(context).
												 load();
		// Both the secret and the token must be non-empty. Otherwise no session is set and the SDK
		// keeps whatever session it already had.
		if (!TextUtils.isEmpty(session.secret) && !TextUtils.isEmpty(session.token)) 
		{
			createSession(session.secret, session.token, session.expiration);
		}
	}
	
	/**
	 * Removes the shared preferences specific to gigya
	 */
	public  void logoutSession()
	{
		// Order is: drop the local session, blank the stored token, reset the flags, then log out
		// of the SDK. Blanking only the token is enough to make createSessionFromSharedPreferences
		// skip the restore, because that method needs both the token and the secret to be
		// non-empty.
		mSession = null;
		SessionStore.getInstance(CricketApp.getContext()).
			setSessionToken("");
		clearLoginFlags();
		
		if(mGsApi != null)
			mGsApi.logout();
	}
	
	/**
	 * The actual call to post a user action
	 * 
	 * @param enabledProviders
	 * @param params
	 * @param callback
	 */
	private void post(String enabledProviders, HashMap<String, String> params, GigyaCallback callback)
	{
		HashMap<String, Object> userAction = new HashMap<String, Object>();
		// getUid returns null when mResponse is null or cannot be parsed, and that null is what
		// gets sent.
		userAction.put(GIGYA_UID_KEY, getUid(mResponse));
		// The caller's params map is nested whole as the value of the userAction key.
		userAction.put(GIGYA_POST_USER_ACTION, params);
		userAction.put(GIGYA_POST_ENABLE_PROVIDERS, enabledProviders);
		mGsApi.send(GIGYA_SOCIALIZE_PUBLISH_USER_ACTION, userAction, callback);
	}
	/**
	 * Adds an additional connection to the gigya account
	 * of the logged in user.
	 * 
	 * @param loginProvider
	 */
	private void addConnection(String loginProvider)
	{
		GigyaLoginCallback<GigyaAccount> handler = new GigyaLoginCallback<GigyaAccount>()
		{
			@Override
			public void onError(GigyaError error)
			{
				// Failures are only logged and the caller is never told; success does nothing.
				AppUtils.log(TAG, "Gigya:addConnection:Failure");
			}

			@Override
			public void onSuccess(GigyaAccount account)
			{
			}
		};

		mGsApi.addConnection(loginProvider, handler);
	}
	
	/**
	 * Gets the thumbnail URL of the identity for the given provider
	 */
	public static String getProfileImageUrl(String provider, GigyaApiResponse response)
	{
		// A null response gives null. A parse failure, a missing identities array or an identity
		// with a null provider throws inside the try, and that also gives null after logging. No
		// matching provider gives "".
		if (null == response)
		{
			return null;
		}
		
		try
		{
			Identities[] identities = response
					.parseTo(GigyaResponse.class).identities;
			for (int i = 0; i < identities.length; i++)
			{
				// Comparison ignores case and the first match wins, so "Facebook" matches
				// "facebook".
				if (identities[i].provider.equalsIgnoreCase(provider))
					return identities[i].thumbnailURL;
			}
			return "";
		} catch (Exception e)
		{
			Logger.e(TAG, e.toString());
			return null;
		}
	}
	/**
	 * Returns the Uid from the gigya api response
	 */
	public static String getUid(GigyaApiResponse response)
	{
		// Returns the top-level UID, or null when the response is null or parsing throws.
		if (null == response)
		{
			return null;
		}
		
		try
		{
			return response.parseTo(GigyaResponse.class).UID;
		} catch (Exception e)
		{
			Logger.e(TAG, e.toString());
			return null;
		}
	}
	
	/**
	 * weather the account has the authenticated provider details
	 */
	public static boolean hasProviderDetails(String provider, GigyaApiResponse response)
	{
		// Any exception, including a missing identities array, is logged and falls through to
		// false.
		if (null == response)
		{
			return false;
		}
		
		try
		{
			Identities[] identities = response
					.parseTo(GigyaResponse.class).identities;
			for (int i = 0; i < identities.length; i++)
			{
				if (identities[i].provider.equalsIgnoreCase(provider))
					return true;
			}
		} catch (Exception e)
		{
			Logger.e(TAG, e.toString());
		}

		return false;
	}
	
	/**
	 * Gets the Identities from the account response getting the count
	 */
	public static int getIdentityCount(String provider, GigyaApiResponse response)
	{
		// The provider argument is ignored and every identity is counted. For example, two
		// identities give 2 whatever provider is passed, and a missing identities array throws,
		// which is caught and gives 0.
		if (null == response)
		{
			return 0;
		}
		
		try
		{
			return response
					.parseTo(GigyaResponse.class).identities.length;
		} catch (Exception e)
		{
			Logger.e(TAG, e.toString());
			return 0;
		}
	}
	/**
	 * Gets the email of the identity for the given provider
	 */
	public static String getEmail(String provider, GigyaApiResponse response)
	{
		// Same lookup as getProfileImageUrl but returns the email; a matched identity with no
		// email returns null.
		if (null == response)
		{
			return null;
		}
		
		try
		{
			GigyaResponse gigyaResponse = response
					.parseTo(GigyaResponse.class);
				Identities[] identities = gigyaResponse.identities;
				for (int i = 0; i < identities.length; i++)
				{
					if (identities[i].provider.equalsIgnoreCase(provider))
					{
						return identities[i].email;
					}
				}
			return "";
		}catch (Exception e)
		{
			Logger.e(TAG, e.toString());
			return null;
		}
	}

	/**
	 * @return - email of the logged in site user
	 */
	public static String getSiteEmail(GigyaApiResponse response) {
		// Reads the top-level profile email rather than any identity's, and turns a value that
		// fails AppUtils.isValidEmail into null. A parse failure is logged at warning level, not
		// error.
		String email = null;

		if (null == response) {
			return email;
		}

		try {
			GigyaResponse gigyaResponse = response.parseTo(GigyaResponse.class);
			email = gigyaResponse.profile.email;
			
			if(!AppUtils.isValidEmail(email))
				email = null;
		} catch (Exception e) {
			Logger.w(TAG, e.toString());
			email = null;
		}

		return email;
	}
	
	/**
	 * Gets the nickname of the identity for the given provider
	 */
	public static String getNickname(String provider, GigyaApiResponse response)
	{
		// Only the first matching identity is checked. If its nickname is empty, the loop breaks
		// and "" is returned instead of looking further.
		if (null == response)
		{
			return null;
		}
		
		try
		{
			GigyaResponse gigyaResponse = response
					.parseTo(GigyaResponse.class);
				Identities[] identities = gigyaResponse.identities;
				for (int i = 0; i < identities.length; i++)
				{
					if (identities[i].provider.equalsIgnoreCase(provider))
					{
						if (!TextUtils.isEmpty(identities[i].nickname))
							return identities[i].nickname;
						else
							break;
					}
				}
			return "";
		}catch (Exception e)
		{
			Logger.e(TAG, e.toString());
			return null;
		}
	}
	/**
	 * Gets the first name from the user profile using provider
	 */
	public static String getFirstName(String provider, GigyaApiResponse response)
	{
		// With a provider, a match returns that identity's firstName, which may be null, and no
		// match returns "". With a null provider, the top-level profile is used instead, and a
		// missing profile returns null.
		if (null == response)
		{
			return null;
		}
		
		try
		{
			String firstName = "";
			GigyaResponse gigyaResponse = response
					.parseTo(GigyaResponse.class);
			
			if (null != provider) {
				Identities[] identities = gigyaResponse.identities;
				for (int i = 0; i < identities.length; i++)
				{
					if (identities[i].provider.equalsIgnoreCase(provider))
					{
						firstName = identities[i].firstName;
						break;
					}
				}
			} else 
			{
				Profile profile = gigyaResponse.profile;
				if (null != profile) 
				{
					firstName = profile.firstName;
					return firstName;
				}
				return null;
			}
			
			return firstName;
		} catch (Exception e)
		{
			Logger.e(TAG, e.toString());
			return null;
		}
	}
	
	/**
	 * @param response - json response
	 * @return first name got from json object
	 */
	public static String getProfileFirstName(GigyaApiResponse response) {
		// Starts at "_", which is returned when the response is null or parsing fails. A parsed
		// profile whose firstName is absent returns null instead.
		String firstName = "_";
		if (null != response) {
			try {
				GigyaResponse gigyaResponse = response
						.parseTo(GigyaResponse.class);
				firstName = gigyaResponse.profile.firstName;
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
		}
		return firstName;
	}
	
	/**
	 * Gets the last name from the user profile using provider
	 */
	public static String getLastName(String provider, GigyaApiResponse response)
	{
		// Same branching as getFirstName, applied to lastName.
		if (null == response)
		{
			return null;
		}
		
		try
		{
			String lastName = "";
			GigyaResponse gigyaResponse = response
					.parseTo(GigyaResponse.class);
			
			if (null != provider) {
				
				Identities[] identities = gigyaResponse.identities;
				for (int i = 0; i < identities.length; i++)
				{
					if (identities[i].provider.equalsIgnoreCase(provider))
					{
						lastName = identities[i].lastName;
						break;
					}
				}
			} else 
			{
				Profile profile = gigyaResponse.profile;
				if (null != profile) 
				{
					lastName = profile.lastName;
					return lastName;
				}
				return null;
			}
			
				
			return lastName;
			
		}catch (Exception e)
		{
			Logger.e(TAG, e.toString());
			return null;
		}
	}
	
	/**
	 * @param response - json response
	 * @return last name got from json object
	 */
	public static String getProfileLastName(GigyaApiResponse response) {
		// Same "_" default and null cases as getProfileFirstName.
		String lastName = "_";
		if (null != response) {
			try {
				GigyaResponse gigyaResponse = response
						.parseTo(GigyaResponse.class);
				lastName = gigyaResponse.profile.lastName;
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
		}
		return lastName;
	}
	
	/**
	 * Gets the Full name from the user profile using provider
	 */
	public static String getFullName(String provider, GigyaApiResponse response)
	{
		// Joins the first matching identity's names with one space. No match gives " ", and string
		// concatenation turns a null name into the text "null", so firstName "Ann" with no
		// lastName gives "Ann null".
		if (null == response)
		{
			return null;
		}
		
		try
		{
			String fullname = "";
			String firstName = "";
			String lastName = "";
			
			Identities[] identities = response.parseTo(GigyaResponse.class).identities;
			
			for (int i = 0; i < identities.length; i++)
			{
				if (identities[i].provider.equalsIgnoreCase(provider))
				{

					firstName = identities[i].firstName;
					lastName = identities[i].lastName;
					
					break;
				}
			}
			fullname = firstName + " " + lastName;
			return fullname;
		}catch (Exception e)
		{
			Logger.e(TAG, e.toString());
			return null;
		}
	}
	
	/**
	 * @param response - parsed JSONObject response
	 * @return SignitureTimestamp from response passed in
	 */
	public String getSignitureTimestamp(GigyaApiResponse response) {
		// Unlike the static helpers, this does not use parseTo. It round-trips the response
		// through JSONObject and then Gson via createDataFromJson. Invalid JSON, or a null result
		// from createDataFromJson, throws inside the try and ends as null.
		if (null == response)
    	{
    		return null;
    	}
    	
    	try
    	{
    		JSONObject jsonObject = new JSONObject(response.asJson());
			String object = String.valueOf(jsonObject);
			GigyaResponse gigyaResponse = createDataFromJson(object);
			return gigyaResponse.signatureTimestamp;
	    } catch (Exception e)
	    {
			Logger.e(TAG, e.toString());
			return null;
		}
	}
	
	/**
	 * Returns the token of the current session.
	 */
	public String getSessionToken()
	{
		// Null when the SDK holds no session.
		if(mGsApi != null && mGsApi.getSession() != null)
		{
			return mGsApi.getSession().getSessionToken();
		}
		
		return null;
	}
	
	/**
	 * Returns the secret of the current session.
	 */
	public String getSessionSecret()
	{
		if(mGsApi != null && mGsApi.getSession() != null)
		{
			return mGsApi.getSession().getSessionSecret();
		}
		
		return null;
	}
	/**
	 * Returns the expiration time of the current session.
	 */
	public long getExpirationTime()
	{
		if(mGsApi != null && mGsApi.getSession() != null)
		{
			return mGsApi.getSession().getExpirationTime();
		}
		
		// 0 stands for no session.
		return 0;
	}
	
	/**
	 * Returns the Gigya SDK instance
	 */
	public Gigya getGSAPI() 
	{
		return mGsApi;
	}
	
	/**
	 * Stores the response from the gigya
	 * 
	 * @param response
	 */
	public void receivedResponse(GigyaApiResponse response) 
	{
		// The flags are only ever switched on here, never off. A later response without Facebook
		// leaves mFacebook true until clearLoginFlags runs.
		mResponse = response;
		
		if (hasProviderDetails(GigyaHelper.PROVIDER_FACEBOOK, response)) { mFacebook = true; }
		
		if (hasProviderDetails(GigyaHelper.PROVIDER_GOOGLE_PLUS, response)) { mGooglePlus = true; } 
	}
	
	/**
	 * Gets the response from the gigya
	 */
	public GigyaApiResponse getResponse() 
	{
		return mResponse;
	}
	
	/**
	 * The handler to manage the callback mechanism from the Gigya
	 * 
	 *
	 */
	public static interface EventHandler 
	{
		public void onFailure(String provider, GigyaError error);
		public void onSuccess(String provider, int eventId, GigyaAccount account);
	}
	
	/**
	 * Logs in the user via the social provider
	 * 
     * @param provider String representing the provider name
	 * @param handler Handler for communication
	 */
	public void socialLogin(final String provider, GigyaLoginCallback<GigyaAccount> handler) 
	{
        // With no SDK instance, the handler is never called.
        if(mGsApi == null)
        {
        	Logger.w(TAG, "GSAPI is null");
        	return;
        }
        
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("provider", provider);
        params.put(GigyaHelper.GIGYA_PARAM_REG_SOURCE, "au.com.belnebex");
        // Sends the provider, the app's registration source and the reAuth login mode alongside
        // the provider argument.
        params.put("loginMode", "reAuth");

        try
        {
        	 // An exception thrown synchronously by login is logged and the handler is not called.
        	 mGsApi.login(provider, params, handler);

        } catch (Exception e)
        {
        	AppUtils.log(TAG, e.toString());
		}
	}
	/**
	 * Creates the response from the gson string and returns
	 * the gson object.
	 * 
	 * @param json The gson data
	 * @return The gigya response
	 */
	public static GigyaResponse createDataFromJson(String json)
	{
		// Null or empty input returns null without parsing. Malformed JSON makes Gson throw, and
		// that exception reaches the caller.
		Gson gson = new Gson();

		GigyaResponse response = null;

		if (!TextUtils.isEmpty(json))
		{
			// GsonInstrumentation wraps gson.fromJson so New Relic can trace the parse; the result
			// is the same GigyaResponse.
			response = GsonInstrumentation.fromJson(gson, json, GigyaResponse.class);
		}

		return response;
	}
		
	public void setEmailLoggedIn() 
	{
		mEmail = true;
	}
	
	public boolean isFacebookLoggedIn()
	{
		return mFacebook;
	}
	
	public boolean isEmailLoggedIn()
	{
		return mEmail;
	}
	
	public boolean isGooglePlusLoggedIn()
	{
		return mGooglePlus;
	}
	/**
	 * Resets all three provider flags; it is called by logoutSession.
	 */
	public void clearLoginFlags()
	{
		mGooglePlus = false;
		mFacebook = false;
		mEmail = false;
	}
	
	/**
	 * Receives the three outcomes of getAccountInfo, with the raw response on success.
	 */
	public static interface AccountHandler
	{
		public void onSuccess(GigyaApiResponse response);
		public void onFailure(GigyaError error);
		public void onOperationCancelled();
	}
	
	public void getAccountInfo(final AccountHandler accountHandler)
	{
		// Each callback checks accountHandler for null, so passing null just drops the outcome.
		GigyaCallback<GigyaApiResponse> handler = new GigyaCallback<GigyaApiResponse>(){

			@Override
			public void onError(GigyaError error)
			{
				if (null != accountHandler)
					accountHandler.onFailure(error);
			}

			@Override
			public void onOperationCanceled()
			{
				// The SDK's default cancel handling runs before the caller is told.
				super.onOperationCanceled();
				
				if (null != accountHandler)
					accountHandler.onOperationCancelled();
			}

			@Override
			public void onSuccess(GigyaApiResponse response) 
			{
				if (null != accountHandler )
					accountHandler.onSuccess(response);
			}
		};

		// Sends through the Gigya instance held by CricketApp rather than this helper's mGsApi.
		Gigya gsapi = CricketApp.getInstance().getGSAPI();
		HashMap<String,Object> params = new HashMap<String,Object>();
		// The include list goes as one comma-separated string, spaces and all.
		params.put("include","profile, data,  identities-all, emails");
		gsapi.send(GIGYA_GET_ACCOUNT, params, handler);
	}
}
