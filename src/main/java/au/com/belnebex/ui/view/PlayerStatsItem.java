/*
 * Row view that inflates the player stats item layout into this LinearLayout and keeps a
 * ViewFinder over the result for finding its child views.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.R;

public class PlayerStatsItem extends LinearLayout {

	private static final String TAG = PlayerStatsItem.class.getSimpleName();
	private ViewFinder holder;

	public PlayerStatsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	private void inflateLayout() {
		// With a non-null root and no flag, the inflater attaches the layout to this view.
		LayoutInflater.from(getContext()).inflate(R.layout.view_player_stats_item, this);
		holder = new ViewFinder(this);
	}
}
