package au.com.belnebex.api.model;

/**
 * Card data model with id/type and title
 */

public class CardData {
    /**
     * Both fields are public; by default the title is null and the id is 0.
     */
    public String mTitle;
    public int mId;
}
