package au.com.belnebex.api.model;

/**
 * A simple message response from the auth API.
 */
public class AuthMessage {
    /**
     * The message from the api, if any.
     */
    public String message;
}
