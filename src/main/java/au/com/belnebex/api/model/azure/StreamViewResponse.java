/*
 * Response wrapper that adds a fixture list to the BaseResponse fields.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class StreamViewResponse extends BaseResponse{
    public List<Fixture> fixtures;
}
