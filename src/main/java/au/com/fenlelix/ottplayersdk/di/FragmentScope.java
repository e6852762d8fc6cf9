package au.com.fenlelix.ottplayersdk.di;

import e9.n_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Runtime retention keeps the scope readable through reflection.
 */
@n_2
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScope {

}
