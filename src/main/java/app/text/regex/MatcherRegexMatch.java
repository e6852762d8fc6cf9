package app.text.regex;

import java.util.regex.Matcher;

/**
 * A match that Matcher.find found in input.
 */
final class MatcherRegexMatch implements RegexMatch {
	private final Matcher matcher;
	private final CharSequence input;

	MatcherRegexMatch(Matcher matcher, CharSequence input) {
		this.matcher = matcher;
		this.input = input;
	}
}
