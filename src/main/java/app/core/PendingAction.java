package app.core;

/**
 * Holds one action that waits for a later moment, such as a stream the user asked for before
 * logging in. runPending runs it and keeps it; the action, or its owner, clears it.
 */
public class PendingAction {

    private static final PendingAction INSTANCE = new PendingAction();

    private Runnable pending;

    public static PendingAction getInstance() {
        return INSTANCE;
    }

    public void setPending(Runnable action) {
        pending = action;
    }

    public void runPending() {
        Runnable action = pending;
        if (action != null) {
            action.run();
        }
    }

    public void clearPending() {
        pending = null;
    }
}
