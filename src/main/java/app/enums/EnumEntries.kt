package app.enums

/**
 * The read-only list of an enum's constants, in declaration order, that [enumEntries] returns.
 */
public interface EnumEntries<E : Enum<E>> : List<E>
