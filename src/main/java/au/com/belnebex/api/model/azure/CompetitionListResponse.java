/*
 * Response wrapping a list of competitions on top of the base error and status fields.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class CompetitionListResponse extends BaseResponse {
    public List<Competition> competitions;

    public CompetitionListResponse() {
    }
}
