package app.analytics

import au.com.velsarex.player.domain.model.YouboraModel
import r5.a_2

/**
 * Starts from the model's bundle, then sets each field on top of it.
 */
fun YouboraModel.toYouboraData() = a_2(getBundle()).apply {
    u1(accountCode)
    b3(contentTransactionCode)
    c2(contentCustomDimension1)
    R1(appName)
    M3(username)
    L3(userType)
    S1(appReleaseVersion)
}
