/*
 * Venue categories, each carrying an icon drawable resource id; NONE carries 0 in place of an
 * icon.
 */
package app.match;

import au.com.belnebex.R;

public enum VenueCategory {
    NONE(0),
    EVENTS(R.drawable.icon_event),
    FOODS(R.drawable.icon_food),
    KIDS(R.drawable.icon_kids);

    public int eventDrawable;
    VenueCategory(int eventDrawable) {
        this.eventDrawable = eventDrawable;
    }
}
