/*
 * Fills LoginFragment's loginVMFactory field. injectMembers takes a value from the held provider
 * on each call and passes it to the static setter, which assigns the field directly.
 */
package au.com.fenlelix.ottplayersdk.login;

import au.com.fenlelix.common.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<ViewModelFactory<LoginVM>> loginVMFactoryProvider;

  public LoginFragment_MembersInjector(Provider<ViewModelFactory<LoginVM>> loginVMFactoryProvider) {
    this.loginVMFactoryProvider = loginVMFactoryProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<ViewModelFactory<LoginVM>> loginVMFactoryProvider) {
    return new LoginFragment_MembersInjector(loginVMFactoryProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    injectLoginVMFactory(instance, loginVMFactoryProvider.get());
  }

  /**
   * Writes the field with no null check. The assignment from another class compiles only while
   * loginVMFactory is not private.
   */
  public static void injectLoginVMFactory(
      LoginFragment instance, ViewModelFactory<LoginVM> loginVMFactory) {
    instance.loginVMFactory = loginVMFactory;
  }
}
