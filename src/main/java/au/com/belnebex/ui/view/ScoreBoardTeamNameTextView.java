/*
 * A text view for team names on the scoreboard. setTypeFaceForTheme switches between a font asset
 * bundled in the app, for the default theme, and the system bold typeface.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.bralevik.common.ui.widget.OMTextView;

public class ScoreBoardTeamNameTextView extends OMTextView {

	public ScoreBoardTeamNameTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setName(String name) {
	    setText(name);
	}

	public void setTypeFaceForTheme(boolean isDefault) {
	    if (isDefault) {
	        // Loads the font from the assets every time it is called. Nothing is cached.
	        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/berthold-city-medium.ttf"));
	    } else {
	        setTypeface(Typeface.DEFAULT_BOLD);
	    }
    }
}
