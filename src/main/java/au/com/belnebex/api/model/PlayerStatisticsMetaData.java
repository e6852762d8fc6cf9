/*
 * Profile details of the player whose statistics a PlayerStatisticsResponse carries: names, image,
 * birth date, styles, teams, debuts and bio, plus the Series.
 */
package au.com.belnebex.api.model;

public class PlayerStatisticsMetaData {
    public String firstName;
    public String lastName;
    public String shortName;
    public int playerId;
    public String fullName;
    public String imageUrl;
    public String dateOfBirth;
    public String height;
    public String battingStyle;
    public String bowlingStyle;
    public String playerType;
    public String teamPlayedFor;
    public String debut;
    public String teamPlayedAgainst;
    public String bio;
    public String didYouKnow;
    public String t20DebutDate;
    public String testDebutDate;
    public String odiDebutDate;
    public Series series;
}
