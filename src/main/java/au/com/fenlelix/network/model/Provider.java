package au.com.fenlelix.network.model;

import h.g0.l_2;

public enum Provider {
	AKAMAI, CLOUDFRONT;

	/**
	 * This is an overload, not an override. A String passed as Object falls back to the enum's
	 * identity equals.
	 */
	public final boolean equals(String value) {
		return l_2.b(this.name(), value, true);
	}
}
