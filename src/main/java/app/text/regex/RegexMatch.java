package app.text.regex;

/**
 * The result of a successful RegexKt.find.
 */
public interface RegexMatch {
}
