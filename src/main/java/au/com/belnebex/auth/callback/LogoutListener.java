package au.com.belnebex.auth.callback;

/**
 * Told when a sign-out that the user confirmed has been done, so that the screen can show the
 * signed-out state.
 */
public interface LogoutListener {
    void onLogoutConfirmed();
}
