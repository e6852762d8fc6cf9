/*
 * Gives ViewModelProvider one injected view model, resolving the Lazy only inside create and
 * ignoring the requested class.
 */
package au.com.fenlelix.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import dagger.Lazy

class ViewModelFactory<T: ViewModel> @Inject constructor(
    private val viewModel: Lazy<T>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return viewModel.get() as T
    }
}
