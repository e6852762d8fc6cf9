package errors;

/**
 * A failed load: type 0 when the server could not be reached, 1 when it answered with an error or
 * data that could not be read; code is the HTTP status, or -1 without an answer.
 */
public class ErrorCallback {

    public static final int TYPE_CONNECTION = 0;
    public static final int TYPE_SERVER = 1;

    private final int type;
    private final int code;
    private final String title;
    private final String message;

    public ErrorCallback() {
        this(TYPE_CONNECTION, -1, null, null);
    }

    public ErrorCallback(int type, int code, String title, String message) {
        this.type = type;
        this.code = code;
        this.title = title;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public int getErrorType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
