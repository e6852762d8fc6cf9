/*
 * Two-valued enum, API or STORED, kept by @Keep through shrinking.
 */
package au.com.fenlelix.ottplayersdk.events;

import androidx.annotation.Keep;

@Keep
public enum CredentialsFailedSource {
    API,
    STORED
}
