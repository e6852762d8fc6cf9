/*
 * List row for a story that shows a logo image, and tapping that logo opens a fixed external web
 * address in place of the usual item click. setMediaClickListener relies on the ViewFinder built
 * in inflateLayout. It wires the row and the logo, forces the logo visible and turns featured mode
 * off.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.ui.helper.ViewFinder;

import au.com.belnebex.R;
import au.com.belnebex.ui.view.MediaItemView;
import au.com.belnebex.util.AppUtils;

import listeners.MediaClickListener;

public class HclNewsItemView extends MediaItemView {

    private boolean hideDivider;

    public HclNewsItemView(Context context, boolean hideDivider) {
        super(context);
        this.hideDivider = hideDivider;
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_hcl_news_item, this, true);
        viewFinder = new ViewFinder(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the logo is handled here; every other id, including the row itself, goes to
        // MediaItemView.
        if (id == R.id.img_hcl_logo_news) {
            openHclSite();
        } else {
            super.onClick(v);
        }
    }

    private void openHclSite() {
        String hclUrl = "https://www.hcltech.com/cricket-australia";
        AppUtils.openUrl(getContext(), hclUrl, false);
    }

    @Override
    public void setMediaClickListener(MediaClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
        viewFinder.find(R.id.view_click).setOnClickListener(this);
        viewFinder.find(R.id.img_hcl_logo_news).setOnClickListener(this);
        viewFinder.find(R.id.img_hcl_logo_news).setVisible(true);
        // The divider shows unless hideDivider was set at construction; TopStoriesAdapter passes
        // its showDetails flag in here.
        viewFinder.find(R.id.item_new_divider).setVisible(!hideDivider);
        setFeatured(false);

    }
}
