/*
 * Sort direction for queries: ascending or descending.
 */
package query;

public enum SortOrder {

    ASC,
    DESC

}
