/*
 * Marker subtype of javax.inject.Provider that adds no methods.
 */
package app.inject;

import javax.inject.Provider;

public interface InjectableProvider<T> extends Provider<T>{
}
