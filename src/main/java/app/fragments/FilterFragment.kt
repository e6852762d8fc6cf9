/*
 * Lets the user edit a FilterTeams model for match lists (gender, a format code and followed
 * teams) and hands it back to the hosting activity. onCreateContentView reads the model from the
 * "TeamData" argument, inflates and caches the views, paints them from the model through
 * refreshViews, then wires the listeners. Format taps go through updateFormat, which stores the
 * code and restyles all four format icons and labels. Team choice is delegated to
 * ClubSelectionActivity under request code 121 and comes back through onActivityResult. Apply
 * copies the radio choice into the model, returns it with RESULT_OK under "TeamsData" and finishes
 * the activity, while close finishes without setting a result.
 */
package app.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.AnalyticsTracker
import au.com.belnebex.R
import au.com.belnebex.social.FilterTeams
import au.com.belnebex.social.FollowedTeam
import au.com.belnebex.ui.ClubSelectionActivity

/**
 * Every view field is lateinit and assigned only in inflateViews, so handlers and refreshes here
 * may run only after onCreateContentView has inflated the layout.
 */
class FilterFragment : BaseListFragment() {

    private lateinit var teamContainer: ConstraintLayout
    /**
     * Root of the inflated layout. It is returned from onCreateContentView, and every other view
     * is looked up inside it.
     */
    private lateinit var matchView: View

    //buttons
    private lateinit var closeButton: ImageView
    private lateinit var allMatchesButton: ImageView
    private lateinit var testMatchesButton: ImageView
    private lateinit var onedayMatchesButton: ImageView
    private lateinit var t20MatchesButton: ImageView
    private lateinit var resetButton: TextView
    private lateinit var applyButton: Button

    //texts
    private lateinit var selectedTeams: TextView
    private lateinit var allFormatsText: TextView
    private lateinit var testText: TextView
    private lateinit var onedayText: TextView
    private lateinit var tText: TextView

    //gender
    private lateinit var genderGroup: RadioGroup
    private lateinit var genderAll: RadioButton
    private lateinit var genderMale: RadioButton
    private lateinit var genderFemale: RadioButton

    //model
    private lateinit var filterTeams: FilterTeams

    /**
     * Opens the club picker with the current followed teams passed along. 121 is the request code
     * that onActivityResult checks, so the two values must stay equal.
     */
    private fun openClubSelection(view: View) {
        startActivityForResult(
                ClubSelectionActivity.newIntent(
                    requireContext(),
                    true,
                    true,
                    filterTeams.followedTeams
                ), 121
        )
    }

    override fun loadData(context: Context) {
    }

    /**
     * Gender is read from the radio group only here, at apply time. The all button maps to an
     * empty string, male maps to "male", and any other checked id maps to "female".
     */
    private fun applyFilters(view: View) {
        val checked = genderGroup.checkedRadioButtonId
        when {
            checked == genderAll.id -> filterTeams.gender = ""
            checked == genderMale.id -> filterTeams.gender = "male"
            else -> filterTeams.gender = "female"
        }

        // The whole model travels back as a single extra under "TeamsData", so FilterTeams must
        // remain serializable.
        val intent = Intent().apply {
            putExtra("TeamsData", filterTeams)
        }
        // activity is null once the fragment is detached, and then no result is set and nothing
        // finishes.
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    private fun closeFilters(view: View) {
        activity?.finish()
    }

    /**
     * Replaces the model with a fresh FilterTeams and repaints every control from it, so the
     * screen shows whatever defaults that class starts with.
     */
    private fun resetFilters(view: View) {
        filterTeams = FilterTeams()
        refreshViews()
    }

    /**
     * Swaps in a fresh model without calling refreshViews, so the controls keep showing the
     * previous choices.
     */
    private fun clearFilters(view: View) {
        filterTeams = FilterTeams()
    }

    private fun selectAllFormats(view: View) {
        updateFormat(0)
    }

    private fun selectOneDayFormat(view: View) {
        updateFormat(2)
    }

    private fun selectT20Format(view: View) {
        updateFormat(3)
    }

    private fun selectTestFormat(view: View) {
        updateFormat(1)
    }

    private fun onGenderChanged(button: CompoundButton, value: Boolean) {
    }

    /**
     * Listeners are attached after the first refreshViews, so the initial radio check does not
     * reach onGenderChanged. resetButton is given two click listeners in turn, and a view keeps
     * only its last one, so a tap runs resetFilters.
     */
    private fun bindListeners() {
        teamContainer.setOnClickListener { openClubSelection(it) }
        closeButton.setOnClickListener { closeFilters(it) }
        resetButton.setOnClickListener { clearFilters(it) }
        allMatchesButton.setOnClickListener { selectAllFormats(it) }
        onedayMatchesButton.setOnClickListener { selectOneDayFormat(it) }
        t20MatchesButton.setOnClickListener { selectT20Format(it) }
        testMatchesButton.setOnClickListener { selectTestFormat(it) }
        genderAll.setOnCheckedChangeListener(this::onGenderChanged)
        applyButton.setOnClickListener { applyFilters(it) }
        resetButton.setOnClickListener { resetFilters(it) }
    }

    private fun inflateViews(inflater: LayoutInflater) {
        // Inflated without a parent; the root is handed back to the base fragment from
        // onCreateContentView.
        matchView = inflater.inflate(R.layout.fragment_filters, null)

        teamContainer = matchView.findViewById(R.id.teams_container)

        //texts
        selectedTeams = matchView.findViewById(R.id.selected_teams)
        allFormatsText = matchView.findViewById(R.id.all_formats)
        testText = matchView.findViewById(R.id.test_text)
        onedayText = matchView.findViewById(R.id.oneday_text)
        tText = matchView.findViewById(R.id.t_text)

        //buttons
        closeButton = matchView.findViewById(R.id.cross_button)
        genderGroup = matchView.findViewById(R.id.radiogroup_gender)
        allMatchesButton = matchView.findViewById(R.id.all_matches)
        testMatchesButton = matchView.findViewById(R.id.test_matches)
        onedayMatchesButton = matchView.findViewById(R.id.oneday_matches)
        t20MatchesButton = matchView.findViewById(R.id.t20_matches)
        resetButton = matchView.findViewById(R.id.reset_button)

        //gender
        genderAll = matchView.findViewById(R.id.gender_all)
        genderMale = matchView.findViewById(R.id.gender_male)
        genderFemale = matchView.findViewById(R.id.gender_female)

        //apply
        applyButton = matchView.findViewById(R.id.button_edit_teams)
    }

    // format codes: 0 = all, 1 = test, 2 = one day, 3 = T20
    @SuppressLint("NewApi")
    private fun updateFormat(format: Int) {
        // The code is stored before any restyling, so a value outside 0 to 3 is still kept in the
        // model but leaves every icon and label unchanged.
        filterTeams.format = format
        // Each branch sets all four icons and all four label colours, so exactly one format shows
        // its selected drawable and black text while the others get the plain drawable and
        // player_row_grey. For example, code 2 sets ic_oneday_selected and turns onedayText black.
        when (format) {
            0 -> {
                allMatchesButton.setImageResource(R.drawable.ic_all_selected)
                onedayMatchesButton.setImageResource(R.drawable.ic_odi)
                t20MatchesButton.setImageResource(R.drawable.ic_twenty)
                testMatchesButton.setImageResource(R.drawable.ic_test)
                allFormatsText.setTextColor(Color.BLACK)
                // activity!! throws if the fragment is not attached, so updateFormat must run only
                // while the fragment is attached, as it does from onCreateContentView and the
                // click handlers.
                onedayText.setTextColor(activity!!.getColor(R.color.player_row_grey))
                tText.setTextColor(activity!!.getColor(R.color.player_row_grey))
                testText.setTextColor(activity!!.getColor(R.color.player_row_grey))
            }

            1 -> {
                allMatchesButton.setImageResource(R.drawable.ic_all)
                onedayMatchesButton.setImageResource(R.drawable.ic_odi)
                t20MatchesButton.setImageResource(R.drawable.ic_twenty)
                testMatchesButton.setImageResource(R.drawable.ic_test_selected)
                onedayText.setTextColor(activity!!.getColor(R.color.player_row_grey))
                tText.setTextColor(activity!!.getColor(R.color.player_row_grey))
                testText.setTextColor(Color.BLACK)
                allFormatsText.setTextColor(activity!!.getColor(R.color.player_row_grey))
            }

            2 -> {
                allMatchesButton.setImageResource(R.drawable.ic_all)
                onedayMatchesButton.setImageResource(R.drawable.ic_oneday_selected)
                t20MatchesButton.setImageResource(R.drawable.ic_twenty)
                testMatchesButton.setImageResource(R.drawable.ic_test)
                onedayText.setTextColor(Color.BLACK)
                tText.setTextColor(activity!!.getColor(R.color.player_row_grey))
                testText.setTextColor(activity!!.getColor(R.color.player_row_grey))
                allFormatsText.setTextColor(activity!!.getColor(R.color.player_row_grey))
            }

            3 -> {
                allMatchesButton.setImageResource(R.drawable.ic_all)
                onedayMatchesButton.setImageResource(R.drawable.ic_odi)
                t20MatchesButton.setImageResource(R.drawable.ic_t_selected)
                testMatchesButton.setImageResource(R.drawable.ic_test)
                onedayText.setTextColor(activity!!.getColor(R.color.player_row_grey))
                tText.setTextColor(Color.BLACK)
                testText.setTextColor(activity!!.getColor(R.color.player_row_grey))
                allFormatsText.setTextColor(activity!!.getColor(R.color.player_row_grey))
            }
        }
    }

    /**
     * Builds the label by appending each name plus ", " and then cutting the last two characters:
     * teams A and B give "A, B, " and then "A, B". An empty list leaves the string empty and shows
     * ALL. The list is also stored in the model, which keeps the label and the model in step.
     */
    private fun updateSelectedTeams(followedTeams: ArrayList<FollowedTeam>) {
        var followedTeamsString = ""
        for (team in followedTeams) {
            followedTeamsString += team.name + ", "
        }
        val isEmpty = followedTeamsString == ""
        if (isEmpty)
            selectedTeams.text = "ALL"
        else
            selectedTeams.text = followedTeamsString.substring(0, followedTeamsString.length - 2)
        filterTeams.followedTeams = followedTeams
    }

    private fun refreshViews() {
        when {
            // A gender other than "", "male" or "female" matches no branch and leaves the radio
            // group as it was inflated.
            filterTeams.gender == "" -> genderAll.isChecked = true
            filterTeams.gender == "male" -> genderMale.isChecked = true
            filterTeams.gender == "female" -> genderFemale.isChecked = true
        }
        updateFormat(filterTeams.format)

        val followedTeams = filterTeams.followedTeams
        updateSelectedTeams(followedTeams)
    }

    override fun onCreateContentView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View {
        filterTeams = FilterTeams()
        // The cast throws if the "TeamData" argument is missing or is not a FilterTeams, so the
        // caller has to supply it.
        filterTeams = requireArguments().getSerializable("TeamData") as FilterTeams
        // The views must exist before refreshViews and bindListeners touch the lateinit fields;
        // any earlier access throws UninitializedPropertyAccessException.
        inflateViews(inflater!!)
        refreshViews()
        bindListeners()
        toolbar.configure()
        AnalyticsTracker.logScreenView(context, "Filters Screen", "app/matches/matches/filters")
        return matchView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the club picker launched with 121 and confirmed with RESULT_OK are
        // handled. Any other result keeps the earlier team selection.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            // The picker's list is read under "TeamsData". If the extra is missing, the safe calls
            // yield null and the cast to a non-null ArrayList throws. The element type is not
            // checked by this cast.
            val followedTeams = data?.extras?.getSerializable("TeamsData") as ArrayList<FollowedTeam>
            updateSelectedTeams(followedTeams)
        }
    }

}
