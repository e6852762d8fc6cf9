/*
 * Marker extension of the requery Converter interface that adds no methods.
 */
package app.converter;

import io.requery.Converter;

public interface ColumnConverter extends Converter {
}
