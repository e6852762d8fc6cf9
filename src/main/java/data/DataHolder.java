package data;

import java.util.HashMap;
import java.util.Map;

/**
 * Data a screen keeps for its fragments while it lives.
 */
public class DataHolder {

    private final Map<String, Object> values = new HashMap<>();

    public void clear() {
        values.clear();
    }
}
