package app.store;

/**
 * Enumeration of possible transaction isolation levels.
 */
public enum IsolationLevel {
    /**
     * NONE precedes the four SQL standard levels, listed weakest to strongest.
     */
    NONE,
    READ_UNCOMMITTED,
    READ_COMMITTED,
    REPEATABLE_READ,
    SERIALIZABLE,
}
