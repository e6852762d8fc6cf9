/*
 * Describes one scheduled event tied to a competition and fixture. Title, type, sponsor, times and
 * duration are strings. The location is held as latitude and longitude strings.
 */
package au.com.belnebex.api.model.azure;

public class EventSchedule {
    public int competitionId;
    public String description;
    public String duration;
    public String endTime;
    public int fixtureId;
    public String latitude;
    public String longitude;
    public String sponsor;
    public String startTime;
    public String title;
    public String type;

    public EventSchedule() {
    }
}
