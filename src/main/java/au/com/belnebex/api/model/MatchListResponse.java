package au.com.belnebex.api.model;

/**
 * Used by HomeResponse.matches; both parts are null until set.
 */
public class MatchListResponse {

    /**
     * The match list
     */
    public MatchList matchList;

    /**
     * Meta data of the reponse
     */
    public MatchListMetaData meta;
}
