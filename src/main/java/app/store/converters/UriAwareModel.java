package app.store.converters;

import y8.b0_2;
import y8.l0_2;

/**
 * Registers the Uri converter on this model, so Uri fields are stored as text.
 */
public class UriAwareModel extends b0_2 {
  public UriAwareModel(l0_2 database) {
    super(database);
    v(new UriStringConverter());
  }
}
