/*
 * Inflates a banner layout into itself when constructed, then shows or hides it once setup
 * receives the hosting activity. Every constructor calls bindViews, so widgetLayout and both
 * images exist before setup runs. Setup checks the app settings and the current banner model,
 * records an impression and loads both images. A click is handled only after setup has attached
 * the listener. It records an analytics event, switches the host to the score tab and sets
 * SessionFlags.bannerClicked.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import app.core.AnalyticsTracker2;
import au.com.belnebex.ImageLoader;
import au.com.belnebex.api.model.HomeScreenBanner;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.SessionFlags;
import au.com.belnebex.util.navigation.MainTab;

public class HomeScreenBannerView extends FrameLayout
{
    private ViewFinder viewFinder;
    private FragmentActivity host;

    private RelativeLayout widgetLayout;
    private ImageView bgImage, fgImage;

    public HomeScreenBannerView(Context context)
    {
        super( context );
        bindViews();
    }

    public HomeScreenBannerView(Context context, AttributeSet attrs)
    {
        super( context, attrs );
        bindViews();
    }

    public HomeScreenBannerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super( context, attrs, defStyleAttr );
        bindViews();
    }

    private void setupClickListener()
    {
        widgetLayout.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // host is assigned before setupClickListener is called, so this check fails only
                // when setup was passed null. The cast below requires the host to be a
                // MainActivity.
                if (host != null)
                {
                    new AnalyticsTracker2( getContext() ).trackEvent(
                            "screen_banner",
                            "homeScreenBanner",
                            "home", "Banner Clicked" );
                    ( (MainActivity) host ).selectTab( MainTab.TAB_SCORE );
                    SessionFlags.bannerClicked = true;
                }
            }
        } );
    }

    public void setup(FragmentActivity host)
    {
        this.host = host;

        // The hidden-banner setting overrides the banner model, and the layout is gone whatever
        // the model holds.
        if ( !CricketApp.getAppSettings().isBannerHidden() )
        {
            HomeScreenBanner homeScreenBanner = CricketApp.getHomeScreenBanner();
            if ( homeScreenBanner != null && homeScreenBanner.getEnabled() )
            {
                // The impression is recorded and the layout made visible before the type is
                // checked. A type other than "screen" leaves the banner shown with no images
                // loaded and no click listener.
                new AnalyticsTracker2( getContext() ).trackEvent( "screen_banner",
                        "homeScreenBanner", "home", "Banner Impression" );
                widgetLayout.setVisibility( View.VISIBLE );

                try
                {
                    // equals is called on getType(), so a null type throws here and is handled by
                    // the catch below.
                    if ( homeScreenBanner.getType().equals( "screen" ) )
                    {
                        ImageLoader.with( this ).load( homeScreenBanner.getBgImage() ).applyDefaultOptions().into( bgImage );
                        ImageLoader.with( this ).load( homeScreenBanner.getFgImage() ).applyDefaultOptions().into( fgImage );
                        setupClickListener();
                    }
                } catch (Exception e)
                {
                    // This runs after the impression was already tracked. Any failure in the type
                    // check, image loading or listener setup hides the banner again.
                    widgetLayout.setVisibility( View.GONE );
                    AppUtils.log( "Error in widget" );
                }

            } else
            {
                widgetLayout.setVisibility( View.GONE );
            }
        } else
        {
            widgetLayout.setVisibility( View.GONE );
        }
    }

    private void bindViews()
    {
        // Passing this as the root attaches the layout to the FrameLayout, which the finds below
        // depend on.
        LayoutInflater.from( getContext() ).inflate( R.layout.home_screen_banner_widget_view, this );
        viewFinder = new ViewFinder( this );
        widgetLayout = viewFinder.find( R.id.rl_home_widget ).as( RelativeLayout.class );
        bgImage = viewFinder.find( R.id.img_bg ).as( ImageView.class );
        fgImage = viewFinder.find( R.id.img_fg ).as( ImageView.class );

    }

}
