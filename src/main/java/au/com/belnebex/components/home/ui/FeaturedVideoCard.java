/*
 * Shows one story as a large card whose image height is 9:16 of the screen width less 32 dp, with
 * an optional background overlay. Taps on the share control send the item's URL and title to
 * AppUtils.shareText, and every other tap falls through to the MediaItemView handling.
 * setMediaClickListener wires both click targets and ties the divider to the same overlay flag.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import au.com.belnebex.ui.helper.ViewFinder;

import au.com.belnebex.R;
import au.com.belnebex.ui.view.MediaItemView;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;

import listeners.MediaClickListener;

public class FeaturedVideoCard extends MediaItemView {

    /**
     * Height-to-width ratio of the image, 9:16.
     */
    private final double aspectRatio = 0.5625;
    private boolean showOverlay;


    public FeaturedVideoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeaturedVideoCard(Context context, boolean showOverlay) {
        super(context);
        this.showOverlay = showOverlay;
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_top_story_featured, this, true);
        viewFinder = new ViewFinder(this);
        // Example: if the screen is 1080 px wide and 32 dp comes to 96 px, the width is 984 and
        // the height is (int)(0.5625 × 984) = 553 px.
        int screenWidth = AppUtils.getScreenWidth(getContext()) - BitmapUtils.dpToPx(getContext(), 32.0F);
        int imageHeight = (int) (aspectRatio * screenWidth);
        ImageView imgMedia = viewFinder.find(R.id.img_media).as(ImageView.class);
        imgMedia.getLayoutParams().height = imageHeight;

        // Only the constructor that takes a flag sets showOverlay; the attribute-set constructor
        // leaves it false.
        if (showOverlay) {
            viewFinder.find(R.id.view_back).setVisible(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_share) {
            AppUtils.shareText(getContext(), media.getUrl(), media.getTitle());
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void setMediaClickListener(MediaClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
        viewFinder.find(R.id.view_click).setOnClickListener(this);
        viewFinder.find(R.id.action_share).setOnClickListener(this);
        // Divider visibility follows showOverlay, the same flag that reveals the back view.
        viewFinder.find(R.id.item_divider).setVisible(showOverlay);
    }

}
