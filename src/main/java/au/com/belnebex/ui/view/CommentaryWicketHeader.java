/*
 * Header for a batsman in the commentary. bind either sets the whole view's flag one way when
 * there is no batsman to show, or sets it the other way and fills the portrait, name, how-out line
 * and five stat cells. The tablet check is made once at inflation and decides whether the portrait
 * frame is tinted and whether fall-of-wicket text joins the how-out line.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.DeviceUtils;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

public class CommentaryWicketHeader extends RelativeLayout {
	private static final String TAG = CommentaryWicketHeader.class
			.getSimpleName();
	private ViewFinder viewBinder;
	private boolean isTablet;
	private Context context;

	public CommentaryWicketHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public CommentaryWicketHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CommentaryWicketHeader(Context context) {
		super(context);
		this.context=context;
		initView();
	}

	private void initView() {
		// Checked once, so the tablet choices stay fixed for this view's life.
		isTablet = DeviceUtils.isTablet(getContext());
        LayoutInflater.from(getContext()).inflate(
				R.layout.view_commentary_wicket_header, this, true);
		viewBinder = new ViewFinder(this);
	}

	public void bind(LiveMatchResponse.Batsman batsman, boolean hasBatsman) {
		// hasBatsman lets a caller clear the header even while holding a batsman object.
		if (batsman == null || !hasBatsman) {
			viewBinder.isVisible(true);
		} else {
			viewBinder.isVisible(false);
			setupBatsmanImage(batsman.imageURL);
			setupBatsmanName(batsman.name);
			setupHowOut(batsman.howOut, batsman.fallOfWicket);
			setupRuns(batsman.runs);
			setupBalls(batsman.ballsFaced);
			setupFourHits(batsman.fours);
			setupSixHits(batsman.sixers);
			setupStrikeRate(batsman.strikeRate);
		}
	}

	private void setupBatsmanImage(String imageUrl) {
		// Only the tablet path tints the crop frame; the old filter is cleared first so tints do
		// not stack.
		if(isTablet){
			ImageView imageView = viewBinder.bind(R.id.circular_crop_img)
					.view(ImageView.class);
			imageView.clearColorFilter();
			imageView.setColorFilter((BitmapUtils.getColor(getContext(),
					R.color.sb_grey_bg)), PorterDuff.Mode.MULTIPLY);
		}

		FadeInNetworkImageView view = viewBinder.bind(R.id.player_icon).view(
				FadeInNetworkImageView.class);
		// With a URL the portrait loads over a solid colour; without one the generic player
		// drawable is used.
		if (!TextUtils.isEmpty(imageUrl)) {
			view.setImageUrl(imageUrl, CricketApp.getImageLoader());
			view.setBackgroundColor(
					getResources().getColor(R.color.tab_pid_text_bg));
		} else {
			view.setBackgroundResource(R.drawable.player_generic);
		}
	}

	private void setupBatsmanName(String name) {
		if (!TextUtils.isEmpty(name)) {
			viewBinder.bind(R.id.player_name).setText(name);
		} else {
			viewBinder.bind(R.id.player_name).setText("");
		}
	}

	/**
	 * On phones, howOut "c Fielder b Bowler" with fallOfWicket "3-45" gives "c Fielder b Bowler
	 * Fow: 3-45". With no howOut the two-space gap is skipped, giving "Fow: 3-45". Tablets show
	 * only the how-out text.
	 */
	private void setupHowOut(String howOut, String fallOfWicket) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("");
		if (!TextUtils.isEmpty(howOut)) {
			stringBuilder.append(howOut);
		}

		if (!(isTablet)) {
			if (!TextUtils.isEmpty(fallOfWicket)) {
				if (stringBuilder.length() > 0) {
					stringBuilder.append("  ");
				}
				stringBuilder.append("Fow: " + fallOfWicket);
			}
		}

		viewBinder.bind(R.id.player_style).setText(stringBuilder.toString());

	}

	/**
	 * Each cell puts its label on one line and the value on the next, e.g. "R\n45". A null string
	 * here would show as "null".
	 */
	private void setupRuns(String runs) {
		viewBinder.bind(R.id.stats1).setText("R\n" + runs);
	}

	private void setupBalls(String balls) {
		viewBinder.bind(R.id.stats2).setText("B\n" + balls);
	}

	/**
	 * fours and sixes are ints, so zero prints as "0" rather than being blank.
	 */
	private void setupFourHits(int fours) {
		viewBinder.bind(R.id.stats3).setText("4s\n" + fours);
	}

	private void setupSixHits(int sixes) {
		viewBinder.bind(R.id.stats4).setText("6s\n" + sixes);
	}

	private void setupStrikeRate(String strikeRate) {
		viewBinder.bind(R.id.stats5).setText("SR\n" + strikeRate);
	}
}
