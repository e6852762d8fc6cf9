/*
 * Holds one home-screen banner's settings; every field except enabled defaults to an empty string.
 */
package au.com.belnebex.api.model

data class HomeScreenBanner(
        val enabled: Boolean,
        val type: String = "",
        val fgImage: String = "",
        val bgImage: String = "",
        val user :String = "",
        val link: String = "",
        val title: String = "",
        val screen: String = ""
)
