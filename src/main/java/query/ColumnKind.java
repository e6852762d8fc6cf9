package query;

/**
 * What an Attribute names: a plain column or a function.
 */
public enum ColumnKind {
    NAME,
    FUNCTION
}
