/*
 * Response wrapper that adds a single Tour to the BaseResponse fields.
 */
package au.com.belnebex.api.model.azure;

public class TourDetailResponse extends BaseResponse{
    public Tour tour;
}
