/*
 * Per-game-type entry in Player.playerDetails, keyed back by playerId.
 */
package au.com.belnebex.api.model.azure;

public class PlayerDetail {
    public int playerId;
    public String gameType;
    public String gameTypeId;
    public String debutDate;
    public String imageUrl;
}
