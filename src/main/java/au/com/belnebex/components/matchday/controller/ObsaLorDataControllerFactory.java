/*
 * Keeps one process-wide map from each DataSource to the PlayerBaysProvider registered for it;
 * registering again for the same source replaces the earlier provider.
 */
package au.com.belnebex.components.matchday.controller;

import app.matchday.PlayerBaysProvider;

import java.util.HashMap;

public class ObsaLorDataControllerFactory {

    private static ObsaLorDataControllerFactory INSTANCE = new ObsaLorDataControllerFactory();

    private HashMap<DataSource, PlayerBaysProvider> controllers = new HashMap<>();

    private ObsaLorDataControllerFactory() {
    }

    public static ObsaLorDataControllerFactory getInstance() {
        return INSTANCE;
    }

    public void registerController(DataSource dataSource, PlayerBaysProvider controller) {
        controllers.put(dataSource, controller);
    }

    /**
     * Returns null when nothing is registered for the source.
     */
    public PlayerBaysProvider getController(DataSource dataSource) {
        return controllers.get(dataSource);
    }


    public static enum DataSource {
        FIREBASE,
        API
    }
}
