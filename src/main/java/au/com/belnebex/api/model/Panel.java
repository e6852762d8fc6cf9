package au.com.belnebex.api.model;

import java.util.ArrayList;

/**
 * Declared as ArrayList, not List, so only that type can be assigned.
 */
public class Panel {

    /**
     * The tiles of the panel
     */
    public ArrayList<Tile> tiles;
}
