/*
 * Holds two constant enums: EventDetail names kinds of event detail, and EventType pairs each
 * event category with an Android drawable resource id.
 */
package au.com.belnebex.api.controller.match;

import au.com.belnebex.R;

public class EventDataController {

    public enum EventDetail {
        NONE,
        SPONSOR,
        VENUE_MAP
    }

    public enum EventType {
        NONE(0),
        EVENTS(R.drawable.icon_event),
        FOODS(R.drawable.icon_food),
        KIDS(R.drawable.icon_kids);

        public int eventDrawable;

        EventType(int eventDrawable) {
            this.eventDrawable = eventDrawable;
        }
    }
}
