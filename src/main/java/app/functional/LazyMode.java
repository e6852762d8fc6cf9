/*
 * The three modes that Lazies.lazyWithMode accepts, exposed once through a cached entries
 * collection.
 */
package app.functional;

import app.enums.EnumEntries;
import app.enums.EnumEntryLists;

public enum LazyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    private static final EnumEntries<LazyMode> entries = EnumEntryLists.enumEntries(values());

    public static EnumEntries<LazyMode> getEntries() {
        return entries;
    }
}
