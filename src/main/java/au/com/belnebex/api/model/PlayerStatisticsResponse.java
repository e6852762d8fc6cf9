/*
 * Pairs a player's profile metadata with their career statistics by match type.
 */
package au.com.belnebex.api.model;

public class PlayerStatisticsResponse {
    public PlayerStatisticsMetaData meta;
    public PlayerStatistics statistics;
}
