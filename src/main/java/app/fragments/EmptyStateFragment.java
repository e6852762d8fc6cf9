/*
 * Builds a screen that shows one text label, centred horizontally, in a full-screen vertical
 * layout. The label shows the "text_title" argument or a default string resource. Cast and sponsor
 * UI are hidden, and loadData does nothing, so the screen never fetches content.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.R;
import au.com.belnebex.util.BitmapUtils;

import com.bralevik.common.ui.widget.OMTextView;

public class EmptyStateFragment extends BaseListFragment {
    /**
     * Left empty so the base class setup that onContentReady would normally run is skipped for
     * this screen.
     */
    @Override
    protected void onContentReady() {
        // Override and don't invoke super - override contents as desired
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The root is built in code rather than inflated, and it fills its parent in both
        // directions.
        LinearLayout result = new LinearLayout(getActivity());
        result.setOrientation(LinearLayout.VERTICAL);
        result.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onContentReady();
        setCastVisible(false);

        TextView textView = new OMTextView(getContext());
        int paddingPixel = BitmapUtils.dpToPx(getContext(), 16.0F);
        // The top padding is the side padding shifted left by two, so it is four times larger;
        // with 16dp at a density of 2, the sides and bottom get 32px and the top gets 128px.
        textView.setPadding(paddingPixel, paddingPixel << 2, paddingPixel, paddingPixel);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        result.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Bundle args = getArguments();
        String title = getString(R.string.empty_view_title);;
        if(args != null){
             // The default is used when arguments are absent, and also when the "text_title" key
             // is missing or maps to null.
             title = args.getString("text_title", title);
        }
        textView.setTextAppearance(getContext(), R.style.PlayerProfile_Stats_Label);

        textView.setText(title);
        setSponsorVisible(false);
        return result;
    }

    @Override
    public void loadData(Context context) {

    }
}
