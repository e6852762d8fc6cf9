/*
 * Mirrors the JSON of an account response so that Gson (via GigyaHelper.createDataFromJson) or the
 * SDK's parseTo can fill it by field name. Field names must match the JSON keys exactly, including
 * case. Most values are kept as strings, and the nested Data, Profile, Identities, Emails and
 * ConflictingAccount objects are parsed the same way. GigyaHelper reads identities, profile, UID
 * and signatureTimestamp directly through package access, so renaming those fields breaks its
 * lookups as well as parsing. The constructor, getters and setters only copy references, with no
 * checks.
 */
package au.com.belnebex.social;

public class GigyaResponse {

	
	/**
	 * Matched case-sensitively, so a key spelled uidSignature would leave this null.
	 */
	String UIDSignature;
	Data data;
	String lastUpdatedTimestamp;
	String socialProviders;
	/**
	 * Gson's String adapter also accepts numbers and booleans, so a JSON statusCode of 200 arrives
	 * as "200".
	 */
	String statusCode;
	String time;
	String created;
	String lastLoginTimestamp;
	/**
	 * Booleans such as verified or isLockedOut arrive as "true" or "false" text.
	 */
	String verified;
	String oldestDataUpdated;
	String isLockedOut;
	Profile profile;
	String createdTimestamp;
	/**
	 * Null when the key is absent; GigyaHelper's loops then throw and fall into their catch
	 * blocks.
	 */
	Identities[] identities;
	String lastUpdated;
	Emails emails;
	
	String callId;
	String isActive;
	String lastLogin;
	String oldestDataUpdatedTimestamp;
	/**
	 * Read by GigyaHelper.getUid.
	 */
	String UID;
	String registered;
	String statusReason;
	/**
	 * Read by GigyaHelper.getSignitureTimestamp after a Gson parse.
	 */
	String signatureTimestamp;
	String errorCode;
	String verifiedTimestamp;
	String registeredTimestamp;
	String loginProvider;
	ConflictingAccount conflictingAccount;
	

	/**
	 * With no no-argument constructor, Gson builds instances without calling this one, so parsing
	 * sets fields directly and only code that calls it goes through these assignments.
	 */
	public GigyaResponse(String uIDSignature, Data data,
			String lastUpdatedTimestamp, String socialProviders,
			String statusCode, String time, String created,
			String lastLoginTimestamp, String verified,
			String oldestDataUpdated, String isLockedOut, Profile profile,
			String createdTimestamp, Identities[] identities,
			String lastUpdated, Emails emails, String callId, String isActive,
			String lastLogin, String oldestDataUpdatedTimestamp, String uID,
			String registered, String statusReason, String signatureTimestamp,
			String errorCode, String verifiedTimestamp, String registeredTimestamp,
			String loginProvider,
			ConflictingAccount conflictingAccount)
	{
		super();
		// UIDSignature and UID are assigned without this because the parameters differ from the
		// fields in case (uIDSignature, uID), so nothing shadows them.
		UIDSignature = uIDSignature;
		this.data = data;
		this.lastUpdatedTimestamp = lastUpdatedTimestamp;
		this.socialProviders = socialProviders;
		this.statusCode = statusCode;
		this.time = time;
		this.created = created;
		this.lastLoginTimestamp = lastLoginTimestamp;
		this.verified = verified;
		this.oldestDataUpdated = oldestDataUpdated;
		this.isLockedOut = isLockedOut;
		this.profile = profile;
		this.createdTimestamp = createdTimestamp;
		this.identities = identities;
		this.lastUpdated = lastUpdated;
		this.emails = emails;
		this.callId = callId;
		this.isActive = isActive;
		this.lastLogin = lastLogin;
		this.oldestDataUpdatedTimestamp = oldestDataUpdatedTimestamp;
		UID = uID;
		this.registered = registered;
		this.statusReason = statusReason;
		this.signatureTimestamp = signatureTimestamp;
		this.errorCode = errorCode;
		this.verifiedTimestamp = verifiedTimestamp;
		this.registeredTimestamp = registeredTimestamp;
		this.loginProvider = loginProvider;
		this.conflictingAccount = conflictingAccount;
	}

	/**
	 * Getters return the stored references, so arrays and nested objects are shared with the
	 * caller rather than copied.
	 */
	public String getCallId() 
	{
		return callId;
	}

	public ConflictingAccount getConflictingAccount()
	{
		return conflictingAccount;
	}

	public String getCreated()
	{
		return created;
	}

	public String getCreatedTimestamp()
	{
		return createdTimestamp;
	}

	public Data getData() 
	{
		return data;
	}

	public Emails getEmails()
	{
		return emails;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	/**
	 * Returns the same array GigyaHelper loops over, so changing its elements changes what those
	 * lookups see.
	 */
	public Identities[] getIdentities() 
	{
		return identities;
	}

	public String getIsActive() 
	{
		return isActive;
	}

	public String getIsLockedOut() 
	{
		return isLockedOut;
	}

	public String getLastLogin() 
	{
		return lastLogin;
	}

	public String getLastLoginTimestamp() 
	{
		return lastLoginTimestamp;
	}

	public String getLastUpdated()
	{
		return lastUpdated;
	}

	public String getLastUpdatedTimestamp() 
	{
		return lastUpdatedTimestamp;
	}

	public String getLoginProvider() 
	{
		return loginProvider;
	}

	public String getOldestDataUpdated() 
	{
		return oldestDataUpdated;
	}

	public String getOldestDataUpdatedTimestamp() 
	{
		return oldestDataUpdatedTimestamp;
	}

	/**
	 * Null when the response has no profile object; getFirstName and getLastName check for that,
	 * while getSiteEmail relies on its catch.
	 */
	public Profile getProfile() 
	{
		return profile;
	}

	public String getRegistered() 
	{
		return registered;
	}

	public String getRegisteredTimestamp() 
	{
		return registeredTimestamp;
	}

	public String getSignatureTimestamp() 
	{
		return signatureTimestamp;
	}

	public String getSocialProviders() 
	{
		return socialProviders;
	}

	public String getStatusCode() 
	{
		return statusCode;
	}

	public String getStatusReason()
	{
		return statusReason;
	}

	public String getTime() 
	{
		return time;
	}

	public String getUID() 
	{
		return UID;
	}

	public String getUIDSignature() 
	{
		return UIDSignature;
	}

	public String getVerified() 
	{
		return verified;
	}

	public String getVerifiedTimestamp()
	{
		return verifiedTimestamp;
	}

	/**
	 * Setters replace a field as given, with no validation, and accept null.
	 */
	public void setCallId(String callId)
	{
		this.callId = callId;
	}

	public void setConflictingAccount(ConflictingAccount conflictingAccount)
	{
		this.conflictingAccount = conflictingAccount;
	}

	public void setCreated(String created)
	{
		this.created = created;
	}

	public void setCreatedTimestamp(String createdTimestamp) 
	{
		this.createdTimestamp = createdTimestamp;
	}

	public void setData(Data data) 
	{
		this.data = data;
	}

	public void setEmails(Emails emails) 
	{
		this.emails = emails;
	}

	public void setErrorCode(String errorCode) 
	{
		this.errorCode = errorCode;
	}

	/**
	 * Stores the caller's array itself, so later changes to it show through getIdentities.
	 */
	public void setIdentities(Identities[] identities) 
	{
		this.identities = identities;
	}

	public void setIsActive(String isActive) 
	{
		this.isActive = isActive;
	}

	public void setIsLockedOut(String isLockedOut) 
	{
		this.isLockedOut = isLockedOut;
	}

	public void setLastLogin(String lastLogin) 
	{
		this.lastLogin = lastLogin;
	}

	public void setLastLoginTimestamp(String lastLoginTimestamp) 
	{
		this.lastLoginTimestamp = lastLoginTimestamp;
	}

	public void setLastUpdated(String lastUpdated) 
	{
		this.lastUpdated = lastUpdated;
	}

	public void setLastUpdatedTimestamp(String lastUpdatedTimestamp) 
	{
		this.lastUpdatedTimestamp = lastUpdatedTimestamp;
	}

	public void setLoginProvider(String loginProvider)
	{
		this.loginProvider = loginProvider;
	}

	public void setOldestDataUpdated(String oldestDataUpdated) 
	{
		this.oldestDataUpdated = oldestDataUpdated;
	}

	public void setOldestDataUpdatedTimestamp(String oldestDataUpdatedTimestamp)
	{
		this.oldestDataUpdatedTimestamp = oldestDataUpdatedTimestamp;
	}

	public void setProfile(Profile profile) 
	{
		this.profile = profile;
	}

	public void setRegistered(String registered) 
	{
		this.registered = registered;
	}

	public void setRegisteredTimestamp(String registeredTimestamp) 
	{
		this.registeredTimestamp = registeredTimestamp;
	}

	/**
	 * Only affects direct reads of the field; getSignitureTimestamp always parses a fresh object.
	 */
	public void setSignatureTimestamp(String signatureTimestamp) 
	{
		this.signatureTimestamp = signatureTimestamp;
	}

	public void setSocialProviders(String socialProviders) 
	{
		this.socialProviders = socialProviders;
	}

	public void setStatusCode(String statusCode) 
	{
		this.statusCode = statusCode;
	}

	public void setStatusReason(String statusReason) 
	{
		this.statusReason = statusReason;
	}

	public void setTime(String time) 
	{
		this.time = time;
	}

	/**
	 * Like the constructor, assigns without this because the parameter uID differs in case from
	 * the field UID.
	 */
	public void setUID(String uID) 
	{
		UID = uID;
	}

	/**
	 * Same case difference as setUID, between uIDSignature and UIDSignature.
	 */
	public void setUIDSignature(String uIDSignature) 
	{
		UIDSignature = uIDSignature;
	}

	public void setVerified(String verified) 
	{
		this.verified = verified;
	}

	public void setVerifiedTimestamp(String verifiedTimestamp) 
	{
		this.verifiedTimestamp = verifiedTimestamp;
	}

}
