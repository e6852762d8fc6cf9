/*
 * Declares two compile-time int constants with consecutive values, inlined into callers.
 */
package app.resources;

public final class ResourceIdGroup5
{
    public static final int firstId = 2131427338;
    public static final int secondId = 2131427339;
}
