/*
 * A plain holder for one player-detail entry: a debut date, a game type with its separate id
 * string, an image URL and a numeric player id. Each field has an unchecked getter and setter.
 */
package au.com.belnebex.cricketv2.model.player;

/**
 * Player Detail field of {@linkplain Player}
 */


public final class PlayerDetail {
    /**
     * The debut date is kept as a raw string and is not parsed here.
     */
    private String debutDate;
    /**
     * gameType and gameTypeId are set separately, so nothing keeps them matching.
     */
    private String gameType;
    private String gameTypeId;
    private String imageUrl;
    /**
     * Defaults to 0 until set; nothing here checks it against a Player's id.
     */
    private int playerId;
    public final String getDebutDate() {
        return this.debutDate;
    }
    public final void setDebutDate(String debutDate) {
        this.debutDate = debutDate;
    }
    public final String getGameType() {
        return this.gameType;
    }
    public final void setGameType(String gameType) {
        this.gameType = gameType;
    }
    public final String getGameTypeId() {
        return this.gameTypeId;
    }
    public final void setGameTypeId(String gameTypeId) {
        this.gameTypeId = gameTypeId;
    }
    public final String getImageUrl() {
        return this.imageUrl;
    }
    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public final int getPlayerId() {
        return this.playerId;
    }
    public final void setPlayerId(int playerId) {
        this.playerId = playerId;
    }
}
