/*
 * Lets requery store android Uri values as text columns: a Uri is written as its string form and
 * parsed back when read, and null maps to null in both directions.
 */
package app.store.converters;

import android.net.Uri;

import io.requery.Converter;

public class UriStringConverter implements Converter<Uri, String> {

  @Override
  public Uri convertToMapped(Class<? extends Uri> type,
      String value) {
    if(value == null) {
      return null;
    }
    return Uri.parse(value);
  }

  @Override
  public String convertToPersisted(Uri value) {
    if(value == null) {
      return null;
    }
    return value.toString();
  }

  @Override
  public Class<String> getPersistedType() {
    return String.class;
  }

  @Override
  public Integer getPersistedSize() {
    return null;
  }

  @Override
  public Class<Uri> getMappedType() {
    return Uri.class;
  }
}
