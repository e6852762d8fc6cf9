package app.text.regex;

/**
 * Base of the char helpers (CharsKt, IntsKt).
 */
class CharBase {
	/** A char's code is already an int: the value is returned as it is. */
	static int toInt(int value) {
		return value;
	}
}
