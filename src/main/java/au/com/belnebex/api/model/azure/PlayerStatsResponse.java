/*
 * Response wrapper that adds a list of PlayerStats to the BaseResponse fields.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class PlayerStatsResponse extends BaseResponse {
    public List<PlayerStats> playerStats;
}
