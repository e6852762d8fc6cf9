/*
 * A mutable holder for one player's profile: names, birth details, batting and bowling style, role
 * flags, award ranks, images, share link, fun facts and per-format details. Each field has a plain
 * getter and setter with no checks, so nothing links related fields. With no constructor defined,
 * unset int fields read 0, booleans read false and the rest read null.
 */
package au.com.belnebex.cricketv2.model.player;

import java.util.List;

/**
 * Single model obj used to represent Player data.
 */


public final class Player  {
    /**
     * Batting hand is kept both as text and as a separate id string. Each has its own setter, so
     * callers update both to keep them matching.
     */
    private String battingHand;
    private String battingHandId;
    private String bio;
    private String birthPlace;
    /**
     * Bowling hand has the same text and id pairing as batting hand, with nothing here keeping the
     * two in step.
     */
    private String bowlingHand;
    private String bowlingHandId;
    /**
     * Bowling type is likewise split into text and an id string, set independently.
     */
    private String bowlingType;
    private String bowlingTypeId;
    /**
     * The role flags default to false. Their accessors drop the "is" prefix, so setCaptain writes
     * isCaptain and isCaptain() reads it.
     */
    private boolean isCaptain;
    private String didyouKnow;
    private String displayName;
    /**
     * Date of birth is a raw string; nothing here parses it or checks its format.
     */
    private String dob;
    private String firstName;
    /**
     * The getter and setter share the same list object, so edits a caller makes to the list show
     * up in this Player.
     */
    private List<FunFact> funFacts;
    /**
     * Height is also kept as a raw string, with no units or format applied here.
     */
    private String height;
    /**
     * Defaults to 0 when never set, so a 0 here cannot be told apart from an unset id.
     */
    private int id;
    private String imageUrl;
    private String initials;
    private String lastName;
    /**
     * Each award flag pairs with an order int. The order stays 0 unless set, regardless of the
     * flag.
     */
    private boolean isManOfTheMatch;
    private int manOfTheMatchOrder;
    private boolean isManOfTheSeries;
    private int manOfTheSeriesOrder;
    private String middleName;
    private String name;
    private int order;
    /**
     * Holds PlayerDetail entries; nothing here ties each entry's playerId to this player's id.
     */
    private List<PlayerDetail> playerDetails;
    private String shareUrl;
    /**
     * Defaults to 0 until set, like id and order.
     */
    private int teamId;
    /**
     * Kept separately from imageUrl, and each is set on its own.
     */
    private String teamPlayerImageUrl;
    /**
     * Another role flag, false unless set through setTwelthMan.
     */
    private boolean isTwelthMan;
    private String type;
    private boolean isWicketKeeper;

    public final String getBattingHand() {
        return this.battingHand;
    }
    public final void setBattingHand(String battingHand) {
        this.battingHand = battingHand;
    }
    public final String getBattingHandId() {
        return this.battingHandId;
    }
    public final void setBattingHandId(String battingHandId) {
        this.battingHandId = battingHandId;
    }
    public final String getBio() {
        return this.bio;
    }
    public final void setBio(String bio) {
        this.bio = bio;
    }
    public final String getBirthPlace() {
        return this.birthPlace;
    }
    public final void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }
    public final String getBowlingHand() {
        return this.bowlingHand;
    }
    public final void setBowlingHand(String bowlingHand) {
        this.bowlingHand = bowlingHand;
    }
    public final String getBowlingHandId() {
        return this.bowlingHandId;
    }
    public final void setBowlingHandId(String bowlingHandId) {
        this.bowlingHandId = bowlingHandId;
    }
    public final String getBowlingType() {
        return this.bowlingType;
    }
    public final void setBowlingType(String bowlingType) {
        this.bowlingType = bowlingType;
    }
    public final String getBowlingTypeId() {
        return this.bowlingTypeId;
    }
    public final void setBowlingTypeId(String bowlingTypeId) {
        this.bowlingTypeId = bowlingTypeId;
    }
    public final boolean isCaptain() {
        return this.isCaptain;
    }
    public final void setCaptain(boolean isCaptain) {
        this.isCaptain = isCaptain;
    }
    public final String getDidyouKnow() {
        return this.didyouKnow;
    }
    public final void setDidyouKnow(String didyouKnow) {
        this.didyouKnow = didyouKnow;
    }
    public final String getDisplayName() {
        return this.displayName;
    }
    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public final String getDob() {
        return this.dob;
    }
    public final void setDob(String dob) {
        this.dob = dob;
    }
    public final String getFirstName() {
        return this.firstName;
    }
    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    /**
     * Returns the stored list itself, or null if none was set.
     */
    public final List<FunFact> getFunFacts() {
        return this.funFacts;
    }
    public final void setFunFacts(List<FunFact> funFacts) {
        this.funFacts = funFacts;
    }
    public final String getHeight() {
        return this.height;
    }
    public final void setHeight(String height) {
        this.height = height;
    }
    public final int getId() {
        return this.id;
    }
    public final void setId(int id) {
        this.id = id;
    }
    public final String getImageUrl() {
        return this.imageUrl;
    }
    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public final String getInitials() {
        return this.initials;
    }
    public final void setInitials(String initials) {
        this.initials = initials;
    }
    public final String getLastName() {
        return this.lastName;
    }
    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }
    public final boolean isManOfTheMatch() {
        return this.isManOfTheMatch;
    }
    public final void setManOfTheMatch(boolean isManOfTheMatch) {
        this.isManOfTheMatch = isManOfTheMatch;
    }
    public final int getManOfTheMatchOrder() {
        return this.manOfTheMatchOrder;
    }
    public final void setManOfTheMatchOrder(int manOfTheMatchOrder) {
        this.manOfTheMatchOrder = manOfTheMatchOrder;
    }
    public final boolean isManOfTheSeries() {
        return this.isManOfTheSeries;
    }
    public final void setManOfTheSeries(boolean isManOfTheSeries) {
        this.isManOfTheSeries = isManOfTheSeries;
    }
    public final int getManOfTheSeriesOrder() {
        return this.manOfTheSeriesOrder;
    }
    public final void setManOfTheSeriesOrder(int manOfTheSeriesOrder) {
        this.manOfTheSeriesOrder = manOfTheSeriesOrder;
    }
    public final String getMiddleName() {
        return this.middleName;
    }
    public final void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
    public final String getName() {
        return this.name;
    }
    public final void setName(String name) {
        this.name = name;
    }
    public final int getOrder() {
        return this.order;
    }
    public final void setOrder(int order) {
        this.order = order;
    }
    /**
     * Returns the stored list itself, or null if none was set; callers iterating it check for null
     * first.
     */
    public final List<PlayerDetail> getPlayerDetails() {
        return this.playerDetails;
    }
    public final void setPlayerDetails(List<PlayerDetail> playerDetails) {
        this.playerDetails = playerDetails;
    }
    public final String getShareUrl() {
        return this.shareUrl;
    }
    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public final int getTeamId() {
        return this.teamId;
    }

    public final void setTeamId(int teamId) {
        this.teamId = teamId;
    }
    public final String getTeamPlayerImageUrl() {
        return this.teamPlayerImageUrl;
    }
    public final void setTeamPlayerImageUrl(String teamPlayerImageUrl) {
        this.teamPlayerImageUrl = teamPlayerImageUrl;
    }
    public final boolean isTwelthMan() {
        return this.isTwelthMan;
    }
    public final void setTwelthMan(boolean isTwelthMan) {
        this.isTwelthMan = isTwelthMan;
    }
    public final String getType() {
        return this.type;
    }
    public final void setType(String type) {
        this.type = type;
    }
    public final boolean isWicketKeeper() {
        return this.isWicketKeeper;
    }
    public final void setWicketKeeper(boolean isWicketKeeper) {
        this.isWicketKeeper = isWicketKeeper;
    }
}
