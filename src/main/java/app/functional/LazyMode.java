package app.functional;

import app.enums.EntryList;
import app.enums.EnumEntryLists;

public enum LazyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    /**
     * Built once when the class loads; getEntries returns this same list on every call.
     */
    private static final EntryList<LazyMode> entries = EnumEntryLists.fromValues(values());

    public static EntryList<LazyMode> getEntries() {
        return entries;
    }
}
