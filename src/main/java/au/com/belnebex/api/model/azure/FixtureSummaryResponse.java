/*
 * Response wrapping a single FixtureSummary over the base error and status fields.
 */
package au.com.belnebex.api.model.azure;

public class FixtureSummaryResponse extends BaseResponse {
    public FixtureSummary fixtureSummary;
}
