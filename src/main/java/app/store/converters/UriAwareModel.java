/*
 * Requery type mapping that also stores android Uri values as strings.
 */
package app.store.converters;

import io.requery.android.DefaultMapping;
import io.requery.sql.Platform;

public class UriAwareModel extends DefaultMapping {
  public UriAwareModel(Platform database) {
    super(database);
    addConverter(new UriStringConverter());
  }
}
