/*
 * Each constructor passes its message and cause straight to RuntimeException, so callers need not
 * declare it.
 */
package app.store;

/**
 * Base class for unchecked persistence exceptions.
 */
public class PersistenceException extends RuntimeException {

    public PersistenceException() {
    }

    public PersistenceException(Throwable cause) {
        super(cause);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }

    public PersistenceException(String message) {
        super(message);
    }
}
