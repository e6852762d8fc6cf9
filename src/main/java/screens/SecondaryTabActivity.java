package screens;

/**
 * A screen over the main one that shows the tab bar: a tab chosen there is handed back to the main
 * screen, which shows it when resumed.
 */
public interface SecondaryTabActivity {
}
