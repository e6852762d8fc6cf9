/*
 * Reads account flags from the access token in TokenServiceCredentials: userInfoEncoded takes the
 * token's second dot-separated segment, and each reader Base64-decodes it, parses it as JSON and
 * looks up one claim. Readers share no state and decode afresh on every call. Any failure is
 * logged and yields false or an empty string. getUserType and the freemium properties combine the
 * subscription and terms readers, so an unreadable token counts as FREEMIUM.
 */
@file:Keep

package au.com.fenlelix.network.auth

import android.util.Base64
import androidx.annotation.Keep
import app.log.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Key of the nested status object that holds account_status, sub_account_status and
 * freemium_allowed.
 */
const val CREDENTIAL_KEY_FOR_ACCOUNT_STATUS_OBJECT = "https://kayosports.com.au/status"
const val CREDENTIAL_KEY_FOR_ACCOUNT_STATUS  = "account_status"
const val CREDENTIAL_VALUE_FOR_INIT = "INIT"
const val CREDENTIAL_VALUE_FOR_ACTIVE_SUBSCRIPTION = "ACTIVE_SUBSCRIPTION"
const val CREDENTIAL_KEY_FOR_SUB_ACCOUNT_STATUS = "sub_account_status"
const val CREDENTIAL_VALUE_FOR_PAYING_SUB = "PAYING_SUBSCRIPTION"
const val CREDENTIAL_VALUE_FOR_VERIFIED_IDENTITY = "VERIFIED_IDENTITY"
const val CREDENTIAL_KEY_FOR_FREEMIUM_ALLOWED = "freemium_allowed"
const val CREDENTIAL_KEY_FOR_GEOBLOCK_BYPASS_OBJECT = "https://vimond/geoblock"
const val CREDENTIAL_KEY_FOR_GEOBLOCK_BYPASS = "bypass"
const val CREDENTIAL_KEY_FOR_USER_ID = "http://fenlelix.com.au/martian_id"
const val CREDENTIAL_KEY_FOR_AUDIENCE = "aud"
const val CREDENTIAL_KEY_FOR_USER_EMAIL = "email"
const val USER_TYPE_FREEMIUM = "FREEMIUM"
const val USER_TYPE_PREMIUM = "PREMIUM"
const val USER_TYPE_PARTIAL = "PARTIAL"
const val IS_RELEASE = true

val TokenServiceCredentials.isUserAcceptedFreemiumTerms: Boolean
    get() {
        // Requires a readable, non-active status as well as freemium_allowed true, so an
        // unreadable token makes both freemium properties false.
        return getUserIsNotActiveSubscriber() && isUserAcceptedFreemiumTermsAndConditions()
    }

val TokenServiceCredentials.isUserNotAcceptedFreemiumTerms: Boolean
    get() {
        return getUserIsNotActiveSubscriber() && !isUserAcceptedFreemiumTermsAndConditions()
    }

val TokenServiceCredentials.isNotActiveUser: Boolean
    get() {
        return getUserIsNotActiveSubscriber();
    }

fun TokenServiceCredentials.getUserType(): String {
    // An active subscription wins; otherwise a non-subscriber without freemium_allowed true is
    // PARTIAL, and anything else is FREEMIUM. Example: account_status INIT with freemium_allowed
    // absent gives PARTIAL; with it true, the result is FREEMIUM.
    return if (getUserHasActiveSubscription()) USER_TYPE_PREMIUM else if (isUserNotAcceptedFreemiumTerms) USER_TYPE_PARTIAL else USER_TYPE_FREEMIUM
}

fun TokenServiceCredentials.getUserHasActiveSubscription(): Boolean {
    var status = false;
    try {
        status = JSONObject(String(Base64.decode(userInfoEncoded, 0))).getJSONObject(
            CREDENTIAL_KEY_FOR_ACCOUNT_STATUS_OBJECT).getString(
            CREDENTIAL_KEY_FOR_ACCOUNT_STATUS) == CREDENTIAL_VALUE_FOR_ACTIVE_SUBSCRIPTION
    }catch (e:Exception){
        Logger.e(e, "Error decoding: $userInfoEncoded")
    }
    return status
}

/**
 * This is not the negation of getUserHasActiveSubscription: both return false when the token or
 * the status object cannot be read.
 */
fun TokenServiceCredentials.getUserIsNotActiveSubscriber(): Boolean {
    var status = false;
    try {
        status = JSONObject(String(Base64.decode(userInfoEncoded, 0))).getJSONObject(
            CREDENTIAL_KEY_FOR_ACCOUNT_STATUS_OBJECT)
            .getString(CREDENTIAL_KEY_FOR_ACCOUNT_STATUS) != CREDENTIAL_VALUE_FOR_ACTIVE_SUBSCRIPTION
    }catch (e:Exception){
        Logger.e(e, "Error decoding: $userInfoEncoded")
    }
    return status
}

/**
 * Tests sub_account_status, not account_status.
 */
fun TokenServiceCredentials.getUserIsPayingSubscriber(): Boolean {
    var status = false;
    try {
        status = JSONObject(String(Base64.decode(userInfoEncoded, 0))).getJSONObject(
            CREDENTIAL_KEY_FOR_ACCOUNT_STATUS_OBJECT)
            .getString(CREDENTIAL_KEY_FOR_SUB_ACCOUNT_STATUS) == CREDENTIAL_VALUE_FOR_PAYING_SUB
    }catch (e:Exception){
        Logger.e(e, "Error decoding: $userInfoEncoded")
    }
    return status
}

fun TokenServiceCredentials.getUserAccountStatusIsInit(): Boolean {
    var isInit = false;
    try {
        isInit = JSONObject(String(Base64.decode(userInfoEncoded, 0))).getJSONObject(
            CREDENTIAL_KEY_FOR_ACCOUNT_STATUS_OBJECT)
            .getString(CREDENTIAL_KEY_FOR_ACCOUNT_STATUS) == CREDENTIAL_VALUE_FOR_INIT
    }catch (e:Exception){
        Logger.e(e, "Error decoding: $userInfoEncoded")
    }
    return isInit
}

fun TokenServiceCredentials.getUserId(): String{
    var userId = ""
    try {
        // Uses the URL_SAFE alphabet, unlike the status readers, and reads the id from the top
        // level of the payload rather than from the status object.
        userId = JSONObject(String(Base64.decode(userInfoEncoded, Base64.URL_SAFE))).getString(
            CREDENTIAL_KEY_FOR_USER_ID)
    }catch (e:Exception){
        Logger.e(e, "Error decoding: $userInfoEncoded")
        userId = ""
    }
    return userId
}

fun TokenServiceCredentials.getUserHasGeoblockBypass(): Boolean{
    var userId = false
    try {
        // getBoolean throws when bypass is absent, so a missing flag is logged and reads as false.
        userId = JSONObject(String(Base64.decode(userInfoEncoded, 0))).getJSONObject(
            CREDENTIAL_KEY_FOR_GEOBLOCK_BYPASS_OBJECT).getBoolean(
            CREDENTIAL_KEY_FOR_GEOBLOCK_BYPASS)
    }catch (e:Exception){
        Logger.e(e, "Error decoding: $userInfoEncoded")
    }
    return userId
}

fun TokenServiceCredentials.userHasAudience(audience: String): Boolean{
    var hasCap:Boolean = false
    try {
        val decodedData = JSONObject(String(Base64.decode(userInfoEncoded, Base64.URL_SAFE)))
        // aud must be an array; a single string makes getJSONArray throw, so it reads as false
        // even when it equals audience.
        val json = decodedData.getJSONArray(CREDENTIAL_KEY_FOR_AUDIENCE)
        val count: Int = json.length()
        val list: MutableList<String> = ArrayList<String>()
        for (i in 0 until count) {
            val token: String = json.getString(i)
            list.add(token)
        }
        hasCap = list.contains(audience)
    }catch (e:Exception){
        Logger.e(e, "Error decoding: $userInfoEncoded")
    }
    return hasCap
}

//Base 64 encoded data
val TokenServiceCredentials.userInfoEncoded: String?
    get() {
        // The payload segment of a JWT-style token; null when the token has no dot.
        return accessToken?.split('.')?.getOrNull(1)
    }

//FREEMIUM
private fun TokenServiceCredentials.isUserAcceptedFreemiumTermsAndConditions(): Boolean {
    var isAccepted = false;
    try {
        val decodedData = JSONObject(String(Base64.decode(userInfoEncoded, 0)))
            .getJSONObject(CREDENTIAL_KEY_FOR_ACCOUNT_STATUS_OBJECT)

        // This inner catch lets a missing freemium_allowed read as false without logging, while a
        // bad token or missing status object still reaches the outer log.
        try {
            isAccepted = decodedData.getBoolean(CREDENTIAL_KEY_FOR_FREEMIUM_ALLOWED)
        }catch (e: JSONException){
            //Allow null
        }
    }catch (e:Exception){
        Logger.e(e, "Error decoding: $userInfoEncoded")
    }
    return isAccepted
}
