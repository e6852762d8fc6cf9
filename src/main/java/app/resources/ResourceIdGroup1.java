/*
 * Declares one compile-time int constant, which referencing classes copy in when compiled.
 */
package app.resources;

public final class ResourceIdGroup1
{
    public static final int resourceId = 2130969725;
}
