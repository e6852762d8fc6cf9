/*
 * Lists four visibility levels. getEntries returns a list built once from values() when the enum
 * class is initialised.
 */
package app.cast;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    public static EnumEntries<Visibility> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<Visibility> ENTRIES = EnumEntriesKt.enumEntries(values());
}
