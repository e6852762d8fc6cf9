/*
 * Mutable per-player statistics record for the player package: each figure lives in its own
 * private field, with a plain getter to read it and a plain setter to write it. No setter
 * validates, clamps or cross-checks its argument, and no getter computes anything. Averages, rates
 * and best-figure fields are therefore only as consistent with the raw counts as whoever fills
 * them makes them. Unset fields keep Java defaults: zero for numbers, false for the boolean and
 * null for the two Strings. The class and every accessor are final, so the record cannot be
 * subclassed and no accessor can be overridden.
 */
package au.com.belnebex.cricketv2.model.player;

public final class PlayerStats {

    /**
     * Kept apart from totalBallsBowled, and no code here ties the two together, so a caller that
     * updates one must update the other itself if they are meant to match.
     */
    private int ballsBowled;
    private int ballsFaced;
    /**
     * Stored value, not derived: changing runsScored, inningsBatted or notOut through their
     * setters leaves this unchanged.
     */
    private double battingAverage;
    /**
     * A free-form String that is never parsed here, never rebuilt from bestWicketsTaken and
     * bestWicketsTakenRuns, and null until set.
     */
    private String bestBowling;
    /**
     * This field and the next two describe one best bowling performance by name, but each has its
     * own setter, so updating only one leaves the three mismatched.
     */
    private int bestWicketsTaken;
    private int bestWicketsTakenFixtureId;
    private int bestWicketsTakenRuns;
    /**
     * Like battingAverage, a stored double: setting runsConceded or wicketsTaken does not
     * recompute it, and its value for zero wickets is whatever the caller supplies.
     */
    private double bowlingAverage;
    private int catches;
    private int dots;
    /**
     * Stored as supplied, not derived from runsConceded or any of the overs and balls fields.
     */
    private double economyRate;
    private int fiftiesScored;
    private int fiveWickets;
    /**
     * Separate from highestRunsFixtureId and bestWicketsTakenFixtureId; all three are set
     * independently and never compared.
     */
    private int fixtureId;
    private int foursScored;
    /**
     * A String, unlike the int typeId; the class does not relate the two or check one against the
     * other.
     */
    private String gameTypeId;
    private int games;
    /**
     * highestRuns, highestRunsFixtureId and highestRunsNotOut form one best-innings entry, set by
     * three separate calls, and nothing keeps them in step.
     */
    private int highestRuns;
    private int highestRunsFixtureId;
    private boolean highestRunsNotOut;
    private int hundredScored;
    private int inningsBatted;
    private int inningsBowled;
    private int maidensBowled;
    /**
     * A double, while ballsFaced is an int, so fractional values are kept exactly as given.
     */
    private double minutesBatted;
    private int notOut;
    /**
     * oversBowled is an int and totalOversBowled a double; with ballsBowled and totalBallsBowled
     * that makes four bowling-volume fields, none computed from another here.
     */
    private int oversBowled;
    private int playerId;
    private int runsConceded;
    private int runsScored;
    private int sixesScored;
    /**
     * Stored as supplied and not recomputed from runsScored and ballsFaced.
     */
    private double strikeRate;
    private int stumpings;
    private int tenWickets;
    private int totalBallsBowled;
    private double totalOversBowled;
    private int typeId;
    private int wicketsTaken;

    public final int getBallsBowled() {
        return this.ballsBowled;
    }

    public final int getBallsFaced() {
        return this.ballsFaced;
    }

    public final double getBattingAverage() {
        return this.battingAverage;
    }

    public final String getBestBowling() {
        return this.bestBowling;
    }

    public final int getBestWicketsTaken() {
        return this.bestWicketsTaken;
    }

    public final int getBestWicketsTakenFixtureId() {
        return this.bestWicketsTakenFixtureId;
    }

    public final int getBestWicketsTakenRuns() {
        return this.bestWicketsTakenRuns;
    }

    public final double getBowlingAverage() {
        return this.bowlingAverage;
    }

    public final int getCatches() {
        return this.catches;
    }

    public final int getDots() {
        return this.dots;
    }

    public final double getEconomyRate() {
        return this.economyRate;
    }

    public final int getFiftiesScored() {
        return this.fiftiesScored;
    }

    public final int getFiveWickets() {
        return this.fiveWickets;
    }

    public final int getFixtureId() {
        return this.fixtureId;
    }

    public final int getFoursScored() {
        return this.foursScored;
    }

    public final String getGameTypeId() {
        return this.gameTypeId;
    }

    public final int getGames() {
        return this.games;
    }

    public final int getHighestRuns() {
        return this.highestRuns;
    }

    public final int getHighestRunsFixtureId() {
        return this.highestRunsFixtureId;
    }

    public final boolean getHighestRunsNotOut() {
        return this.highestRunsNotOut;
    }

    public final int getHundredScored() {
        return this.hundredScored;
    }

    public final int getInningsBatted() {
        return this.inningsBatted;
    }

    public final int getInningsBowled() {
        return this.inningsBowled;
    }

    public final int getMaidensBowled() {
        return this.maidensBowled;
    }

    public final double getMinutesBatted() {
        return this.minutesBatted;
    }

    public final int getNotOut() {
        return this.notOut;
    }

    public final int getOversBowled() {
        return this.oversBowled;
    }

    public final int getPlayerId() {
        return this.playerId;
    }

    public final int getRunsConceded() {
        return this.runsConceded;
    }

    public final int getRunsScored() {
        return this.runsScored;
    }

    public final int getSixesScored() {
        return this.sixesScored;
    }

    public final double getStrikeRate() {
        return this.strikeRate;
    }

    public final int getStumpings() {
        return this.stumpings;
    }

    public final int getTenWickets() {
        return this.tenWickets;
    }

    public final int getTotalBallsBowled() {
        return this.totalBallsBowled;
    }

    public final double getTotalOversBowled() {
        return this.totalOversBowled;
    }

    public final int getTypeId() {
        return this.typeId;
    }

    public final int getWicketsTaken() {
        return this.wicketsTaken;
    }

    /**
     * Setters accept any int, including negatives, and nothing rejects out-of-range counts.
     */
    public final void setBallsBowled(int ballsBowled) {
        this.ballsBowled = ballsBowled;
    }

    public final void setBallsFaced(int ballsFaced) {
        this.ballsFaced = ballsFaced;
    }

    public final void setBattingAverage(double battingAverage) {
        this.battingAverage = battingAverage;
    }

    public final void setBestBowling(String bestBowling) {
        this.bestBowling = bestBowling;
    }

    public final void setBestWicketsTaken(int bestWicketsTaken) {
        this.bestWicketsTaken = bestWicketsTaken;
    }

    public final void setBestWicketsTakenFixtureId(int bestWicketsTakenFixtureId) {
        this.bestWicketsTakenFixtureId = bestWicketsTakenFixtureId;
    }

    public final void setBestWicketsTakenRuns(int bestWicketsTakenRuns) {
        this.bestWicketsTakenRuns = bestWicketsTakenRuns;
    }

    public final void setBowlingAverage(double bowlingAverage) {
        this.bowlingAverage = bowlingAverage;
    }

    public final void setCatches(int catches) {
        this.catches = catches;
    }

    public final void setDots(int dots) {
        this.dots = dots;
    }

    public final void setEconomyRate(double economyRate) {
        this.economyRate = economyRate;
    }

    public final void setFiftiesScored(int fiftiesScored) {
        this.fiftiesScored = fiftiesScored;
    }

    public final void setFiveWickets(int fiveWickets) {
        this.fiveWickets = fiveWickets;
    }

    public final void setFixtureId(int fixtureId) {
        this.fixtureId = fixtureId;
    }

    public final void setFoursScored(int foursScored) {
        this.foursScored = foursScored;
    }

    public final void setGameTypeId(String gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

    public final void setGames(int games) {
        this.games = games;
    }

    public final void setHighestRuns(int highestRuns) {
        this.highestRuns = highestRuns;
    }

    public final void setHighestRunsFixtureId(int highestRunsFixtureId) {
        this.highestRunsFixtureId = highestRunsFixtureId;
    }

    public final void setHighestRunsNotOut(boolean highestRunsNotOut) {
        this.highestRunsNotOut = highestRunsNotOut;
    }

    public final void setHundredScored(int hundredScored) {
        this.hundredScored = hundredScored;
    }

    public final void setInningsBatted(int inningsBatted) {
        this.inningsBatted = inningsBatted;
    }

    public final void setInningsBowled(int inningsBowled) {
        this.inningsBowled = inningsBowled;
    }

    public final void setMaidensBowled(int maidensBowled) {
        this.maidensBowled = maidensBowled;
    }

    public final void setMinutesBatted(double minutesBatted) {
        this.minutesBatted = minutesBatted;
    }

    public final void setNotOut(int notOut) {
        this.notOut = notOut;
    }

    public final void setOversBowled(int oversBowled) {
        this.oversBowled = oversBowled;
    }

    public final void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public final void setRunsConceded(int runsConceded) {
        this.runsConceded = runsConceded;
    }

    public final void setRunsScored(int runsScored) {
        this.runsScored = runsScored;
    }

    public final void setSixesScored(int sixesScored) {
        this.sixesScored = sixesScored;
    }

    public final void setStrikeRate(double strikeRate) {
        this.strikeRate = strikeRate;
    }

    public final void setStumpings(int stumpings) {
        this.stumpings = stumpings;
    }

    public final void setTenWickets(int tenWickets) {
        this.tenWickets = tenWickets;
    }

    public final void setTotalBallsBowled(int totalBallsBowled) {
        this.totalBallsBowled = totalBallsBowled;
    }

    public final void setTotalOversBowled(double totalOversBowled) {
        this.totalOversBowled = totalOversBowled;
    }

    public final void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public final void setWicketsTaken(int wicketsTaken) {
        this.wicketsTaken = wicketsTaken;
    }
}
