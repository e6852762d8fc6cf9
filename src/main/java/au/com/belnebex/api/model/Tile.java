/*
 * A layout tile with a type and a size name, which getSize turns into a numeric weight.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Required;

@SuppressWarnings("CanBeFinal")
public class Tile {
    public String type;
    @Required public String size; // "large" | "medium" | "small"
    public static String SIZE_LARGE = "large";
    public static String SIZE_MEDIUM = "medium";
    public static String SIZE_SMALL = "small";

    public static int SIZE_OF_LARGE = 4;
    public static int SIZE_OF_MEDIUM = 2;
    public static int SIZE_OF_SMALL = 1;

    /**
     * Compares size case-insensitively: "Large" gives 4, "medium" gives 2, and "small" or any
     * other text gives 1; size must be non-null because equalsIgnoreCase is called on it.
     */
    public int getSize() {
        if (size.equalsIgnoreCase(SIZE_LARGE)) {
            return SIZE_OF_LARGE;
        } else if (size.equalsIgnoreCase(SIZE_MEDIUM)) {
            return SIZE_OF_MEDIUM;
        } else {
            return SIZE_OF_SMALL;
        }
    }
}
