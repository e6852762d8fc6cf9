package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Excluded;

import java.util.List;

public class MatchDetailResponse {

    /**
     * The details of match
     */
    @Excluded
    public MatchDetail matchDetail;

    /**
     * meta data of the response
     */
    public MatchDetailMetaData meta;

    /**
     * The commentary data for match
     */
    public Commentary commentary;

    /**
     * The related Media
     */
    public List<Media> mediaCollection;

    /**
     * The related matches
     */
    public MatchList relatedMatches;

    /**
     * The data and information object for all players in home and away teams
     */
    public PlayersPerMatch matchPlayers;
}
