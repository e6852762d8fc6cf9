/*
 * Shows the fixture currently selected in MatchDayManager as a tile with both team logos, and
 * every 15 seconds sweeps a light view across it. A single lambda, flashRunnable, is the timer
 * callback. showFlashLightAnimation runs one sweep and schedules the next one, so the sweep
 * repeats itself while a handler exists. The handler is created in bindFixture only once a fixture
 * is found. Attaching, detaching and setup(boolean) start or stop the timer, and a click opens the
 * match-day screen for the selected fixture before notifying any external listener.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.GlideHelper;

import au.com.belnebex.R;

public class MatchDayTileView extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = MatchDayTileView.class.getSimpleName();
    /**
     * Delay in milliseconds between sweeps, also used for the first sweep after binding or
     * attaching.
     */
    private final long flashIntervalMs = 15000;
    /**
     * Stays null until bindFixture finds a fixture; every timer entry point checks for null, so a
     * tile without a fixture never flashes.
     */
    private Handler handler;
    private View.OnClickListener externalClickListener;
    private au.com.belnebex.ui.helper.ViewFinder viewBinder;
    /**
     * Kept in a field so removeCallbacks can match the exact instance that was posted.
     */
    private Runnable flashRunnable = () -> onFlashTimer();

    public MatchDayTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_matchday_tile, this);
        viewBinder = new au.com.belnebex.ui.helper.ViewFinder(this);
        viewBinder.setOnClickListener(this);
    }

    private static void startViewAnimation(View v, Animation a) {
        v.startAnimation(a);
    }

    private void showFlashLightAnimation() {
        au.com.belnebex.util.AppUtils.trackScreen("@#$:--: showFlashLightAnimation+++");
        if (handler != null) {
            au.com.belnebex.util.AppUtils.trackScreen("@#$:--: showFlashLightAnimation--");
            // Runs the sweep, clears the pending callback, then posts again, so the next sweep
            // starts 15 s after this one.
            runFlashAnimation();
            handler.removeCallbacks(flashRunnable);
            handler.postDelayed(flashRunnable, flashIntervalMs);
        }
    }

    private void runFlashAnimation() {
        View v = viewBinder.find(R.id.light_view).getView();
        // Kept invisible until the animation starts. The listener below shows it on start and
        // hides it again on end.
        v.setVisibility(INVISIBLE);
        int screenWidth = au.com.belnebex.util.AppUtils.getScreenWidth(getContext());
        // Moves along x from minus the view's width to the screen width plus the view's width,
        // with y fixed. For example, a 100 px view on a 1080 px screen goes from -100 to 1180 over
        // 1500 ms, so it begins and ends fully off screen.
        Animation a = new TranslateAnimation(
                Animation.ABSOLUTE, -v.getWidth(),
                Animation.ABSOLUTE, screenWidth + v.getWidth(),
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f
        );
        a.setDuration(1500);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        handler.post(() -> startViewAnimation(v, a));
    }

    public void bindFixture() {
        // The selected fixture is read fresh on every call rather than cached on the tile.
        au.com.belnebex.api.model.azure.Fixture selectedFixture = app.matchday.MatchDayManager.getInstance().getSelectedFixture();
        if (selectedFixture == null) {
            // With no fixture the tile is hidden and no handler is created.
            viewBinder.setGone(true);
        } else {
            if (handler == null)
                handler = new Handler();
            app.fixture.FixtureDisplay matchController = new app.fixture.FixtureDisplay(selectedFixture);
            GlideHelper.getRequestManager(this).load(matchController.getHomeTeamLogoUrl()).centerCrop().into(viewBinder.find(R.id.home_team_logo).getView(ImageView.class));
            GlideHelper.getRequestManager(this).load(matchController.getAwayTeamLogoUrl()).centerCrop().into(viewBinder.find(R.id.away_team_logo).getView(ImageView.class));
            viewBinder.setGone(false);
            // Schedules the first sweep 15 s after binding.
            handler.postDelayed(flashRunnable, flashIntervalMs);
        }
    }

    @Override
    public void onAttachedToWindow() {
        au.com.belnebex.util.AppUtils.trackScreen("@#$:--: onAttachedToWindow");
        if (handler != null) {
            // Restarts the timer when the tile returns to a window.
            handler.postDelayed(flashRunnable, flashIntervalMs);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        // The match-day screen opens for the selected fixture first, then the external listener is
        // called with the tile as the view.
        au.com.belnebex.components.matchday.ui.MatchDayActivity.startWithFixture(getContext(), app.matchday.MatchDayManager.getInstance().getSelectedFixture());
        if (externalClickListener != null)
            externalClickListener.onClick(this);
    }

    @Override
    public void onDetachedFromWindow() {
        au.com.belnebex.util.AppUtils.trackScreen("@#$:--: onDetachedFromWindow");
        if (handler != null) {
            // Stops pending sweeps while the tile is off screen.
            handler.removeCallbacks(flashRunnable);
        }
        super.onDetachedFromWindow();
    }

    public void setup(boolean isOnUpdate) {
        if (handler != null) {
            // An update stops the timer, and any other call schedules a sweep 15 s later.
            if (isOnUpdate) {
                handler.removeCallbacks(flashRunnable);
            } else {
                handler.postDelayed(flashRunnable, flashIntervalMs);
            }
        }
    }

    public void setup(OnClickListener externalClickListener) {
        // The listener is stored before binding, so it is ready by the time a click can arrive.
        this.externalClickListener = externalClickListener;
        bindFixture();
    }

    private void onFlashTimer() {
        showFlashLightAnimation();
    }

}
