/*
 * Wraps a fading network image that shows a team or series shield, with a default shield drawable
 * as its fallback; setLogo loads a URL through the app's shared image loader, and getLogoView
 * exposes the image view.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.util.FadeInNetworkImageView;

public class MatchShieldLogoView extends RelativeLayout {

    private FadeInNetworkImageView logoView;

    public MatchShieldLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_shield_logo, this, true);
        ViewFinder binder = new ViewFinder(this);
        logoView = binder.find(R.id.img_logo).as(FadeInNetworkImageView.class);
    }

    /**
     * The default drawable is set before the load starts, and an empty URL is swapped for a fixed
     * placeholder address rather than passed on.
     */
    public void setLogo(String url) {
        logoView.setDefaultImageResId(R.drawable.shield_default);
        if (!TextUtils.isEmpty(url))
            logoView.setImageUrl(url, CricketApp.getImageLoader());
        else
            logoView.setImageUrl("https://www.xyz.com", CricketApp.getImageLoader());
    }

    public ImageView getLogoView() {
        return logoView;
    }
}
