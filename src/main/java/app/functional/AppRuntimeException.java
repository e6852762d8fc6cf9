/*
 * An unchecked exception that adds nothing to RuntimeException, so callers throw and catch it only
 * by its type.
 */
package app.functional;

public class AppRuntimeException extends RuntimeException {
}
