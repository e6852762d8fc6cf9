/*
 * Displays one sub-commentary text line, hiding itself when there is no text.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.R;

import app.log.Logger;

public class SubCommentaryItemView extends RelativeLayout {
    private static final String TAG = SubCommentaryItemView.class.getSimpleName();
    private ViewFinder viewFinder;

    public SubCommentaryItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sub_commentary_item, this);
        viewFinder = new ViewFinder(this);
    }

    public void setup(String comment) {
        // Null and empty strings both hide the view and keep the old text; any other string shows
        // the view and replaces the text.
        if (TextUtils.isEmpty(comment)) {
            Logger.i(TAG, "commented ball is null");
            viewFinder.setGone(true);
            return;
        } else {
            viewFinder.setGone(false);
        }
        viewFinder.find(R.id.txt_comments).setText(comment);
    }

}
