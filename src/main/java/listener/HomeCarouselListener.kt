package listener

import au.com.belnebex.api.model.HomeCarouselItems

/** Told the home carousel item that the user tapped. */
interface HomeCarouselListener {
    fun onItemClick(carouselItems: HomeCarouselItems)
}
