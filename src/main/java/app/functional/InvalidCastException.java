/*
 * A ClassCastException subtype whose only constructor takes the detail message.
 */
package app.functional;

/**
 * Represents invalid cast operation.
 */
public class InvalidCastException extends ClassCastException {
    public InvalidCastException(String detailMessage) {
        super(detailMessage);
    }
}
