/*
 * Wraps the list of tweets in a tweet response.
 */
package au.com.belnebex.api.model;

import java.util.List;

@SuppressWarnings({"CanBeFinal"})
public class TweetResponse {
    public List<Tweet> tweets;
}
