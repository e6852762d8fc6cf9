/*
 * A button that picks its typeface from an integer XML attribute and asks the app object for the
 * matching font.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import au.com.belnebex.CricketApp;

import app.core.AttrIds;

public class CAButton extends AppCompatButton {
    public CAButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs) {
        // Reads only the first attribute of AttrIds.fontAttrs; with none set, value 0 is used.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AttrIds.fontAttrs, 0, 0);
        try {
            int typefaceValue = a.getInteger(0, 0);
            // The layout editor preview skips the app font lookup and keeps the default typeface.
            if (!isInEditMode()) {
                setTypeface(CricketApp.getInstance().getTypeface(typefaceValue));
            }
        } finally {
            // Recycled in finally so the typed array is released even if the font lookup throws.
            a.recycle();
        }
    }
}
