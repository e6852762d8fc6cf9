/*
 * Plays an external media URL inside a WebViewFragment, taking the URL and title from the
 * launching intent. Back presses move back through the web view's history before leaving the
 * screen. When the intent carries a rewards notification, a congratulations dialog is shown over
 * the video.
 */
package au.com.belnebex.ui;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;
import app.fragments.WebViewFragment;
import app.obsalor.CongratulationsDialog;
import au.com.belnebex.components.matchday.WISDKHelper;

public class WebViewVideoActivity extends WebViewActivity {

    private WebViewFragment videoFragment;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Do nothing
        return true;
    }

    /**
     * Depends on videoFragment having been created in onCreate, because each back press asks it
     * first.
     */
    @Override
    public void onBackPressed() {
        if(videoFragment.canGoBack())
            videoFragment.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extras are read before super.onCreate, and the same bundle is later used to detect
        // the notification type.
        Bundle bundle = getIntent().getExtras();

        String mediaUrl = getIntent().getStringExtra("media_external_url");
        boolean isVerdict = getIntent().getBooleanExtra("verdict", false);
        boolean shouldDisableWebViewBack = false;
        boolean ignoreTitle = false;

        super.onCreate(savedInstanceState);
        videoFragment = (WebViewFragment)
                Fragment.instantiate(this, WebViewFragment.class.getName());
        Bundle args = new Bundle();
        args.putString("title", getIntent().getStringExtra("title"));
        args.putString("url", mediaUrl);
        // The fragment always receives verdict false; the intent's verdict flag only decides
        // whether the toolbar stays visible.
        args.putBoolean("verdict", false);
        args.putBoolean("disable_web_view_back", shouldDisableWebViewBack);
        args.putBoolean("ignore_title", ignoreTitle);
        videoFragment.setArguments(args);
        showFragment(videoFragment);

        if(!isVerdict) {
            setToolbarVisible(false);
        }

        WISDKHelper.Type mediaType =
                WISDKHelper.getNotificationType(bundle);
        // For rewards notifications, the dialog takes its image and detail text from the intent
        // extras.
        if(mediaType == WISDKHelper.Type.REWARDS) {
            CongratulationsDialog.PrizeArgs builder =
                    CongratulationsDialog.PrizeArgs.create();
            builder.setImageUrl2(bundle.getString("media_thumbnail_url"));
            builder.setTitle(getString(R.string.txt_pb_congratulation));
            builder.setInfo(bundle.getString("detail"));
            builder.show(this);
        }
    }

}
