/*
 * Wraps a news list; unlike the other response types shown, it does not extend BaseResponse.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class NewsResponse {
    public List<News> news;
}
