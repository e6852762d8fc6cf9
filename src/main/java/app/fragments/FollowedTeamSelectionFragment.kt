/*
 * Lets the user pick teams to follow from a searchable list, in one of three modes chosen by the
 * "title" argument: a favourite-team mode that hands the choice back to the calling activity, a
 * mode that saves on back press, and a default mode with next and skip buttons. Outside the
 * favourite mode the user profile is fetched first through OidcHelper and AccountViewModel, so
 * followed and favourite teams can be preselected before teams load through ForYouViewModel. The
 * sorted allTeams list is expanded into the flat teamModels list the adapter shows. Saving posts
 * the selection to the profile and mirrors it into AppPreferences.
 */
package app.fragments

import app.feed.adapters.TeamsAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.Team
import au.com.belnebex.cricketv2.model.match.TeamsModel
import au.com.belnebex.cricketv2.model.social.FavTeam
import au.com.belnebex.cricketv2.model.social.UserProfileInfo
import au.com.belnebex.social.FollowedTeam
import au.com.belnebex.social.OidcHelper
import au.com.belnebex.social.ResponseStatus
import au.com.belnebex.ui.BaseActivity
import au.com.belnebex.util.AppUtils
import app.core.PendingAction
import app.core.PushTags
import listeners.TeamSelectListener
import net.openid.appauth.AuthorizationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import app.prefs.AppPreferences
import app.viewmodel.AccountViewModel
import app.viewmodel.ForYouViewModel
import app.viewmodel.ViewModelFactory2
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashSet

/**
 * Screen for selecting followed teams in settings or onboarding flow.
 */
class FollowedTeamSelectionFragment : BaseListFragment() {
    /**
     * View references are lateinit and are only assigned in onCreateContentView, so every handler
     * and setup method below needs that method to have run first.
     */
    private lateinit var mNext: TextView
    private lateinit var mSkip: TextView
    private lateinit var mListView: RecyclerView
    private lateinit var mAllTeam: RelativeLayout
    private lateinit var back: ImageButton
    private lateinit var exit: ImageButton
    private lateinit var checkboxAllTeams: CheckBox
    private lateinit var titleView: TextView
    private lateinit var mFLNextSkip: FrameLayout
    private lateinit var headerHolder: ConstraintLayout
    private lateinit var mSearchView: SearchView
    private lateinit var teamAdapter: TeamsAdapter
    /**
     * Teams handed in through the "teams_data" argument in the favourite mode; it is only assigned
     * in that mode or by clearTeamSelection, and populateTeams reads it only in that mode.
     */
    private lateinit var teamsData: ArrayList<FollowedTeam>
    /**
     * Never set to a non-null value within this class, so the onResume branch that checks it only
     * runs if something else assigns it.
     */
    private var pendingAction: Runnable? = null
    /**
     * Both view models are scoped to the activity, not the fragment, so their LiveData and state
     * are shared with any other fragment in the same activity that asks for them.
     */
    private val accountViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ViewModelFactory2())[AccountViewModel::class.java]
    }
    private val teamsViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ViewModelFactory2())[ForYouViewModel::class.java]
    }


    /**
     * Source of truth for selection state: every loaded team, sorted by name, with isSelected 1
     * for chosen teams. The adapter models in teamModels are rebuilt from it after each change.
     */
    private val allTeams: ArrayList<Team> = ArrayList()
    /**
     * Team ids that were selected when the list was loaded. It is not updated as the user toggles
     * teams, so it still holds the original selection when deciding whether an empty selection
     * must be sent to clear a previous one.
     */
    private var selectedTeamIds = ArrayList<Int?>()
    /**
     * Flat list given to the adapter: header models and team models, with team isSelected 1 in the
     * "your teams" section, 2 for the same team repeated in its letter section and 0 for
     * unselected teams.
     */
    private val teamModels = ArrayList<TeamsModel>()
    /**
     * Mode switch for the whole screen, compared against string resources in onCreateContentView,
     * populateTeams, onNextClicked and the back handler.
     */
    private var screenTitle: String = ""
    /**
     * Filled only from the user profile in handleUserProfile; favTeams feed userName(), and
     * followedTeams are preselected by id in populateTeams.
     */
    private val favTeams = ArrayList<FavTeam>()
    private val followedTeams = ArrayList<FollowedTeam>()

    private fun clearStaleTeamPreferences() {
        // Drops the notification tags when the signed-in e-mail no longer matches the notification user.
        if (!TextUtils.isEmpty(AppPreferences.getInstance(activity).oidcEmail) &&
            !TextUtils.isEmpty(AppPreferences.getInstance(activity).notificationUserId) &&
            AppPreferences.getInstance(activity).oidcEmail != AppPreferences.getInstance(activity).notificationUserId) {
            // Both the stored notification team id and the tag set are cleared before the tags are
            // removed from PushTags, and nothing happens when the saved tag set is null or empty.
            val tags = AppPreferences.getInstance(activity).followedTeamsNfIds
            if (tags != null && !tags.isEmpty()) {
                AppPreferences.getInstance(activity).saveFollowedTeamNf("")
                AppPreferences.getInstance(activity).saveFollowedTeamsNfIds(HashSet())
                PushTags.peekInstance().removeTags(tags)
            }
        }
    }

    /**
     * Clears the saved followed team ids and names unconditionally, but touches notification data
     * only when some notification tags are stored, in which case it also removes those tags from
     * PushTags.
     */
    private fun resetTeamPreferences() {
        AppPreferences.getInstance(activity).saveFollowedTeamIds("")
        AppPreferences.getInstance(activity).saveFollowedTeamNames("")
        val tagSet = AppPreferences.getInstance(activity).followedTeamsNfIds
        if (tagSet != null && tagSet.isNotEmpty()) {
            AppPreferences.getInstance(activity).saveFollowedTeamNf("")
            AppPreferences.getInstance(activity).saveFollowedTeamsNfIds(HashSet())
            PushTags.peekInstance().removeTags(tagSet)
        }
    }

    /**
     * Expands profile favourite team names into the team names used in the loaded list: one fixed
     * name maps to two fixed names, and each name in a fixed set of eight gets one entry with
     * menSuffix and one with womenSuffix appended. For example, a favourite named "X", if X is in
     * that set, yields "X Men" and "X Women". Names outside these checks add nothing, and an empty
     * favTeams gives an empty list.
     */
    private fun userName(): List<String> {
        val favTeamName = java.util.ArrayList<String>()
        if (!favTeams.isEmpty()) {
            val favTeamsSize = favTeams.size
            for (favIndi in 0 until favTeamsSize) {
                if (favTeams[favIndi].name.equals("Australian Cricket Team")) {
                    favTeamName.add("Australia Men")
                    favTeamName.add("Australia Women")
                }
                if (favTeams[favIndi].name.equals("Adelaide Strikers")) {
                    favTeamName.add(favTeams[favIndi].name + menSuffix)
                    favTeamName.add(favTeams[favIndi].name + womenSuffix)
                }
                if (favTeams[favIndi].name.equals("Brisbane Heat")) {
                    favTeamName.add(favTeams[favIndi].name + menSuffix)
                    favTeamName.add(favTeams[favIndi].name + womenSuffix)
                }
                if (favTeams[favIndi].name.equals("Hobart Hurricanes")) {
                    favTeamName.add(favTeams[favIndi].name + menSuffix)
                    favTeamName.add(favTeams[favIndi].name + womenSuffix)
                }
                if (favTeams[favIndi].name.equals("Melbourne Renegades")) {
                    favTeamName.add(favTeams[favIndi].name + menSuffix)
                    favTeamName.add(favTeams[favIndi].name + womenSuffix)
                }
                if (favTeams[favIndi].name.equals("Melbourne Stars")) {
                    favTeamName.add(favTeams[favIndi].name + menSuffix)
                    favTeamName.add(favTeams[favIndi].name + womenSuffix)
                }
                if (favTeams[favIndi].name.equals("Perth Scorchers")) {
                    favTeamName.add(favTeams[favIndi].name + menSuffix)
                    favTeamName.add(favTeams[favIndi].name + womenSuffix)
                }
                if (favTeams[favIndi].name.equals("Sydney Sixers")) {
                    favTeamName.add(favTeams[favIndi].name + menSuffix)
                    favTeamName.add(favTeams[favIndi].name + womenSuffix)
                }
                if (favTeams[favIndi].name.equals("Sydney Thunder")) {
                    favTeamName.add(favTeams[favIndi].name + menSuffix)
                    favTeamName.add(favTeams[favIndi].name + womenSuffix)
                }
            }
        }
        return favTeamName
    }

    /**
     * Shows loading and asks OidcHelper for user info; only on success is the profile fetched and
     * observed, which in turn loads the teams. On failure loading is hidden and no team list is
     * requested on this path.
     */
    private fun fetchUserInfo() {
        setLoading(true)
        OidcHelper.getUserInfo(requireActivity(), object : OidcHelper.OidcResponseHandler {
            override fun onSuccess() {
                accountViewModel.fetchUserInfo()
                observeUserProfile()
            }

            override fun onFailure(authException: AuthorizationException?) {
                setLoading(false)
                AppUtils.logMessage(logTag, "onFailure---")
            }
        })
    }

    /**
     * Requests the teams and builds the list when they arrive. The success event runs
     * populateTeams before saveSelectedTeamNames, because the names are read from allTeams, which
     * populateTeams fills. An event whose consumed flag is already set is skipped, so an old state
     * delivered again to a new observer does not rebuild the list twice.
     */
    private fun observeFavouriteTeams() {
        teamsViewModel.fetchTeams("120")
        teamsViewModel.getTeamsStateLiveData().observe(this, { state ->
            if (state == null) return@observe
            // The progress indicator follows the state's showProgress on every emission, before
            // any success or error event is looked at.
            setLoading(state.showProgress)
            // Success and error arrive as one-shot events
            val success = state.listTeams
            if (success != null && !success.consumed) {
                val teams = success.take() as MutableList<Team>?
                if (teams != null) {
                    AppUtils.logMessage(logTag, teams.size.toString())
                    populateTeams(teams)
                    saveSelectedTeamNames()
                }
            }
            val error = state.error
            if (error != null && !error.consumed) {
                // The error is taken only to mark it handled; its content is not used beyond
                // hiding the loading state.
                error.take()
                setLoading(false)
                AppUtils.logMessage(logTag, "")
            }
        })
    }

    /**
     * Must run before observeFavouriteTeams, because populateTeams and rebuildTeamList call
     * teamAdapter, which is lateinit. In the favourite-team mode it also runs after mListView is
     * swapped to the second list, so the adapter is attached to the visible view.
     */
    private fun setupTeamList() {
        mListView.layoutManager = LinearLayoutManager(activity)
        teamAdapter = TeamsAdapter(
            mListView.context,
            object : TeamSelectListener {
                override fun onTeamSelected(model: TeamsModel) {
                    // The adapter's model is matched against teamModels, not against the filtered
                    // list, so the selection change is applied to the full data even while a
                    // search is active.
                    updateTeamSelection(teamModels, model)

                    // Clearing the query resets the adapter filter through onQueryTextChange, so
                    // the rebuilt list is shown unfiltered.
                    mSearchView.setQuery("", false)
                    mSearchView.clearFocus()
                }
            })
        teamAdapter.setTeams(teamModels)
        mListView.adapter = teamAdapter
    }

    /**
     * Tapping the collapsed search view expands it. Every text change re-filters the adapter, and
     * both callbacks return false so SearchView keeps its default handling.
     */
    private fun setupSearch() {
        mSearchView.setOnClickListener { mSearchView.isIconified = false }
        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                teamAdapter.filter.filter(
                    newText
                )
                return false
            }
        })
    }

    /**
     * Orders teams with String.compareTo, which is case-sensitive and compares UTF-16 code units,
     * so a name starting with "a" sorts after one starting with "Z". The letter sections built
     * from this order are upper-cased, so such names can produce the same letter header twice.
     */
    private class TeamNameComparator : Comparator<Team> {
        override fun compare(item1: Team, item2: Team): Int {
            return item1.name.compareTo(item2.name)
        }
    }

    private fun onHeaderClicked(view: View) {
    }

    private fun onBackClicked(view: View) {
        activity?.finish()
    }

    private fun onExitClicked(view: View) {
        activity?.finish()
    }

    /**
     * Only switching the box from unchecked to checked does anything: it drops the current
     * selection and reloads the teams. Tapping it again while checked is ignored, and it is
     * unchecked again only by selecting a team.
     */
    private fun onAllTeamsClicked(view: View) {
        if (!checkboxAllTeams.isChecked) {
            checkboxAllTeams.isChecked = true
            clearTeamSelection()
        }
    }

    /**
     * An empty teamsData makes populateTeams select nothing in the favourite-team mode, and it
     * tick the "all teams" box there; in the other modes the reload recomputes the selection from
     * the profile lists.
     */
    private fun clearTeamSelection() {
        teamsData = ArrayList()
        observeFavouriteTeams()
    }

    /**
     * Does nothing until teams have loaded. Selected teams are read from allTeams, not from the
     * adapter models, so the result reflects every toggle made through updateTeamSelection.
     */
    private fun onNextClicked(view: View) {
        if (allTeams.isEmpty()) {
            return
        }
        val selectedFollowedTeams = ArrayList<FollowedTeam>()
        for (teamChanged in allTeams) {
            if (teamChanged.isSelected == 1) {
                selectedFollowedTeams.add(FollowedTeam(teamChanged.id.toString(), teamChanged.name))
            }
        }
        // In the favourite-team mode nothing is saved here: the chosen teams go back to the caller
        // under "TeamsData" with RESULT_OK, and an empty list is returned when none are chosen.
        if (screenTitle == getString(R.string.settings_favourite_team)) {
            if (selectedFollowedTeams.isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("TeamsData", selectedFollowedTeams)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            } else {
                val intent = Intent()
                intent.putExtra("TeamsData", ArrayList<FollowedTeam?>())
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        } else {
            if (selectedFollowedTeams.isNotEmpty()) {
                sendFollowedTeams(selectedFollowedTeams, false)
            } else if (selectedFollowedTeams.isEmpty()) {

                var sameTeamFound = false
                if (selectedTeamIds.isNotEmpty()) {
                    val selectedTeamSize = selectedTeamIds.size
                    for (index in 0 until selectedTeamSize) {
                        if (selectedTeamIds[index] != null && selectedTeamIds[index] != 0) {
                            val teamsIdSize = allTeams.size
                            for (teamIndex in 0 until teamsIdSize) {
                                if (selectedTeamIds[index] != null && selectedTeamIds[index] == allTeams[teamIndex].id) {
                                    sameTeamFound = true
                                    break
                                }
                            }
                        }
                    }
                    if (sameTeamFound) {
                        sendFollowedTeams(selectedFollowedTeams, false)
                    }
                }
            } else {
                Toast.makeText(requireActivity(), "No teams selected please click on skip button to proceed next", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Clears the "for you" process flag before finishing, so the skip choice is stored even though
     * no teams are sent.
     */
    private fun onSkipClicked(view: View) {
        if (activity != null) {
            AppPreferences.getInstance(activity).setForYouProcess(false)
            activity!!.finish()
        }
    }

    /**
     * commitAllowingStateLoss lets the replacement go through even after the activity has saved
     * its state, at the cost of the transaction possibly being lost if that state is restored.
     */
    private fun replaceFragment(fragment: Fragment) {
        if (activity != null) {
            activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.fragment_container, fragment)
                ?.commitAllowingStateLoss()
        }
    }

    /**
     * Same selection logic as onNextClicked, used by the back handler. With
     * shouldFinishOnCompletion true, the screen is closed on every path: straight away when no
     * teams loaded or nothing needs sending, otherwise by the save callbacks once the request
     * ends.
     */
    private fun applySelectedTeams(shouldFinishOnCompletion: Boolean) {
        if (allTeams.isNotEmpty()) {
            val selectedTeams = ArrayList<FollowedTeam>()
            for (index in allTeams.indices) {
                if (allTeams[index].isSelected == 1) {
                    selectedTeams.add(FollowedTeam(allTeams[index].id.toString(), allTeams[index].name))
                }
            }
            if (selectedTeams.isNotEmpty()) {
                sendFollowedTeams(selectedTeams, shouldFinishOnCompletion)
            } else if (selectedTeams.isEmpty()) {
                var sameTeamFound = false
                if (selectedTeamIds.isNotEmpty()) {
                    val selectedTeamSize = selectedTeamIds.size
                    for (index in 0 until selectedTeamSize) {
                        if (selectedTeamIds[index] != null && selectedTeamIds[index] != 0) {
                            val teamsIdSize = allTeams.size
                            for (teamIndex in 0 until teamsIdSize) {
                                if (selectedTeamIds[index] != null && selectedTeamIds[index] == allTeams[teamIndex].id) {
                                    sameTeamFound = true
                                    break
                                }
                            }
                        }
                    }
                    if (sameTeamFound) {
                        sendFollowedTeams(selectedTeams, shouldFinishOnCompletion)
                    } else if (shouldFinishOnCompletion) {
                        activity?.finish()
                    }
                } else if (shouldFinishOnCompletion) {
                    activity?.finish()
                }
            }
        } else {
            activity?.finish()
        }
    }

    /**
     * Writes the names of all teams with isSelected 1 as one comma-joined string, or an empty
     * string when none are selected. Stored names are left unchanged when no teams have loaded
     * yet.
     */
    private fun saveSelectedTeamNames() {
        if (allTeams.isNotEmpty()) {
            val selectedTeamNames = ArrayList<String>()
            for (index in allTeams.indices) {
                if (allTeams[index].isSelected == 1) {
                    selectedTeamNames.add(allTeams[index].name)
                }
            }
            if (selectedTeamNames.isNotEmpty()) {
                AppPreferences.getInstance(activity).saveFollowedTeamNames(selectedTeamNames.joinToString(",") { it })
            } else {
                AppPreferences.getInstance(activity).saveFollowedTeamNames("")
            }
        }
    }

    /**
     * The parameter shadows the allTeams field, which is why the field is reached through
     * this@FollowedTeamSelectionFragment below. The first match needs a non-null team with a
     * non-zero id equal to the tapped model's team id, and the tapped model must carry the new
     * state 1 or 0. A model with state 2, a null team or id 0 matches nothing, and the call
     * changes nothing.
     */
    private fun updateTeamSelection(
        allTeams: List<TeamsModel>, selectedTeam: TeamsModel) {
        val updatedTeam = allTeams.firstOrNull { selectedTeam.mTeam != null && selectedTeam.mTeam?.id != 0 && it.mTeam != null && it.mTeam?.id != 0 && it.mTeam?.id == selectedTeam.mTeam?.id && selectedTeam.isSelected == 1 }
            ?.let { it.apply { isSelected = 1 } }
            ?: allTeams.firstOrNull { selectedTeam.mTeam != null && selectedTeam.mTeam?.id != 0 && it.mTeam != null && it.mTeam?.id != 0 && it.mTeam?.id == selectedTeam.mTeam?.id && selectedTeam.isSelected == 0 }
                ?.apply { isSelected = 0 }

        // After the model is updated, the same team in allTeams gets the same state and the whole
        // list is rebuilt from allTeams. Changing only the model would be lost on the next
        // rebuild.
        if (updatedTeam != null) {
            if (updatedTeam.isSelected == 1) {
                // Selecting any team unticks "all teams". Deselecting leaves the box alone, and
                // rebuildTeamList ticks it again when nothing stays selected.
                checkboxAllTeams.isChecked = false
                // Sync with allTeams (source)
                for (index in this@FollowedTeamSelectionFragment.allTeams.indices) {
                    if (updatedTeam.mTeam?.id == this@FollowedTeamSelectionFragment.allTeams[index].id) {
                        this@FollowedTeamSelectionFragment.allTeams[index].isSelected = 1
                        break
                    }
                }
                rebuildTeamList(this@FollowedTeamSelectionFragment.allTeams)
            } else if (updatedTeam.isSelected == 0) {
                // Sync with allTeams (source)
                for (index in this@FollowedTeamSelectionFragment.allTeams.indices) {
                    if (updatedTeam.mTeam?.id == this@FollowedTeamSelectionFragment.allTeams[index].id) {
                        this@FollowedTeamSelectionFragment.allTeams[index].isSelected = 0
                        break
                    }
                }
                rebuildTeamList(this@FollowedTeamSelectionFragment.allTeams)
            }
        }
    }

    /**
     * Rebuilds teamModels from the source in two passes over the name-sorted list. For example,
     * teams Alpha (selected), Beta and Bravo give: "your teams" header, Alpha with state 1, header
     * "A", Alpha with state 2, header "B", Beta, Bravo. Every team name must be non-empty, since
     * its first character is read.
     */
    private fun rebuildTeamList(source: MutableList<Team>) {
        Collections.sort(source, TeamNameComparator())
        teamModels.clear()
        // selectedCount lives in the companion object, so resetting and recounting it here changes
        // the value getSelectedCount returns to any caller, not only to this instance.
        selectedCount = 0
        var buildSelectedList = true
        for (index in source.indices) {
            if (source[index].isSelected == 1) {
                if (buildSelectedList) {
                    val header = getString(R.string.lbl_your_teams)
                    teamModels.add(TeamsModel(header, true))
                    buildSelectedList = false
                }
                val item = TeamsModel(source[index], false)
                item.isSelected = 1
                teamModels.add(item)
                selectedCount++
            }
        }

        // An empty model list after the first pass means no team is selected, so the "all teams"
        // box is ticked.
        if (teamModels.isEmpty()) checkboxAllTeams.isChecked = true
        var lastHeader: String? = ""
        for (index in source.indices) {
            val header = source[index].name[0].uppercaseChar().toString()
            // lastHeader always holds a single letter, so contains works here as an equality
            // check, and a new header is added each time the first letter changes.
            if (!lastHeader!!.contains(header)) {
                lastHeader = header
                teamModels.add(TeamsModel(lastHeader, true))
            }

            if (source[index].isSelected == 1) {
                val item = TeamsModel(source[index], false)
                item.isSelected = 2
                teamModels.add(item)
            } else {
                teamModels.add(TeamsModel(source[index], false))
            }
        }

        teamAdapter.setTeams(teamModels)
        teamAdapter.notifyDataSetChanged()
    }

    /**
     * Marks the incoming teams in place, so the list passed in is changed and sorted, then copied
     * into allTeams. Ids in teamsData and followedTeams must be numeric strings, since they are
     * converted with toInt.
     */
    private fun populateTeams(data: MutableList<Team>) {

        val tempTeams = data

        AppUtils.logMessage(logTag, "sortedTeams listTeams" + tempTeams.size)
        selectedTeamIds.clear()
        // The favourite-team mode takes the selection only from teamsData. The other modes take it
        // from the profile: followed teams first, then favourite teams, with a combined cap of 15
        // enforced through selectedCount.
        val isFavouriteScreen = (screenTitle == getString(R.string.settings_favourite_team))

        if (isFavouriteScreen) {
            selectedTeamIds = ArrayList()
            selectedCount = 0
            if (teamsData.size > 0) {
                for (followedTeam in teamsData) {
                    selectedTeamIds.add(followedTeam.id.toInt())
                }
                checkboxAllTeams.isChecked = false
            } else {
                checkboxAllTeams.isChecked = true
            }
        } else {
            val favTeamName = userName()
            selectedCount = 0
            if (followedTeams.isNotEmpty()) {
                val followedTeamsSize = followedTeams.size
                for (followedIndi in 0 until followedTeamsSize) {
                    // Blank ids and duplicates are skipped, and once 15 ids are collected later
                    // followed teams are ignored.
                    if (selectedCount < 15 && !TextUtils.isEmpty(
                            followedTeams[followedIndi].id
                        )
                    ) {
                        if (!selectedTeamIds.contains(followedTeams[followedIndi].id.toInt())) {
                            selectedTeamIds.add(followedTeams[followedIndi].id.toInt())
                            selectedCount++
                        }
                    }
                }
            }
            if (favTeamName.isNotEmpty()) {
                // Favourite teams are added only until the followed status flag is set, which
                // handleSaveResponse does after a save. Example with the cap: 14 followed ids and
                // three loaded teams whose names match favourite names adds only the first match,
                // bringing the count to 15.
                if (!AppPreferences.getInstance(activity).isFollowedStatus) {
                    val tempTeamsSize = tempTeams.size
                    for (index in 0 until tempTeamsSize) {
                        if (selectedCount < 15 && favTeamName.contains(tempTeams[index].name)) {
                            if (!selectedTeamIds.contains(tempTeams[index].id)) {
                                tempTeams[index].isSelected = 1
                                selectedTeamIds.add(tempTeams[index].id)
                                selectedCount++
                            }
                        }
                    }
                }
            }
        }
        var shouldShowSelectedSection = false
        // Every collected id is saved as a comma-joined string, even before the user confirms. Any
        // loaded team whose id is in the set is marked selected, which also turns on the "your
        // teams" section.
        if (!selectedTeamIds.isEmpty()) {
            AppPreferences.getInstance(activity).saveFollowedTeamIds(selectedTeamIds.joinToString(",") { it.toString() })
            val tempTeamsSize = tempTeams.size
            for (index in 0 until tempTeamsSize) {
                if (selectedTeamIds.contains(tempTeams[index].id)) {
                    tempTeams[index].isSelected = 1
                    shouldShowSelectedSection = true
                }
            }
        }
        Collections.sort(tempTeams, TeamNameComparator())
        allTeams.clear()
        allTeams.addAll(tempTeams)
        teamModels.clear()
        // Same two-pass layout as rebuildTeamList: a "your teams" section with state 1 copies,
        // then letter sections in which selected teams appear again with state 2.
        if (shouldShowSelectedSection) {
            selectedCount = 0
            val yourTeamsHeader = getString(R.string.lbl_your_teams)

            teamModels.add(TeamsModel(yourTeamsHeader, true))
            val selectedTeamsSize = tempTeams.size
            for (selectedIndi in 0 until selectedTeamsSize) {
                if (tempTeams[selectedIndi].isSelected == 1) {
                    val selectedTeam = TeamsModel(tempTeams[selectedIndi], false)
                    selectedTeam.isSelected = 1
                    teamModels.add(selectedTeam)
                    selectedCount++
                }
            }
        }
        var lastSection: String? = ""
        val teamsSize = tempTeams.size
        for (index in 0 until teamsSize) {
            val sectionName = tempTeams[index].name[0].uppercaseChar().toString()
            if (!lastSection!!.contains(sectionName)) {
                lastSection = sectionName
                AppUtils.logMessage(logTag, "lastHeader--$lastSection")
                teamModels.add(TeamsModel(lastSection, true))
            }
            if (tempTeams[index].isSelected == 1) {
                val selectedTeam = TeamsModel(tempTeams[index], false)
                selectedTeam.isSelected = 2
                teamModels.add(selectedTeam)
            } else {
                teamModels.add(TeamsModel(tempTeams[index], false))
            }
        }
        teamAdapter.setTeams(teamModels)
        teamAdapter.notifyDataSetChanged()
    }

    /**
     * Logs the screen name before the base onStart runs.
     */
    override fun onStart() {
        navigator.logScreenName(
            activity, "/settings/my-teams", "/settings/my-teams"
        )
        super.onStart()
    }

    /**
     * Chooses the mode from the "title" argument. The favourite-team mode reads "teams_data",
     * hides skip and relabels next as APPLY. The fav BBL mode switches to the rv_my_teams list and
     * hides the next and skip bar. Any other title is the default mode, which shows next and skip.
     * Both non-favourite modes load the profile before the teams.
     */
    override fun onCreateContentView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val rootView =
            inflater.inflate(R.layout.fragment_followed_team_selection, null)
        setSponsorVisible(false)
        setSponsor(null)
        setReceiverRegistered(false)

        // Resets the shared companion counter, so a count left by an earlier instance does not
        // carry over before the teams load.
        selectedCount = 0
        (activity as BaseActivity?)!!.onOrientationChanged(false)
        mListView = rootView.findViewById(R.id.rv_teams)
        mAllTeam = rootView.findViewById(R.id.all_team)
        back = rootView.findViewById(R.id.view_back)
        titleView = rootView.findViewById(R.id.lbl_title_teams_selection)
        exit = rootView.findViewById(R.id.view_cross)
        checkboxAllTeams = rootView.findViewById(R.id.check_box_all_teams)
        checkboxAllTeams.isChecked = true // Default to yes
        mSearchView = rootView.findViewById(R.id.search_view)
        mNext = rootView.findViewById(R.id.lbl_next)
        mSkip = rootView.findViewById(R.id.lbl_skip)
        mFLNextSkip = rootView.findViewById(R.id.flNextSkip)
        headerHolder = rootView.findViewById(R.id.header_holder)

        screenTitle = requireArguments().getString("title", "")

        headerHolder.setOnClickListener { v: View -> onHeaderClicked(v) }

        back.setOnClickListener { v: View -> onBackClicked(v) }

        exit.setOnClickListener { v: View -> onExitClicked(v) }

        mAllTeam.setOnClickListener { v: View -> onAllTeamsClicked(v) }

        if (screenTitle == getString(R.string.settings_favourite_team)) {
            // The cast assumes the caller always supplies a serialized ArrayList of FollowedTeam
            // under "teams_data" in this mode; a missing value fails the cast.
            teamsData = requireArguments().getSerializable("teams_data") as ArrayList<FollowedTeam>
            mAllTeam.visibility = View.VISIBLE
            back.visibility = View.VISIBLE
            titleView.text = screenTitle
            mSearchView.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(), R.color.color_cell_light_grey
                )
            )
            exit.visibility = View.VISIBLE
            toolbar.hideToolbar()
            mSkip.visibility = View.GONE
            mNext.text = "APPLY"
            mFLNextSkip.visibility = View.VISIBLE
            setupTeamList()
            setupSearch()
            observeFavouriteTeams()
        } else if (screenTitle == getString(R.string.settings_fav_bbl)) {
            // Replaces the list reference before setupTeamList, so the adapter and layout manager
            // attach to rv_my_teams instead of rv_teams.
            mListView = rootView.findViewById(R.id.rv_my_teams)
            mListView.visibility = View.VISIBLE
            toolbar.setTitle(R.string.settings_fav_bbl)
            mFLNextSkip.visibility = View.GONE
            setupTeamList()
            setupSearch()
            fetchUserInfo()
        } else {
            toolbar.hideToolbar()
            mFLNextSkip.visibility = View.VISIBLE
            setupTeamList()
            setupSearch()
            fetchUserInfo()
        }
        mNext.setOnClickListener { v: View -> onNextClicked(v) }
        mSkip.setOnClickListener { v: View -> onSkipClicked(v) }
        // Registered with this fragment as lifecycle owner, so the callback is only active while
        // the fragment is at least started and is removed when it is destroyed.
        registerBackHandler()
        return rootView
    }

    private val logTag: String = FollowedTeamSelectionFragment::class.java.simpleName



    /**
     * Any emission from loadingState is handled as an OIDC error. Both paths end in
     * observeFavouriteTeams, so the team list still loads when the profile fails, just without
     * preselection.
     */
    private fun observeUserProfile() {
        accountViewModel.userProfile.observe(this, { userProfileInfo ->
            handleUserProfile(userProfileInfo)
        })

        accountViewModel.loadingState.observe(this, {
            handleOidcError()
        })
    }

    /**
     * The profile is always saved. The favourite and followed lists are replaced only when at
     * least one of them is non-empty, so an empty profile leaves lists from an earlier load in
     * place.
     */
    private fun handleUserProfile(userProfileInfo: UserProfileInfo?) {
        AppPreferences.getInstance(activity).saveUserProfile(userProfileInfo)
        if ((userProfileInfo?.followedteam != null && userProfileInfo.followedteam
                .isNotEmpty()) || (userProfileInfo?.favteam != null && userProfileInfo.favteam
                .isNotEmpty())
        ) {
            favTeams.clear()
            followedTeams.clear()
            userProfileInfo.favteam?.let { favTeams.addAll(it) }
            userProfileInfo.followedteam?.let { followedTeams.addAll(it) }
        }
        if (activity != null) observeFavouriteTeams()
    }



    private fun handleOidcError() {
        setLoading(false)
        AppUtils.trackScreen("OIDC error")
        Toast.makeText(requireActivity(), "OIDC Error", Toast.LENGTH_LONG).show()
        if (activity != null) observeFavouriteTeams()
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.menu_settings, menu)
        val userMenu = menu.findItem(R.id.ic_sign)
        userMenu.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onResume() {
        super.onResume()
        // PendingAction is a shared singleton, so runPending runs whatever was queued there, not
        // something held by this fragment; the local field is then cleared so it runs once per
        // assignment.
        if (pendingAction != null && CricketApp.getAppStorage().isLoggedIn()) {
            PendingAction.getInstance().runPending()
            pendingAction = null
        }
    }

    /**
     * Builds a body of the form {"data":{"followedTeam":[{"id":"12","name":"X"}]}}; an empty list
     * sends an empty array, which clears the followed teams in the profile. The request goes out
     * only after OidcHelper.getUserInfo succeeds, and the result is watched through
     * observeSaveResult.
     */
    fun sendFollowedTeams(
        followedTeam: List<FollowedTeam>,
        shouldFinishOnCompletion: Boolean
    ) {
        setLoading(true)
        OidcHelper.getUserInfo(requireActivity(), object : OidcHelper.OidcResponseHandler {
            override fun onSuccess() {
                val jsonArray = JSONArray()
                if (followedTeam.isNotEmpty()) {
                    val followedTeamSize = followedTeam.size
                    for (index in 0 until followedTeamSize) {
                        val teamObject = JSONObject()
                        teamObject.put("id", followedTeam[index].id)
                        teamObject.put("name", followedTeam[index].name)
                        jsonArray.put(teamObject)
                    }
                }
                val followedTeamObject = JSONObject()
                followedTeamObject.put("followedTeam", jsonArray)
                val data = JSONObject()
                data.put("data", followedTeamObject)
                AppUtils.logMessage(logTag, "data--$data")
                val requestBody = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    data.toString()
                )
                accountViewModel.updateUserProfiles(
                    requestBody, OidcHelper.getBearerAuthIdToken(), CricketApp.getAppConfig().getAuthKey()
                )
                observeSaveResult(followedTeam, shouldFinishOnCompletion)
            }

            // When user info cannot be obtained nothing is sent. The screen closes only if the
            // caller asked to finish on completion.
            override fun onFailure(authException: AuthorizationException?) {
                setLoading(false)
                if (shouldFinishOnCompletion) {
                    activity?.finish()
                }
                AppUtils.logMessage(logTag, "authException" + authException?.errorDescription)
            }
        })
    }

    /**
     * Observers are added on each call with this fragment as owner, so after several saves more
     * than one observer can receive the same response status.
     */
    private fun observeSaveResult(
        followedTeam: List<FollowedTeam>,
        shouldFinishOnCompletion: Boolean
    ) {
        accountViewModel.responseStatus.observe(this, { responseStatus: ResponseStatus ->
            handleSaveResponse(
                followedTeam, shouldFinishOnCompletion, responseStatus
            )
        })

        accountViewModel.loadingState.observe(this, { error ->
            handleSaveError(
                shouldFinishOnCompletion, error
            )
        })
    }

    private fun handleSaveResponse(
        followedTeam: List<FollowedTeam>,
        shouldFinishOnCompletion: Boolean,
        responseStatus: ResponseStatus
    ) {
        // The status is compared case-insensitively with "success". Any other status closes the
        // screen only when finishing was requested, and leaves the stored preferences untouched.
        if (responseStatus.Status.equals("success", ignoreCase = true)) {
            setLoading(false)
            // Setting the followed status stops populateTeams from preselecting favourite teams
            // again on later loads, so teams the user removed are not added back.
            if (!favTeams.isEmpty() && !AppPreferences.getInstance(activity).isFollowedStatus) {
                AppPreferences.getInstance(activity).isFollowedStatus = true
            }
            if (followedTeam.isNotEmpty()) {
                AppPreferences.getInstance(activity).saveFollowedTeamIds(followedTeam.joinToString(",") { it.id })
                saveSelectedTeamNames()
                // In the default flow a successful non-empty save shows a toast, clears stale
                // notification tags and moves on to the notification prompt. In the finishing flow
                // the activity closes instead.
                if (!shouldFinishOnCompletion) {
                    Toast.makeText(
                        requireActivity(),
                        "Preferences saved successfully",
                        Toast.LENGTH_SHORT
                    ).show()
                    clearStaleTeamPreferences()
                    replaceFragment(TeamNotificationPromptFragment())
                }
            } else {
                // An empty saved selection clears the stored ids and names, along with any stored
                // notification tags.
                AppPreferences.getInstance(activity).saveFollowedTeamIds("")
                resetTeamPreferences()
            }

            if (shouldFinishOnCompletion) {
                activity?.finish()
            }
        } else if (shouldFinishOnCompletion) {
            activity?.finish()
        }
    }

    /**
     * The error value is only logged; the screen closes only when the caller asked to finish on
     * completion.
     */
    private fun handleSaveError(shouldFinishOnCompletion: Boolean, error: Boolean?) {
        AppUtils.logMessage(logTag, "error---$error")
        if (shouldFinishOnCompletion) {
            activity?.finish()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData(ctx: Context) {}

    companion object {
        /**
         * Shared across all instances of this fragment and read from outside through
         * getSelectedCount. It counts the teams in the "your teams" section after the latest list
         * build.
         */
        private var selectedCount = 0
        fun getSelectedCount(): Int {
            return selectedCount
        }
    }

    /**
     * In the fav BBL mode back saves the current selection and then closes, because that mode has
     * no next or apply button. Every other mode just closes without saving.
     */
    private fun registerBackHandler() {
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (screenTitle == getString(R.string.settings_fav_bbl)) {
                        applySelectedTeams(shouldFinishOnCompletion = true)
                    } else {
                        activity?.finish()
                    }
                }
            }
        )
    }

    /**
     * Initialized with the instance, so they are set before userName runs, even though they are
     * declared at the end of the class.
     */
    private val menSuffix = " Men"
    private val womenSuffix = " Women"

}
