/*
 * Inflates R.layout.view_empty_filter into itself when built from XML and keeps a ViewFinder over
 * the result; it exposes no methods, so all of its content comes from the layout file.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import au.com.belnebex.R;

public class EmptyFilterView extends ConstraintLayout {

    private static final String TAG = EmptyFilterView.class.getSimpleName();

    private ViewFinder viewBinder;

    public EmptyFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty_filter, this);
        viewBinder = new ViewFinder(this);
    }
}
