/*
 * Enum of seven login states; @Keep preserves the constants through shrinking.
 */
package au.com.fenlelix.ottplayersdk.login;

import androidx.annotation.Keep;

@Keep
public enum LoginState {
    FAILURE,
    FOUND_VALID_CREDENTIALS,
    INACTIVE_SUBSCRIPTION,
    STARTED,
    SUCCESS,
    INCOMPLETE,
    UNSET
}
