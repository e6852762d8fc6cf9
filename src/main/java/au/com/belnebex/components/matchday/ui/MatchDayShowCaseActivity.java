/*
 * Full-screen overlay that highlights the match-day tile over a blurred background image, then
 * fades in a "got it" hint. onCreate sets RESULT_OK up front, so any way of closing returns OK to
 * the caller. onGotItShown hides the hint and places the tile at the caller's vertical offset.
 * animateGotIt then fades the hint in, and once the fade ends it calls the tile's setup again with
 * false. Back, the dismiss listener and a tap on the tile all finish the activity.
 */
package au.com.belnebex.components.matchday.ui;

import au.com.belnebex.ui.helper.ViewFinder;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import au.com.belnebex.R;
import au.com.belnebex.components.home.ui.MatchDayTileView;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;

public class MatchDayShowCaseActivity extends BaseActivity {

	private final long delayMs = 300;

	private ViewFinder viewFinder;

	/**
	 * The background is loaded from a file whose name comes in the "blurred_image" extra. A
	 * missing name or a failed load leaves the layout's default image.
	 */
	private void loadBlurredBackground() {
		String imageFilename = getIntent().getStringExtra("blurred_image");
		if (!TextUtils.isEmpty(imageFilename)) {
			Bitmap blurredImage = BitmapUtils.loadBitmapFromFile(this, imageFilename);
			if (blurredImage != null) {
				viewFinder.id(R.id.blur_img).image(blurredImage);
			}
		}
	}

	/**
	 * Left empty so this overlay doesn't change the screen orientation the way the base class
	 * does.
	 */
	@Override
	public void lockLandscape() {
	}

	@Override
	public void unlockOrientation() {
	}

	/**
	 * Routes back through closeShowCase instead of the default back handling.
	 */
	@Override
	public void onBackPressed() {
		closeShowCase();
	}

	/**
	 * Returns false, turning off the base class's background login for this overlay.
	 */
	@Override
	protected boolean isBackgroundLoginEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_day_showcase);
		viewFinder = new ViewFinder(this);

		// Set before anything can finish the activity, so every exit path reports RESULT_OK.
		setResult(RESULT_OK);

		onGotItShown();
		loadBlurredBackground();

		// setup events
		viewFinder.setOnClickListener(v -> onDismissClicked(v));
	}

	private void closeShowCase() {
		finish();
	}

	private void onDismissClicked(View view) {
		closeShowCase();
	}

	private void onTileClicked(View view) {
		// dismiss
		finish();
	}

	private void onGotItShown() {
		viewFinder.id(R.id.got_it).gone(true);
		setupTileOffset();
	}

	/**
	 * The tile's vertical position comes from the "MD_TILE_Y_OFFSET" extra, or defaults to half
	 * the longer screen side; a 1080x1920 screen gives 1920 >> 1 = 960. That height is given to
	 * the offset_placer view so the tile below it lines up with the original tile.
	 */
	private void setupTileOffset() {
		Point point = AppUtils.getScreenSize(this);
		int defaultOffset = Math.max(point.x, point.y) >> 1;

		int tileYOffset = getIntent().getIntExtra("MD_TILE_Y_OFFSET", defaultOffset);
		// calculate relative position
		View offsetPlacer = viewFinder.id(R.id.offset_placer).getView();
		ViewGroup.LayoutParams params = offsetPlacer.getLayoutParams();
		if (params != null) {
			// Without layout params the placer keeps its layout height and the offset is ignored.
			params.height = tileYOffset;
		}

		viewFinder.id(R.id.tip_container).gone(false);
		viewFinder.id(R.id.matchday_tile).getViewAs(MatchDayTileView.class).setup(view -> {
			onTileClicked(view);
		});

		// trigger fade in of "got it"
		animateGotIt();
	}

	private void animateGotIt() {
		final TextView gotItView = viewFinder.id(R.id.got_it).getViewAs(TextView.class);
		// underline text
		gotItView.setPaintFlags(gotItView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// Runs from fully transparent to opaque over 300 ms after a 900 ms delay. setFillAfter
		// keeps it opaque once finished.
		Animation fadeInGotIt = new AlphaAnimation(0f, 1f);
		fadeInGotIt.setDuration(300L);
		fadeInGotIt.setStartOffset(900L);
		fadeInGotIt.setFillAfter(true);
		fadeInGotIt.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// ensure visible
				gotItView.setAlpha(1);
				viewFinder.id(R.id.got_it).gone(false);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewFinder.id(R.id.matchday_tile).getViewAs(MatchDayTileView.class).setup(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// initiate animation
		gotItView.startAnimation(fadeInGotIt);
	}
}
