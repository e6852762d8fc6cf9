package query;

/**
 * Base of the query's columns and functions: wraps no other attribute and may carry an alias.
 */
public abstract class BaseColumn<V> implements Attribute<V> {
    private String alias;

    @Override
    public Attribute<V> getInnerAttribute() {
        return null;
    }

    public String getAlias() {
        return alias;
    }

    public BaseColumn<V> setAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
