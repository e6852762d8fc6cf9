package app.converter;

/**
 * Marker subtype of Converter that adds no methods.
 */
public interface ColumnConverter extends Converter {
}
