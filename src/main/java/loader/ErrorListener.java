package loader;

import errors.ErrorCallback;

/**
 * Told when a load fails.
 */
public interface ErrorListener {

    void onError(ErrorCallback error);
}
