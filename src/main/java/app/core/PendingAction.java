package app.core;

/**
 * One action put off until the app can run it (such as a stream asked for before the drawer had
 * loaded); running it clears it.
 */
public final class PendingAction {

    private static PendingAction instance;
    private Runnable pending;

    private PendingAction() {
    }

    public static synchronized PendingAction getInstance() {
        if (instance == null) {
            instance = new PendingAction();
        }
        return instance;
    }

    public void setPending(Runnable action) {
        pending = action;
    }

    public void clearPending() {
        pending = null;
    }

    public void runPending() {
        Runnable action = pending;
        pending = null;
        if (action != null) {
            action.run();
        }
    }
}
