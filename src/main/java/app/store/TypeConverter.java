package app.store;

/**
 * Simple interface for converting between a mapped type and persisted type.
 *
 * @param <A> type of the mapped type
 * @param <B> type of the persisted type
 */
public interface TypeConverter<A, B> {

    /**
     * Convert the given value to the mapped type.
     *
     * @param type   mapped type
     * @param column persisted value
     * @return mapped value
     */
    A convertToMapped(Class<? extends A> type, B column);

    /**
     * Convert the value to the persisted type.
     *
     * @param value object value
     * @return persisted version
     */
    B convertToPersisted(A value);

    /**
     * @return The java type this class maps from.
     */
    Class<A> getMappedType();

    /**
     * @return The java type this class maps to.
     */
    Class<B> getPersistedType();

    /**
     * @return the size of the persisted column if applicable.
     */
    Integer getPersistedSize();
}
