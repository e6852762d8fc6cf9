/*
 * Narrower marker under ColumnConverter that declares nothing of its own.
 */
package app.converter;

public interface StringConverter extends ColumnConverter {
}
