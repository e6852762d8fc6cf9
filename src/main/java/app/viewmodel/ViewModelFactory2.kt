package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.belnebex.CricketApp

/**
 * Makes the app's view models, each of which takes the application as its one argument.
 */
class ViewModelFactory2 : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(CricketApp::class.java).newInstance(CricketApp.getInstance())
    }
}
