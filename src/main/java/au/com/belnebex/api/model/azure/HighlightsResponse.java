/*
 * Response pairing a fixture title with its list of highlight videos.
 */
package au.com.belnebex.api.model.azure;

import java.util.ArrayList;

public class HighlightsResponse extends BaseResponse {
    public FixtureTitle fixtureTitle;
    public ArrayList<Highlight> videos;

    public HighlightsResponse() {
    }
}
