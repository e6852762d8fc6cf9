/*
 * Converts a YouboraModel into Youbora plugin Options.
 */
package app.analytics

import au.com.velsarex.player.domain.model.YouboraModel
import com.npaw.youbora.lib6.plugin.Options

/**
 * Starts from Options built on the model's bundle, then the seven setters apply the model's own
 * fields on top.
 */
fun YouboraModel.toYouboraData() = Options(bundle).apply {
    setAccountCode(accountCode)
    setContentTransactionCode(contentTransactionCode)
    setContentCustomDimension1(contentCustomDimension1)
    setAppName(appName)
    setUsername(username)
    setUserType(userType)
    setAppReleaseVersion(appReleaseVersion)
}
