package app.store;

import io.requery.meta.Type;

import java.util.Set;

/**
 * Provides schema manipulation operations.
 */
public interface SchemaOperations {

    /**
     * Creates database tables.
     *
     * @param tables to create
     */
    void createTables(Set<Type<?>> tables);

    /**
     * Attempts to update the schema of existing tables if required.
     */
    void updateTables(Set<Type<?>> tables);

    /**
     * Validates that the schema of the tables match the configured models
     */
    void validateTables(Set<Type<?>> tables);

    /**
     * Sets the default isolation level for transactions.
     *
     * @param isolationLevel to set
     */
    void setDefaultIsolation(IsolationLevel isolationLevel);

    /**
     * Takes the same IsolationLevel values as setDefaultIsolation.
     */
    void setIsolation(IsolationLevel isolationLevel);

    /**
     * Drops database tables.
     */
    void dropTables(Set<Type<?>> tables);
}
