package au.com.belnebex.api.model;

import com.google.gson.annotations.SerializedName;

public class Player {
    /**
     * The id of the player
     */
    public int playerId;

    /**
     * The first name of the player.
     */
    public String firstName;

    /**
     * The last name of the player.
     */
    public String lastName;

    /**
     * The full name of the player.
     */
    public String fullName;

    /**
     * The url to get a player image.
     */
    public String imageURL;

    /**
     * The playerType of the player.
     */
    public String playerType;

    /**
     * The battingStyle of the player.
     */
    public String battingStyle;

    /**
     * The bowlingStyle of the player.
     */
    public String bowlingStyle;

    /**
     * The classof the player.
     */
    @SerializedName("class")
    public String playerClass;

    /**
     * The dob of the player.
     */
    public String dob;

    /**
     * The height of the player.
     */
    public String height;

    /**
     * The bio of the player.
     */
    public String bio;

    /**
     * T20 Debut date of the player.
     */
    public String t20DebutDate;

    /**
     * Test debut date of the player.
     */
    public String testDebutDate;

    /**
     * ODI debut date of the player.
     */
    public String odiDebutDate;

    /**
     * Facts about the player
     */
    public String didYouKnow;

}
