package indicator;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A LinearLayout styled by a theme attribute (the tab strip of a page indicator takes its
 * dividers and padding from the indicator's style).
 */
public class StyledLinearLayout extends LinearLayout {

    public StyledLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
