/*
 * Shows the extras and totals row for one innings. bind takes the innings at the given index from
 * the loader, so the index must be within the loader's innings. It fills the total overs, using
 * "0" when the overs text is empty. The extras breakdown is shown as wides, no balls, byes and leg
 * byes inside a string resource. The total is written as wickets then runs, for example 3 wickets
 * and 187 runs give "3 - 187", and the extras total goes in its own field.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Inning;

import app.match.ScorecardLoader;

public class ExtrasScorecardView extends LinearLayout {

    private ViewFinder binder;

    public ExtrasScorecardView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_scorecard_batsmen_extras, this, true);
        binder = new ViewFinder(this);
    }

    public View bind(ScorecardLoader scorecardLoader, int index) {
        Inning inning = scorecardLoader.getInnings().get(index);
        binder.id(R.id.total_overs_text).text(getContext().getString(R.string.scorecard_batsmen_total_overs, TextUtils.isEmpty(inning.oversBowled) ? "0" : inning.oversBowled));
        binder.id(R.id.extra_text).text(getContext().getString(R.string.scorecard_batsmen_extras, String.valueOf(inning.wideBalls), String.valueOf(inning.noBalls), String.valueOf(inning.byesRuns), String.valueOf(inning.legByesRuns)));
        String fallOfWickets = String.valueOf(inning.numberOfWicketsFallen);
        String totalRuns = String.valueOf(inning.runsScored);
        String totalString = fallOfWickets + " - " + totalRuns;
        binder.id(R.id.total_value).text(totalString);
        String extrasValue = String.valueOf(inning.totalExtras);
        binder.id(R.id.extra_value).text(extrasValue);
        return this;
    }

}
