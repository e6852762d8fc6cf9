/*
 * One video highlight within an innings: over, score, dismissal text, team colours and the Video
 * itself.
 */
package au.com.belnebex.api.model.azure;

public class Highlight {
    public String battingTeamColor;
    public String bowlingTeamColor;
    public String dismissalText;
    public String highlightType;
    public int inningNumber;
    public String over;
    public String score;
    public String title;
    public Video video;
}
