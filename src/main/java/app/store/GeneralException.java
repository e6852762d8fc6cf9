/*
 * Distinct PersistenceException subtype with no members beyond the implicit no-argument
 * constructor.
 */
package app.store;

public class GeneralException extends PersistenceException {
}
