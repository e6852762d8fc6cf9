package app.text.regex;

/**
 * One group of a regex match, as MatchGroups holds it.
 */
public final class GroupValue {
}
