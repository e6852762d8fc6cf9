/*
 * Declares an empty class with no fields or methods.
 */
package app.match;

public class EmptyHolder {
}
