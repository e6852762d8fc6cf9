/*
 * Each face is created once in the constructor and returned as the same instance by its getter, so
 * every holder of this cache shares four Typeface objects.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's four text faces, made once.
 */
public class TypefaceCache {

    private final Typeface regular;
    private final Typeface italic;
    private final Typeface bold;
    private final Typeface medium;

    public TypefaceCache(Context context) {
        regular = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        italic = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
        bold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        // Medium is asked for by family name, because the style flags cover only normal, bold,
        // italic and bold-italic.
        medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public Typeface getRegular() {
        return regular;
    }

    public Typeface getItalic() {
        return italic;
    }

    public Typeface getBold() {
        return bold;
    }

    public Typeface getMedium() {
        return medium;
    }
}
