/*
 * Declares one operation that maps an integer index to another integer.
 */
package app.resources;

public interface IndexMapper
{
    int mapIndex(int i);
}
