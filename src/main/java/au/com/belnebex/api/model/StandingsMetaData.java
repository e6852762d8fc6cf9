/*
 * Describes a standings table: its series, status and result strings, plus boolean flags saying
 * which statistics the table has. getHasColumnsCount turns a subset of those flags into a count;
 * the nineteen flags it reads pair one-to-one with the numeric fields of StandingsTeam, from
 * played through ballsBowled.
 */
package au.com.belnebex.api.model;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"CanBeFinal", "unused"})
public class StandingsMetaData {
    public String status;
    public String series;
    public String state;
    public String result;
    public int seriesId;

    public boolean hasPlayed;

    public boolean hasWon;

    public boolean hasTied;

    public boolean hasLost;

    public boolean hasNoResult;

    public boolean hasBonus;

    public boolean hasPoint;

    public boolean hasNetRunRate;

    public boolean hasWonOutRight;

    public boolean hasWonInnings;

    public boolean hasDrawn;

    public boolean hasLostOutRight;

    public boolean hasLostInning;

    public boolean hasQuotient;

    public boolean hasPenalty;

    public boolean hasRunsMade;

    public boolean hasBallsFaced;

    // From here down, only hasRunsConceded and hasBallsBowled are read by getHasColumnsCount;
    // every other flag, including each Inning1 flag and isDomesticFirstClass, is stored but not
    // counted.
    public boolean hasWicketsLost;

    public boolean hasWicketsLostInning1;

    public boolean hasTiedInning1;

    public boolean hasBonusPointsAgainst;

    public boolean hasRunRateAgainstInning1;

    public boolean hasRunRateNetInning1;

    public boolean hasRunsMadeInning1;

    public boolean hasBallsFacedInning1;

    public boolean isDomesticFirstClass;

    public boolean hasCarriedPointsAgainst;

    public boolean hasCarriedPointsFor;

    public boolean hasPointsAgainst;

    public boolean hasAdjustedPointsAgainst;

    public boolean hasAdjustedPointsFor;

    public boolean hasRunsConcededInning1;

    public boolean hasWicketsTakenInning1;

    public boolean hasRunsConceded;

    public boolean hasBallsBowledInning1;

    public boolean hasBallsBowled;

    public boolean hasWicketsTaken;

    public boolean hasRunRateAgainst;

    public boolean hasRunRateForInning1;

    public boolean hasRunRateFor;

    // Returns how many of nineteen flags are true, so the result lies between 0 and 19. Each true
    // flag appends one element, a false flag adds nothing, and the list size is the answer.
    // Example: with only hasPlayed, hasWon, hasLost and hasPoint set, four elements are added and
    // 4 is returned.
    public int getHasColumnsCount() {
        List<Boolean> booleanList = new ArrayList<>();
        if (hasPlayed) {
            booleanList.add(hasPlayed);
        }
        if (hasWon) {
            booleanList.add(hasWon);
        }
        if (hasTied) {
            booleanList.add(hasTied);
        }
        if (hasLost) {
            booleanList.add(hasLost);
        }
        if (hasNoResult) {
            booleanList.add(hasNoResult);
        }
        if (hasBonus) {
            booleanList.add(hasBonus);
        }
        if (hasPoint) {
            booleanList.add(hasPoint);
        }
        if (hasNetRunRate) {
            booleanList.add(hasNetRunRate);
        }
        if (hasWonOutRight) {
            booleanList.add(hasWonOutRight);
        }
        if (hasWonInnings) {
            booleanList.add(hasWonInnings);
        }
        if (hasDrawn) {
            booleanList.add(hasDrawn);
        }
        if (hasLostOutRight) {
            booleanList.add(hasLostOutRight);
        }
        if (hasLostInning) {
            booleanList.add(hasLostInning);
        }
        if (hasQuotient) {
            booleanList.add(hasQuotient);
        }
        if (hasPenalty) {
            booleanList.add(hasPenalty);
        }
        if (hasRunsMade) {
            booleanList.add(hasRunsMade);
        }
        // hasRunsConceded is checked before hasBallsFaced, but only the count is returned, so the
        // order of these checks does not change the result.
        if (hasRunsConceded) {
            booleanList.add(hasRunsConceded);
        }
        if (hasBallsFaced) {
            booleanList.add(hasBallsFaced);
        }
        if (hasBallsBowled) {
            booleanList.add(hasBallsBowled);
        }
        return booleanList.size();

    }

}
