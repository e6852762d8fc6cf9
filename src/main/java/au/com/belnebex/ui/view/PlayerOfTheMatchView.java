/*
 * Builds the player-of-the-match card by inflating a profile layout into this RelativeLayout. A
 * host calls onCardClick, which stores the host and the PlayerOfMatchCard and then fills the
 * title, name, runs, wickets, player icon and team logo through one ViewFinder. The player icon
 * and the name both use this view as their click listener and carry the player id as a string tag.
 * Taps go back through onClick to the host's card listener, so clicks do nothing until onCardClick
 * has supplied a host.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import app.match.MatchSummary2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.util.FadeInNetworkImageView;

public class PlayerOfTheMatchView extends RelativeLayout implements OnClickListener, CardClickListener {

	public PlayerOfTheMatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public PlayerOfTheMatchView(Context context) {
		super(context);
		inflateLayout();
	}

	/**
	 * Set only by onCardClick. onClick checks it for null, so taps before the first bind are
	 * ignored.
	 */
	private MatchSummary2 host;
	private MatchSummary2.PlayerOfMatchCard card;
	private ViewFinder holder;

	/**
	 * attachToRoot is true, so the inflated children are added straight under this layout.
	 */
	protected void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_profile_player_of_the_match, this, true);
	}

	/**
	 * When the card has an image URL, the shared image loader fetches it over a fixed backing
	 * colour. Otherwise the generic player drawable is shown. The tag is the player id turned into
	 * a string, for example 42 becomes "42".
	 */
	private void bindPlayerIcon() {
		FadeInNetworkImageView imageView = holder.find(R.id.player_icon).viewAs(FadeInNetworkImageView.class);
		if (!TextUtils.isEmpty(card.getImageUrl())) {
			imageView.setImageUrl(card.getImageUrl(), CricketApp.getImageLoader());
			imageView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
		} else {
			imageView.setBackgroundResource(R.drawable.player_generic);
		}
		holder.find(R.id.player_icon).setOnClickListener(this);
		holder.find(R.id.player_icon).view().setTag(card.getPlayer().id + "");
	}

	private void bindPlayerName() {
		// This is the only binder that checks for a null card. A blank display name hides the name
		// view with INVISIBLE, which keeps its space, and it is then given no click listener or
		// tag.
		if (card == null || TextUtils.isEmpty(card.getPlayer().displayName)) {
			holder.find(R.id.player_name).view().setVisibility(INVISIBLE);
			return;
		}
		holder.find(R.id.player_name).setVisible(false);
		holder.find(R.id.player_name).setText(card.getPlayer().displayName);
		holder.find(R.id.player_name).setOnClickListener(this);
		holder.find(R.id.player_name).view().setTag(card.getPlayer().id + "");
	}

	private void bindRuns() {
		holder.find(R.id.stats1_container).setVisible(false);
		holder.find(R.id.stats1).setText(card.getRuns() + "").setVisible(false);
		holder.find(R.id.status_lbl1).setText("Runs").setVisible(false);
	}

	private void bindTeamLogo() {
		// The team name string is passed to the image view as the image URL.
		String teamLogoUrl = card.getTeamName();
		if (!TextUtils.isEmpty(teamLogoUrl)) {
			holder.find(R.id.team_logo).setVisible(false);
			holder.find(R.id.team_logo).viewAs(FadeInNetworkImageView.class).setImageUrl(teamLogoUrl, CricketApp.getImageLoader());

		} else {
			holder.find(R.id.team_logo).setVisible(true);
		}
	}

	private void bindTitle() {
		holder.find(R.id.card_title).setText("Player of the Match").setVisible(false);
	}

	private void bindWickets() {
		holder.find(R.id.stats2_container).setVisible(false);
		holder.find(R.id.stats2).setText(card.getWickets() + "").setVisible(false);
		holder.find(R.id.status_lbl2).setText("Wickets").setVisible(false);
	}

	/**
	 * This is the bind entry point. The cast needs forCard to be a
	 * MatchSummary2.PlayerOfMatchCard, and a new ViewFinder is built on each call before any
	 * binder runs.
	 */
	@Override
	public void onCardClick(MatchSummary2 host, CardData forCard) {
		this.host = host;
		this.card = (MatchSummary2.PlayerOfMatchCard) forCard;

		holder = new ViewFinder(this);
		bindTitle();
		bindPlayerName();
		bindRuns();
		bindWickets();
		bindPlayerIcon();
		bindTeamLogo();
	}

	/**
	 * Passes the card and the tapped view, either the icon or the name, so the listener can read
	 * the player id tag.
	 */
	@Override
	public void onClick(View view) {
		if (host != null && host.getCardListener() != null) {
			host.getCardListener().onPlayerClick(card, view);
		}
	}
}
