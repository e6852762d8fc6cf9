package au.com.belnebex.util;

import au.com.belnebex.CricketApp;

/**
 * Makes sure the app's shared services (request queue, image loader) stand before a widget loads
 * data in a process that no screen has started.
 */
public class AppDataManager {

    private static AppDataManager instance;

    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    public void init() {
        if (CricketApp.getRequestQueue() == null || CricketApp.getImageLoader() == null) {
            CricketApp.initServices(CricketApp.getInstance());
        }
    }
}
