/*
 * Final class with no members, which cannot be subclassed.
 */
package au.com.belnebex.util;

public final class UtilityHolder {
}
