/*
 * Immutable model for a home screen carousel: an enabled flag, header text and its item list.
 */
package au.com.belnebex.api.model

data class HomeCarousel(
    val carouselEnabled: Boolean,
    val carouselHeader: String = "",
    val carouselItems: ArrayList<HomeCarouselItems> = ArrayList()
)
