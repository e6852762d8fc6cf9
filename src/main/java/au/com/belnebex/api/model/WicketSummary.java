/*
 * Summary of one dismissal: the batsman's name, image, runs, balls, fours, sixes, strike rate and
 * dismissal method, all as strings.
 */
package au.com.belnebex.api.model;

@SuppressWarnings({"CanBeFinal", "unused"})
public class WicketSummary {
    public String batsmanName;
    public String batsmanRuns;
    public String ballsFaced;
    public String batsman4sinInnings;
    public String batsman6sinInnings;
    public String strikeRate;
    public String dismissalMethod;
    public String batsmanImage;
}
