/*
 * Fills a player biography screen from a player view model shared across the activity.
 * onCreateView inflates the layout, reads the is_from_matches argument and observes two live data
 * streams. Each player emission goes through bindPlayer, and each error emission reveals the
 * empty-state texts. bindPlayer shows the personal details, fun fact and story cards only for
 * fields that have content, and it records the lowest bound detail row so that row's divider can
 * be dropped. Every bindPlayer call also logs two screen views whose paths depend on
 * isFromMatches.
 */
package app.renvatro

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProviders
import app.core.AnalyticsTracker
import app.fragments.BaseFragment
import au.com.belnebex.ui.helper.ViewFinder
import app.viewmodel.PlayerViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.R
import au.com.belnebex.cricketv2.model.player.Player
import au.com.belnebex.cricketv2.views.BioRowItem
import au.com.belnebex.util.AppUtils
import java.util.Locale

class RenvaTroFragment : BaseFragment() {
    /**
     * Read from the fragment arguments in onCreateView; it chooses the matches or series prefix of
     * the analytics paths.
     */
    private var isFromMatches: Boolean = false
    /**
     * Assigned in onCreateView before the observers are registered, so bindPlayer and the error
     * observer can always use it.
     */
    private lateinit var viewQuery: ViewFinder
    /**
     * The model is scoped to requireActivity(), so other fragments of the same activity share this
     * instance and its player data. It is created on the first read of viewModel.
     */
    private val viewModelLazy: Lazy<PlayerViewModel> = lazy {
        ViewModelProviders.of(
            requireActivity(),
            ViewModelFactory2()
        )[PlayerViewModel::class.java]
    }
    private val viewModel: PlayerViewModel
        get() = viewModelLazy.value

    /**
     * A null player skips all binding but still logs analytics. Views are only ever un-hidden here
     * and never hidden again.
     */
    private fun bindPlayer(player: Player?) {
        player?.let {
            var isAnyItemVisible = false
            // Holds the id of the last row bound, in this method's order; that row is the one
            // whose divider gets removed.
            var bottomItemId: Int? = null
            var shouldShowPersonalDetails: Boolean
            var shouldShowFunFact: Boolean
            var shouldShowStory: Boolean
            // The full name row counts toward neither isAnyItemVisible nor bottomItemId. For
            // example, first "A" with last "B" and no middle name gives "A B". An empty lastName
            // falls back to displayName.
            if (!it.displayName.isNullOrEmpty()) {
                val playerFullName = when {
                    !it.middleName.isNullOrEmpty() -> {
                        it.firstName + " " + it.middleName + " " + it.lastName
                    }
                    it.lastName.isNullOrEmpty().not() -> {
                        it.firstName + " " + it.lastName
                    }
                    else -> it.displayName
                }

                viewQuery.find(R.id.item_full_name).asView(BioRowItem::class.java).bind(
                    getString(R.string.player_full_name),
                    playerFullName
                )
            }

            if (it.birthPlace.isNullOrEmpty().not()) {
                isAnyItemVisible = true
                bottomItemId = R.id.item_born
                viewQuery.find(R.id.item_born).asView(BioRowItem::class.java).bind(
                    getString(R.string.player_place),
                    it.birthPlace
                )
            }

            // Both the age row and the date row come from dob. The date is converted from
            // dd/MM/yyyy to dd MMMM, yyyy. Only item_dob becomes the bottom candidate.
            if (it.dob.isNullOrEmpty().not()) {
                isAnyItemVisible = true
                bottomItemId = R.id.item_dob
                viewQuery.find(R.id.item_age).asView(BioRowItem::class.java).bind(
                    getString(R.string.player_detail_bio_age),
                    AppUtils.getAge(it.dob)
                )
                viewQuery.find(R.id.item_dob).asView(BioRowItem::class.java).bind(
                    getString(R.string.player_dob),
                    AppUtils.reformatDate(it.dob, "dd/MM/yyyy", "dd MMMM, yyyy")
                )
            }

            if (it.height.isNullOrEmpty().not()) {
                isAnyItemVisible = true
                bottomItemId = R.id.item_height
                viewQuery.find(R.id.item_height).asView(BioRowItem::class.java).bind(
                    getString(R.string.player_detail_bio_height),
                    if (!it.height.isNullOrEmpty() && !it.height.endsWith("cm"))
                        "${it.height} cm"
                    else it.height
                )
            }

            // Starting as empty strings lets TextUtils.isEmpty treat a missing debut as absent.
            var testDebut: String? = ""
            var odiDebut: String? = ""
            var t20iDebut: String? = ""

            // The game type is matched case-insensitively through Locale.ROOT. Entries with no
            // debut date, or with other types, are ignored, and a later entry of the same type
            // overwrites an earlier one.
            it.playerDetails?.forEach { playerDetail ->
                playerDetail.debutDate?.let { debutDate ->
                    when (playerDetail.gameTypeId?.toLowerCase(Locale.ROOT)) {
                        "odi" -> {
                            odiDebut = debutDate
                        }
                        "test" -> {
                            testDebut = debutDate
                        }
                        "t20international" -> {
                            t20iDebut = debutDate
                        }
                        else -> {
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(testDebut)) {
                isAnyItemVisible = true
                bottomItemId = R.id.item_test_debut
                viewQuery.find(R.id.item_test_debut).asView(BioRowItem::class.java).bind(
                    getString(R.string.player_test_debut),
                    AppUtils.reformatDate(testDebut, "dd/MM/yyyy", "dd MMMM, yyyy")
                )
            }

            if (!TextUtils.isEmpty(odiDebut)) {
                isAnyItemVisible = true
                bottomItemId = R.id.item_odi_debut
                viewQuery.find(R.id.item_odi_debut).asView(BioRowItem::class.java).bind(
                    getString(R.string.player_odi_debut),
                    AppUtils.reformatDate(odiDebut, "dd/MM/yyyy", "dd MMMM, yyyy")
                )
            }

            if (!TextUtils.isEmpty(t20iDebut)) {
                isAnyItemVisible = true
                bottomItemId = R.id.item_t20i_debut
                viewQuery.find(R.id.item_t20i_debut).asView(BioRowItem::class.java).bind(
                    getString(R.string.player_t20i_debut),
                    AppUtils.reformatDate(t20iDebut, "dd/MM/yyyy", "dd MMMM, yyyy")
                )
            }

            if (it.battingHand.isNullOrEmpty().not()) {
                isAnyItemVisible = true
                bottomItemId = R.id.item_batting_style
                viewQuery.find(R.id.item_batting_style).asView(BioRowItem::class.java).bind(
                    getString(R.string.player_batting_style),
                    it.battingHand + "-hand bat"
                )
            }

            // The row's presence depends on bowlingType, but its text also uses bowlingHand. For
            // example, "Left" and "Orthodox" give "Left arm orthodox".
            if (it.bowlingType.isNullOrEmpty().not()) {
                isAnyItemVisible = true
                bottomItemId = R.id.item_bowling_style
                viewQuery.find(R.id.item_bowling_style).asView(BioRowItem::class.java).bind(
                    getString(R.string.player_bowling_style),
                    it.bowlingHand + " arm " + it.bowlingType?.toLowerCase(Locale.getDefault())
                )
            }

            shouldShowPersonalDetails = isAnyItemVisible

            shouldShowStory = it.bio.isNullOrEmpty().not()

            var funFactText = ""
            val funFacts = it.funFacts
            // Only the first fun fact is used. Its fact is turned into text with toString, and the
            // card shows only when that text is non-empty.
            shouldShowFunFact =
                if (!funFacts.isNullOrEmpty() && funFacts[0] != null) {
                    funFactText = funFacts[0].fact.toString()
                    funFactText.isNotEmpty()
                } else {
                    false
                }


            if (isAnyItemVisible) {
                viewQuery.find(R.id.cv_personal_details).setGone(false)
                if (shouldShowFunFact || shouldShowStory) {
                    // A fun fact or story card follows the details, so the lowest detail row loses
                    // its bottom divider. bottomItemId is non-null here because every branch that
                    // sets isAnyItemVisible also sets it.
                    viewQuery.find(bottomItemId!!).asView(BioRowItem::class.java).setBottomDividerVisible(
                        false
                    )
                }
            }

            if (shouldShowFunFact) {
                viewQuery.find(R.id.cv_fun_fact).setGone(false)
                // Fun facts and the bio are parsed as HTML in legacy mode, so markup renders as
                // styled text rather than literal tags.
                viewQuery.find(R.id.txt_fun_fact).asView(TextView::class.java).text =
                    HtmlCompat.fromHtml(funFactText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

            if (shouldShowStory) {
                viewQuery.find(R.id.cv_story).setGone(false)
                viewQuery.find(R.id.txt_player_bio).asView(TextView::class.java).text =
                    HtmlCompat.fromHtml(it.bio!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

            // This is the same empty state the error observer reveals.
            if (!shouldShowFunFact && !shouldShowStory && !shouldShowPersonalDetails) {
                viewQuery.find(R.id.txt_no_bio).setGone(false)
                viewQuery.find(R.id.txt_empty).setGone(false)
            }

        }

        // Both events fire on every emission. With a null player, the name segment of each path
        // reads "null".
        AnalyticsTracker.logScreenView(
            context,
            "media ",
            if (isFromMatches) "app/matches/players/${player?.name}/media" else "app/series/players/${player?.name}/media"
        )

        AnalyticsTracker.logScreenView(
            context,
            "match-bio ",
            if (isFromMatches) "app/matches/players/${player?.name}/bio" else "app/series/players/${player?.name}/bio"
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The layout is inflated with no parent, so the root's XML layout parameters are not
        // resolved against container.
        val root = inflater.inflate(R.layout.fragment_player_bio, null)
        viewQuery = ViewFinder(root)
        // requireArguments throws if the fragment has no arguments; a missing key reads as false.
        isFromMatches = requireArguments().getBoolean("is_from_matches")

        // Observers tied to viewLifecycleOwner stop with the view. When the view is recreated, the
        // current player value is delivered again and rebound.
        viewModel.playerData.observe(viewLifecycleOwner) {
            bindPlayer(it)
        }

        // Reveals the empty-state texts but leaves any cards already shown by an earlier bind
        // visible.
        viewModel.playerDetailsErrorData.observe(viewLifecycleOwner) {
            viewQuery.find(R.id.txt_no_bio).setGone(false)
            viewQuery.find(R.id.txt_empty).setGone(false)
        }

        return root
    }

}
