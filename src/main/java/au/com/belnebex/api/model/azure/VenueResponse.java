/*
 * Response wrapper that adds a single Venue to the BaseResponse fields.
 */
package au.com.belnebex.api.model.azure;

public class VenueResponse extends BaseResponse{
    public Venue venue;
}
