/*
 * Holds one network image view for a player logo, inflated from the shield-logo layout and looked
 * up once in initView. setLogo sets the squad default image resource, then loads the given URL, or
 * a fixed URL when the argument is null or empty. getLogoView exposes the same view for callers to
 * adjust.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.ui.helper.ViewFinder;

public class PlayerLogoView extends RelativeLayout{

    private FadeInNetworkImageView logoView;

    public PlayerLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_shield_logo, this,true);
        logoView = new ViewFinder(this).find(R.id.img_logo).cast(FadeInNetworkImageView.class);
    }

    public void setLogo(String logoUrl) {
        // Set before every load, so the default resource is in place whichever URL follows.
        logoView.setDefaultImageResId(R.drawable.player_squad);
        if(!TextUtils.isEmpty(logoUrl)) {
            logoView.setImageUrl(logoUrl, CricketApp.getImageLoader());
        }else{
            logoView.setImageUrl("https://www.xyz.com", CricketApp.getImageLoader());
        }

    }

    /**
     * Returns the instance cached by initView, so changes made by callers affect the displayed
     * logo.
     */
    public ImageView getLogoView(){
        return logoView;
    }

}
