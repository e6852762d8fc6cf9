/*
 * Declares an empty final class that holds no constants, fields or methods.
 */
package au.com.belnebex.ui.view;

public final class LayoutConstants {
}
