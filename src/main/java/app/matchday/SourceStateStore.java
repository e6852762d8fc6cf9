/*
 * Keeps, for the whole process, at most one PlayerBaysProvider for each data source. setState
 * replaces any earlier provider for that source, and getState returns null when none was set.
 */
package app.matchday;

import java.util.HashMap;

public class SourceStateStore {
    public enum DataSource {
        FIREBASE,
        API
    }

    private static SourceStateStore instance = new SourceStateStore();
    private HashMap<DataSource, PlayerBaysProvider> states = new HashMap<>();

    private SourceStateStore() {

    }

    public static SourceStateStore getInstance() {
        return instance;
    }

    public PlayerBaysProvider getState(DataSource source) {
        return states.get(source);
    }


    public void setState(DataSource dataSource, PlayerBaysProvider state) {
        states.put(dataSource, state);
    }
}
