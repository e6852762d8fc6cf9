/*
 * An immutable named, typed column. Instances come only from of, always report ColumnKind.NAME,
 * and return the given name and class unchanged.
 */
package query;

public class Column<V> extends BaseColumn<V> {

    private final String name;
    private final Class<V> type;

    private Column(String name, Class<V> type) {
        this.name = name;
        this.type = type;
    }

    public static <V> Column<V> of(String name, Class<V> type) {
        return new Column<>(name, type);
    }

    @Override
    public ColumnKind getColumnKind() {
        return ColumnKind.NAME;
    }

    @Override
    public Class<V> getClassType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

}
