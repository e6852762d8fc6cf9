package app.store;

/**
 * Base class for unchecked store exceptions.
 */
public class StoreException extends PersistenceException {

    public StoreException(String message) {
        super(message);
    }

    /**
     * The message is taken from the cause, as Throwable does.
     */
    public StoreException(Throwable cause) {
        super(cause);
    }
}
