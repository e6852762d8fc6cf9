/*
 * A text view that applies an app typeface chosen by an integer XML attribute, the same way
 * CAButton does for buttons.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import au.com.belnebex.CricketApp;

import app.core.AttrIds;

public class CATextView extends AppCompatTextView {

    public CATextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AttrIds.fontAttrs, 0, 0);
        try {
            // The attribute's first entry picks the font; 0 when the layout does not set it.
            int typefaceValue = a.getInteger(0, 0);
            // Layout editor previews keep the default typeface, since the app-wide font lookup is
            // skipped there.
            if (!isInEditMode()) {
                setTypeface(CricketApp.getInstance().getTypeface(typefaceValue));
            }
        } finally {
            // Always released, even if setting the typeface fails.
            a.recycle();
        }
    }
}
