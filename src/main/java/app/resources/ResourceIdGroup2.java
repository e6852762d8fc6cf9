/*
 * Declares two compile-time int constants with consecutive values, inlined into callers.
 */
package app.resources;

public final class ResourceIdGroup2
{
    public static final int firstId = 2131034116;
    public static final int secondId = 2131034117;
}
