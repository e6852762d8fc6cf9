/*
 * Declares an empty final class with no members or behaviour.
 */
package au.com.belnebex.ui.view;

public final class BlankViewA {
}
