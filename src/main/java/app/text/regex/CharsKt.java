/*
 * Holds a char comparison that can ignore case.
 */
package app.text.regex;

class CharsKt extends CharBase {

	/** Compares two chars, optionally ignoring case. */
	public static final boolean charEquals(char c1, char c2, boolean ignoreCase) {
		boolean result = true;
		char upper1;
		char upper2;
		if(c1 == c2) {
			return result;
		} else if(!ignoreCase) {
			return false;
		} else if((upper1 = Character.toUpperCase(c1)) != (upper2 = Character.toUpperCase(c2)) && Character.toLowerCase(upper1) != Character.toLowerCase(upper2)) {
			result = false;
			return result;
		} else {
			return result;
		}
	}
}
