/*
 * Response wrapper that adds a player list to the shared BaseResponse fields.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class PlayerResponse extends BaseResponse {
    public List<Player> players;
}
