package au.com.belnebex.api.model;

/**
 * runs, wickets and battingTeamScore are strings, while the ids are ints, and an unset batsmanId
 * or bowlerId reads 0. wicketSummary stays null until set, and isFallOfWicket defaults to false.
 */
public class Comment {
    /**
     * The id of comment.
     */
    public int id;

    /**
     * The id of batsman
     */
    public int batsmanId;

    /**
     * The name of batsman
     */
    public String batsmanName;

    /**
     * The id of bowler
     */
    public int bowlerId;

    /**
     * The name of bowler
     */
    public String bowlerName;

    /**
     * Ball type
     */
    public String ballType;

    /**
     * The date and time.
     */
    public String dateTime;

    /**
     * The text commentary.
     */
    public String text;

    /**
     * URL for thumbnail.
     */
    public String thumbnailURL;

    /**
     * The wicket summary.
     */
    public WicketSummary wicketSummary;

    /**
     * The still frame image from the video.
     */
    public String videoStillURL;

    /**
     * The id of video replay.
     */
    public String videoReplayId;

    /**
     * The number of runs.
     */
    public String runs;

    /**
     * The number of wickets.
     */
    public String wickets;

    /**
     * The batting score.
     */
    public String battingTeamScore;

    /**
     * Indicate falls of wicket.
     */
    public boolean isFallOfWicket;

}
