/*
 * Mutable ranking-row record for the series package that shares its simple name with the
 * player-package PlayerStats but holds a smaller, different set of fields, including display
 * fields. Code in this package, such as StatsPlayerRankingResponse, reaches this class by simple
 * name without an import; code elsewhere gets whichever version it imports. Setters store values
 * unchecked, and unset fields keep Java defaults.
 */
package au.com.belnebex.cricketv2.model.series;

public final class PlayerStats {

    private String displayName;
    /**
     * Stored double, not derived from the run or wicket counts in this class.
     */
    private double economyRate;
    private int foursScored;
    private int highestRuns;
    /**
     * id is a separate field from playerId and secondPlayerId; nothing here links them or checks
     * one against another.
     */
    private int id;
    /**
     * Plain String, never parsed or checked as a URL, and null until set.
     */
    private String logoUrl;
    private int playerId;
    private int runsScored;
    private int secondPlayerId;
    private int sixesScored;
    /**
     * Like economyRate, stored as supplied; changing runsScored does not update it.
     */
    private double strikeRate;
    private int teamId;
    private int wicketsTaken;

    public final String getDisplayName() {
        return this.displayName;
    }

    public final double getEconomyRate() {
        return this.economyRate;
    }

    public final int getFoursScored() {
        return this.foursScored;
    }

    public final int getHighestRuns() {
        return this.highestRuns;
    }

    public final int getId() {
        return this.id;
    }

    public final String getLogoUrl() {
        return this.logoUrl;
    }

    public final int getPlayerId() {
        return this.playerId;
    }

    public final int getRunsScored() {
        return this.runsScored;
    }

    public final int getSecondPlayerId() {
        return this.secondPlayerId;
    }

    public final int getSixesScored() {
        return this.sixesScored;
    }

    public final double getStrikeRate() {
        return this.strikeRate;
    }

    public final int getTeamId() {
        return this.teamId;
    }

    public final int getWicketsTaken() {
        return this.wicketsTaken;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setEconomyRate(double economyRate) {
        this.economyRate = economyRate;
    }

    public final void setFoursScored(int foursScored) {
        this.foursScored = foursScored;
    }

    public final void setHighestRuns(int highestRuns) {
        this.highestRuns = highestRuns;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public final void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public final void setRunsScored(int runsScored) {
        this.runsScored = runsScored;
    }

    public final void setSecondPlayerId(int secondPlayerId) {
        this.secondPlayerId = secondPlayerId;
    }

    public final void setSixesScored(int sixesScored) {
        this.sixesScored = sixesScored;
    }

    public final void setStrikeRate(double strikeRate) {
        this.strikeRate = strikeRate;
    }

    public final void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public final void setWicketsTaken(int wicketsTaken) {
        this.wicketsTaken = wicketsTaken;
    }
}
