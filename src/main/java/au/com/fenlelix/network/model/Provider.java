/*
 * Two provider constants; equals(String) matches a constant's name ignoring case.
 */
package au.com.fenlelix.network.model;

import kotlin.text.StringsKt;

public enum Provider {
	AKAMAI, CLOUDFRONT;

	public final boolean equals(String value) {
		return StringsKt.equals(this.name(), value, true);
	}
}
