/*
 * Wraps Uri.Builder with chained setters. These skip null names, values, path segments and
 * fragments, but pass scheme and authority on unchecked.
 */
package au.com.belnebex.util;

import android.net.Uri;
import android.text.TextUtils;

@SuppressWarnings("unused")
public class UriBuilder {

  private final Uri.Builder builder;

  public UriBuilder() {
    builder = new Uri.Builder();
  }

  public UriBuilder appendQueryParameter (String paramName, String value) {
    if (paramName != null && value != null) {
      builder.appendQueryParameter(paramName, value);
    }
    return this;
  }

  public UriBuilder appendQueryParameter (String k, String[] values) {
    if (k != null && values != null) {
      // The values become a single comma-joined parameter; for example {"a","b"} gives "a,b",
      // which Uri.Builder then encodes along with the key.
      String v = TextUtils.join(",", values);
      builder.appendQueryParameter(k, v);
    }
    return this;
  }

  public UriBuilder appendEncodedPath(String newSegment) {
    // The segment must already be encoded, because Uri.Builder adds it without escaping.
    if (newSegment != null) {
      builder.appendEncodedPath(newSegment);
    }
    return this;
  }

  public Uri build() throws UnsupportedOperationException {
    return builder.build();
  }

  public UriBuilder encodedAuthority(String host) {
    builder.encodedAuthority(host);
    return this;
  }

  public UriBuilder encodedFragment (String paramAnchor) {
    if (paramAnchor != null) {
      builder.encodedFragment(paramAnchor);
    }
    return this;
  }

  public UriBuilder scheme(String scheme) {
    builder.scheme(scheme);
    return this;
  }
}
