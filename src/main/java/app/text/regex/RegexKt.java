/*
 * Regex helpers: find searches a Matcher from an index and wraps a hit as a RegexMatch, and
 * rangeAt turns a group's start and end into an IntRange.
 */
package app.text.regex;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import ranges.IntRange;
import ranges.Ranges;

public final class RegexKt {

	public static final RegexMatch find(Matcher matcher, int startIndex, CharSequence input) {
		return findFrom(matcher, startIndex, input);
	}

	public static final IntRange rangeAt(MatchResult result, int index) {
		return toRange(result, index);
	}

	private static final RegexMatch findFrom(Matcher matcher, int startIndex, CharSequence input) {
		// Matcher.find(int) resets the matcher first and throws IndexOutOfBoundsException if
		// startIndex is negative or past the input length; no match returns null.
		return !matcher.find(startIndex) ? null : new MatcherRegexMatch(matcher, input);
	}

	private static final IntRange toRange(MatchResult result, int index) {
		// The end index is exclusive, and for a group that took no part in the match both indexes
		// are -1.
		return Ranges.between(result.start(index), result.end(index));
	}
}
