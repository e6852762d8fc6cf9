/*
 * Holds account, content and app identity strings, all defaulting to empty. The bundle is declared
 * outside the constructor, so equals, hashCode and copy ignore it.
 */
package au.com.velsarex.player.domain.model

import android.os.Bundle

data class YouboraModel constructor(
    val accountCode: String = "",
    val contentTransactionCode: String = "",
    val contentCustomDimension1: String = "",
    val appName: String = "",
    val username: String = "",
    val userType: String = "",
    val appReleaseVersion: String = ""
) {
    var bundle: Bundle = Bundle()
}
