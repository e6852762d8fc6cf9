/*
 * Dagger members injector that sets the loginVMFactory field of LoginActivity. On each
 * injectMembers call it takes one value from the provider and hands it to the static
 * injectLoginVMFactory, which assigns the field directly. The activity's field therefore cannot be
 * private. The activity must be injected before it reads the factory, or the field is still unset.
 */
package au.com.fenlelix.ottplayersdk.login;

import au.com.fenlelix.common.ViewModelFactory;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<ViewModelFactory<LoginVM>> loginVMFactoryProvider;

  public LoginActivity_MembersInjector(Provider<ViewModelFactory<LoginVM>> loginVMFactoryProvider) {
    this.loginVMFactoryProvider = loginVMFactoryProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectLoginVMFactory(instance, loginVMFactoryProvider.get());
  }

  public static MembersInjector<LoginActivity> create(Provider<ViewModelFactory<LoginVM>> loginVMFactoryProvider) {
    return new LoginActivity_MembersInjector(loginVMFactoryProvider);
  }

  public static void injectLoginVMFactory(LoginActivity instance, ViewModelFactory<LoginVM> loginVMFactory) {
    instance.loginVMFactory = loginVMFactory;
  }
}
