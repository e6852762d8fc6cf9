/*
 * Makes CharBase.toInt reachable through a public final class, returning its result unchanged.
 */
package app.text.regex;

public final class IntsKt extends CharsKt {

	public static final int toInt(int value) {

		return CharBase.toInt(value);
	}

}
