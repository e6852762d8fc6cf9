/*
 * Dagger scope annotation, kept at runtime, that marks bindings as fragment-scoped.
 */
package au.com.fenlelix.ottplayersdk.di;


import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScope {

}
