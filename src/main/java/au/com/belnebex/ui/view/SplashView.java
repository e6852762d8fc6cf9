/*
 * Shows a splash image whose URL is stored in AppPreferences, loading it through Glide from cache
 * only, so this request never goes to the network. On a cache miss the bundled drawable is shown
 * and the same URL is fetched in the background, filling the cache for a later loadSplash call. An
 * empty or "DISABLED" URL leaves the layout's own image in place, and any exception is logged with
 * the image left unchanged.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.core.GlideHelper;
import app.prefs.AppPreferences;

import au.com.belnebex.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.log.Logger;

public class SplashView extends FrameLayout {

    private static final String TAG = SplashView.class.getSimpleName();
    private ImageView splashImage;
    private ViewFinder viewFinder;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_splash, this);
        viewFinder = new ViewFinder(this);
        splashImage = viewFinder.find(R.id.splash).castTo(ImageView.class);
    }

    public void loadSplash() {
        try {
            final String url = AppPreferences.getInstance(getContext()).getSplashUrl();
            // Don't do anything if it's not set.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // handle disable splash request
            if (url.equalsIgnoreCase("DISABLED")) {
                return;
            }

            // centerCrop fits the image to the view, and onlyRetrieveFromCache makes this request
            // fail rather than download when the URL is not cached yet.
            GlideHelper.getRequestManager(getContext())
                    .load(url)
                    .centerCrop()
                    .apply(new RequestOptions().onlyRetrieveFromCache(true))
                    .error(R.drawable.bg_splash_ashes_mobile)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // submit downloads into Glide's cache at the image view's current size
                            // without displaying anything.
                            GlideHelper.getRequestManager(getContext())
                                    .load(url)
                                    .submit(splashImage.getWidth(), splashImage.getHeight());
                            // Returning false lets Glide carry on and show the error drawable in
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                boolean isFirstResource) {
                            // Returning false lets Glide set the loaded drawable into splashImage
                            // itself.
                            return false;
                        }
                    })
                    .into(splashImage);
        } catch (Exception e) {
            Logger.i(TAG, "Error loading new url, fallback to existing image" + e.toString());
        }
    }
}
