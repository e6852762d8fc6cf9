/*
 * Declares two compile-time int constants with consecutive values, inlined into callers.
 */
package app.resources;

public final class ResourceIdGroup4
{
    public static final int firstId = 2131165465;
    public static final int secondId = 2131165466;
}
