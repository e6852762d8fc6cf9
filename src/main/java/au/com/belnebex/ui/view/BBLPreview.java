/*
 * Preview view that inflates the splash preview layout into itself when constructed, then wraps
 * itself in a ViewFinder and creates a MixedListAdapter on the same context. Clicks it receives as
 * a listener are passed on to clickListener when one is set.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.R;

import app.ui.adapters.MixedListAdapter;

public class BBLPreview extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = BBLPreview.class.getSimpleName();
    private MixedListAdapter previewView;
    private ViewFinder splashHelper;
    private OnClickListener clickListener;

    public BBLPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflated with this view as the root, so the layout's views become children of the
        // preview.
        LayoutInflater.from(getContext()).inflate(R.layout.view_bbl_splash_preview, this);

        splashHelper = new ViewFinder(this);
        previewView = new MixedListAdapter(getContext());
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
