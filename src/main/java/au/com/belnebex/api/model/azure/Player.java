/*
 * Plain data holder for one player. PlayerResponse, ScorecardResponse and SummaryResponse carry it
 * in lists. Every field is public, with no accessors or checks, so callers read and write it
 * directly.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Player {

    public String didyouKnow;
    /**
     * Nested lists stay null unless something assigns them, so readers must check before
     * iterating.
     */
    public List<FunFact> funFacts;
    public String dob;
    public String bio;
    public String birthPlace;
    public int id;
    public String firstName;
    public String middleName;
    public String lastName;
    public String type;
    public String name;
    public String bowlingHand;
    public String bowlingHandId;
    public String imageUrl;
    public String teamPlayerImageUrl;
    public boolean isCaptain;
    public boolean isManOfTheMatch;
    public boolean isManOfTheSeries;
    public boolean isTwelthMan;
    public boolean isWicketKeeper;
    public int order;
    public int teamId;
    public String battingHand;
    public String battingHandId;
    public String bowlingType;
    public String bowlingTypeId;
    public String height;
    public String initials;
    public List<PlayerDetail> playerDetails;
    public String displayName;
    /**
     * Unset ints read as 0, so a zero order cannot be told apart from a missing one.
     */
    public int manOfTheMatchOrder;
    public int manOfTheSeriesOrder;
}
