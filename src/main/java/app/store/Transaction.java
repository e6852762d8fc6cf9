package app.store;

/**
 * Support for database transactions.
 */
public interface Transaction extends AutoCloseable {

    /**
     * Create nested transaction.
     */
    Transaction nested();

    boolean isActive();

    /**
     * @param isolationLevel level to use for the transaction
     * @return this transaction
     */
    Transaction withIsolation(IsolationLevel isolationLevel);

    /**
     * Drops the checked Exception of AutoCloseable.close, so try-with-resources needs no catch.
     */
    @Override
    void close();

    void commit();

    void rollback();
}
