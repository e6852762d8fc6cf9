package app.store;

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
    void createTables(Set<io.requery.meta.q_2<?>> tables);

    /**
     * Attempts to update the schema of existing tables if required.
     */
    void updateTables(Set<io.requery.meta.q_2<?>> tables);

    /**
     * Validates that the schema of the tables match the configured models
     */
    void validateTables(Set<io.requery.meta.q_2<?>> tables);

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
    void dropTables(Set<io.requery.meta.q_2<?>> tables);
}
