/*
 * Gathers the credential key and value strings and a release flag as compile-time constants.
 * Because they are static final literals, javac copies them into each class that reads them, so an
 * edit here only takes effect once those classes are recompiled.
 */
package au.com.fenlelix.network.common;


public final class ConstKt {
    public static final String CREDENTIAL_KEY_FOR_USER_EMAIL = "email";
    public static final String CREDENTIAL_KEY_FOR_ACCOUNT_STATUS = "account_status";
    public static final String CREDENTIAL_KEY_FOR_USER_ID = "http://fenlelix.com.au/martian_id";
    public static final String CREDENTIAL_KEY_FOR_ACCOUNT_STATUS_OBJECT = "https://kayosports.com.au/status";
    public static final String CREDENTIAL_KEY_FOR_GEOBLOCK_BYPASS = "bypass";
    public static final String CREDENTIAL_KEY_FOR_GEOBLOCK_BYPASS_OBJECT = "https://vimond/geoblock";
    /**
     * These four are the values, as opposed to the keys above.
     */
    public static final String CREDENTIAL_VALUE_INIT = "INIT";
    public static final String CREDENTIAL_VALUE_FOR_ACTIVE_SUBSCRIPTION = "ACTIVE_SUBSCRIPTION";
    public static final String CREDENTIAL_VALUE_FOR_INACTIVE_SUBSCRIPTION = "INACTIVE_SUBSCRIPTION";
    public static final String CREDENTIAL_VALUE_VERIFIED_IDENTITY = "VERIFIED_IDENTITY";

    /**
     * Because this is the constant true, javac settles any if statement on it at compile time.
     */
    public static final boolean IS_RELEASE = true;

}
