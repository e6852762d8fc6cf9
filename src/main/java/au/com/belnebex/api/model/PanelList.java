/*
 * Holds the panels as an ArrayList, and each panel holds an ArrayList of tiles.
 */
package au.com.belnebex.api.model;

import java.util.ArrayList;

public class PanelList {
    /**
     * The panels
     */
    public ArrayList<Panel> panels;
}
