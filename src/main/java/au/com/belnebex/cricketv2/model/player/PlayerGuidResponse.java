package au.com.belnebex.cricketv2.model.player;

/**
 * The answer to a player looked up by GUID. Nothing reads its content yet.
 */
public class PlayerGuidResponse {
}
