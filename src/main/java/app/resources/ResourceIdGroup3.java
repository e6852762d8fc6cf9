/*
 * Declares three compile-time int constants with consecutive values, inlined into callers.
 */
package app.resources;

public final class ResourceIdGroup3
{
    public static final int firstId = 2131099941;
    public static final int secondId = 2131099942;
    public static final int thirdId = 2131099943;
}
