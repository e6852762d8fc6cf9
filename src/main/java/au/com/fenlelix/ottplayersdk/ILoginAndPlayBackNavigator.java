/*
 * Two navigation callbacks an implementer supplies: one to playback, one to login.
 */
package au.com.fenlelix.ottplayersdk;

public interface ILoginAndPlayBackNavigator {

    void navigateToPlayBackFragment();

    void navigateToLoginFragment();

}
