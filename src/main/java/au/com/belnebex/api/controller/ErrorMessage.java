package au.com.belnebex.api.controller;

/**
 * A failed request as the user reads it. Type: 0 general, 1 bad data, 2 no connection.
 */
public class ErrorMessage {

    private final String title;
    private final String message;
    private final int type;

    public ErrorMessage(String title, String message, int type) {
        this.title = title;
        this.message = message;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
