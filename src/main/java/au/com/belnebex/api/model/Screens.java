/*
 * Holds a single string, videos, set and read directly as a public field.
 */
package au.com.belnebex.api.model;

public class Screens
{
    public String videos;
}
