/*
 * Response carrying current competition entries; the list starts empty rather than null.
 */
package au.com.belnebex.api.model.azure;

import java.util.ArrayList;

public class CurrentCompetitionsResponse extends BaseResponse {
    public ArrayList<CurrentCompetitions> currentCompetitionDetails = new ArrayList<>();

    public CurrentCompetitionsResponse() {
    }
}
