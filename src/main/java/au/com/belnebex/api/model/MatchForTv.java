/*
 * A Match with an added name and result string, listed by MatchForTvResponse.
 */
package au.com.belnebex.api.model;

public class MatchForTv extends Match {
    public String matchName;
    public String result;
}
