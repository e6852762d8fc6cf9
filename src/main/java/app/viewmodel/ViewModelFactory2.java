/*
 * Builds any requested view model by reflection, calling its public constructor that takes the
 * application and passing the running app instance.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import au.com.belnebex.CricketApp;

/**
 * Makes the app's view models, each of which takes the application.
 */
public class ViewModelFactory2 implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            return modelClass.getConstructor(CricketApp.class).newInstance(CricketApp.getInstance());
        } catch (ReflectiveOperationException e) {
            // A class with no such public constructor, or one whose constructor throws, fails here
            // with the class name in the message.
            throw new IllegalArgumentException("Cannot create " + modelClass.getName(), e);
        }
    }
}
