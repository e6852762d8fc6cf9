package au.com.fenlelix.common;

import androidx.lifecycle.ViewModel;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

/**
 * Factory producing {@link ViewModelFactory} instances for a particular view model type.
 *
 * @param <T> the view model class for which the factory instance is created.
 */
public final class ViewModelFactory_Factory<T extends ViewModel> implements Factory<ViewModelFactory<T>> {
  private final Provider<T> viewModelProvider;

  public ViewModelFactory_Factory(Provider<T> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public ViewModelFactory<T> get() {
    // newInstance needs a Lazy, not a Provider, so get() wraps the provider with DoubleCheck.lazy on
    // every call. Each call therefore returns a new ViewModelFactory.
    return newInstance(DoubleCheck.lazy(viewModelProvider));
  }

  public static <T extends ViewModel> ViewModelFactory_Factory<T> create(Provider<T> viewModelProvider) {
    return new ViewModelFactory_Factory<T>(viewModelProvider);
  }

  public static <T extends ViewModel> ViewModelFactory<T> newInstance(Lazy<T> viewModelProvider) {
    return new ViewModelFactory<T>(viewModelProvider);
  }
}
