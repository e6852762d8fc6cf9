/*
 * Adds no behaviour of its own to ScoreBoardView; each of its three constructors only passes its
 * arguments to the matching superclass constructor.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class TwoByOneScoreBoardView extends ScoreBoardView {

    public TwoByOneScoreBoardView(Context context, AttributeSet inAttrs, int defStyle) {
        super(context, inAttrs, defStyle);
    }

    public TwoByOneScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoByOneScoreBoardView(Context context) {
        super(context);
    }
}
