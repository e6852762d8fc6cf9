/*
 * Immutable model for one carousel entry, holding image and title strings, a link and screen
 * target fields, each defaulting to empty.
 */
package au.com.belnebex.api.model

data class HomeCarouselItems(
    val enabled: Boolean,
    val type: String = "",
    val fgImage: String = "",
    val bgImage: String = "",
    val imageTitle: String = "",
    val bgTitle: String = "",
    val user: String = "",
    val link: String = "",
    val title: String = "",
    val screen: String = "",
    val screenId: String = ""
)
