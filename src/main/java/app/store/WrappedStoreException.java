package app.store;

/**
 * Store exception wrapping another exception.
 */
public class WrappedStoreException extends StoreException {
    /**
     * With a non-null cause, the message becomes the cause's toString().
     */
    public WrappedStoreException(Throwable cause) {
        super(cause);
    }
}
