package au.com.belnebex.api.model;

/**
 * Represents a single event.
 */
public class Event {
    /**
     * The start date time.
     */
    public String startDateTime;

    /**
     * The end date time.
     */
    public String endDateTime;

    /**
     * The title of the event.
     */
    public String title;

    /**
     * The duration.
     */
    public String duration;

    /**
     * The sponsor to display against an event.
     */
    public String sponsor;

    /**
     * The type of event
     */
    public String type;

    /**
     * Event starting longitude.
     */
    public String longitude;

    /**
     * Event starting latitude.
     */
    public String latitude;

    /**
     * Event description.
     */
    public String description;
}
