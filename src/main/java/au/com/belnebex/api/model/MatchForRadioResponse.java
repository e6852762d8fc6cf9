/*
 * Wraps the list of live matches, each one a MatchForRadio entry.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class MatchForRadioResponse {
    public List<MatchForRadio> liveMatches;
}
