/*
 * A promo card extended with a title; the constructor forwards the image, link and size to
 * PromoCards.
 */
package au.com.belnebex.api.model.azure;

public class MatchDayLists extends PromoCards {

    public String title;

    public MatchDayLists(String imageUrl, String linkUrl, int width, int height, String title) {
        super(imageUrl, linkUrl, width, height);
        this.title = title;
    }
}
