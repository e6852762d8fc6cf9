package au.com.fenlelix.ottplayersdk.login

import androidx.fragment.app.Fragment
import au.com.fenlelix.common.ViewModelFactory
import javax.inject.Inject

/**
 * The login screen as a fragment, holding the injected factory of its view model.
 */
class LoginFragment : Fragment() {
    @Inject
    lateinit var loginVMFactory: ViewModelFactory<LoginVM>
}
