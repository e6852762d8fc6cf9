package app.store;

/**
 * Common referential actions defined by the SQL standard.
 */
public enum ReferentialAction {
    /**
     * Cascades the delete throughout the referenced table.
     */
    CASCADE,
    /**
     * Doesn't take any actions throughout the referenced table.
     */
    NO_ACTION,
    /**
     * Restricts any changes throughout the referenced table.
     */
    RESTRICT,
    /**
     * Sets a default value for a reference.
     */
    SET_DEFAULT,
    /**
     * Sets a {@code null} value for a reference.
     */
    SET_NULL,
}
