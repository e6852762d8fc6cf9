/*
 * Empty Throwable subtype with no fields; @Keep preserves it through shrinking.
 */
package au.com.fenlelix.ottplayersdk.login;

import androidx.annotation.Keep;

@Keep
public final class InactiveSubscriptionThrowable extends Throwable {
}
