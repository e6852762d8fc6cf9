/*
 * Header row for a fallen wicket in commentary: it shows the dismissed batsman's photo, name, a
 * dismissal and fall-of-wicket line, and five batting figures. bindWicket hides the whole view
 * unless it gets a wicket and the switch-team-inning flag is true. Otherwise it fills each part
 * through the small setters below.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.InningBatsmanWicket;
import au.com.belnebex.api.model.azure.InningBatsman;
import au.com.belnebex.util.FadeInNetworkImageView;

import java.util.Locale;

public class CommentaryWicketHeaderV2 extends RelativeLayout {
	private static final String TAG = CommentaryWicketHeaderV2.class.getSimpleName();

	private ViewFinder binding;

	public CommentaryWicketHeaderV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_commentary_wicket_header, this, true);
		binding = new ViewFinder(this);
	}

	/**
	 * Joins the two parts with two spaces, and either part may be empty. For example, "lbw" and
	 * "3-87" give "lbw  Fow: 3-87", while "3-87" alone gives "Fow: 3-87".
	 */
	private void setDismissalInfo(String dismissalInfo, String wicketInfo) {
		StringBuilder sb = new StringBuilder("");
		if (!TextUtils.isEmpty(dismissalInfo)) {
			sb.append(dismissalInfo);
		}
		if (!TextUtils.isEmpty(wicketInfo)) {
			if (sb.length() > 0) {
				sb.append("  ");
			}
			sb.append("Fow: " + wicketInfo);
		}

		binding.id(R.id.player_style).text(sb.toString());
	}

	private void setupBatsmanImage(String imgUrl) {
		FadeInNetworkImageView imgView = binding.id(R.id.player_icon).viewAs(FadeInNetworkImageView.class);
		if (!TextUtils.isEmpty(imgUrl)) {
			imgView.setImageUrl(imgUrl, CricketApp.getImageLoader());
			// The background colour sits behind the image while it loads.
			imgView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
		} else {
			// With no URL, the earlier image is cleared and the placeholder background is set.
			imgView.setImageUrl(null, CricketApp.getImageLoader());
			imgView.setBackgroundResource(R.drawable.player_generic);
		}
	}

	/**
	 * An empty or null name clears the text, so a reused view does not keep an earlier name.
	 */
	private void setupBatsmanName(String name) {
		if (!TextUtils.isEmpty(name)) {
			binding.id(R.id.player_name).text(name);
		} else {
			binding.id(R.id.player_name).text("");
		}
	}

	public void bindWicket(InningBatsmanWicket wicket, boolean isSwitchTeamInning) {
		if (wicket == null || !isSwitchTeamInning) {
			binding.gone(true);
		} else {
			binding.gone(false);
			setupBatsmanImage(wicket.imageUrl);
			setupBatsmanName(wicket.name);
			// batsman is dereferenced without a null check, so a wicket with no batsman throws
			// here.
			InningBatsman batsman = wicket.batsman;
            // The fall of wicket is built as order-runs, so the third wicket at 87 gives "3-87";
            // with no wicket detail the Fow part is left out.
            String inningInfo = (wicket.wicket != null) ? (wicket.wicket.order + "-" + wicket.wicket.runs) : "";
			setDismissalInfo(batsman.dismissalText, inningInfo);
			setupRuns("" + batsman.runsScored);
			setupBalls("" + batsman.ballsFaced);
			setupFourHits(batsman.foursScored);
			setupSixHits(batsman.sixesScored);
			// Two decimals in the device locale, so 87.5 gives "87.50", or "87,50" where a comma
			// is the decimal mark.
			setupStrikeRate(String.format(Locale.getDefault(), "%.2f", Double.valueOf(batsman.strikeRate)));
		}
	}

	/**
	 * stats1 to stats5 hold runs, balls, fours, sixes and strike rate, in that order.
	 */
	private void setupBalls(String balls) {
		binding.id(R.id.stats2).text(balls);
	}

	private void setupFourHits(int i) {
		binding.id(R.id.stats3).text("" + i);
	}

	private void setupRuns(String runs) {
		binding.id(R.id.stats1).text(runs);
	}

	private void setupSixHits(int i) {
		binding.id(R.id.stats4).text("" + i);
	}

	private void setupStrikeRate(String strikeRate) {
		binding.id(R.id.stats5).text(strikeRate);
	}

}
