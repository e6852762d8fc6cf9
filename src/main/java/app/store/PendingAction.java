package app.store;

/**
 * Enumeration of pending actions.
 */
public enum PendingAction {
    /**
     * Indicates no action is pending.
     */
    NONE,
    /**
     * Indicates a save is pending.
     */
    SAVE,
    /**
     * Indicates a delete is pending.
     */
    DELETE,
}
