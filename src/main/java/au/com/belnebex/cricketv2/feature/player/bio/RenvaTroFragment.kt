/*
 * Fills a player biography screen from the player held in an activity-scoped PlayerViewModel.
 * onCreateView inflates the layout, wraps it in a ViewFinder and registers two observers: player
 * updates go to renderPlayer, and errors switch to the empty-state text views. renderPlayer fills
 * one BioRowItem row for each non-empty field, then handles the section cards, the fun fact and
 * the story text. A local lastRow records the id of the last personal row filled, and the cards
 * and empty state depend on it.
 */
package au.com.belnebex.cricketv2.feature.player.bio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import au.com.belnebex.R
import au.com.belnebex.cricketv2.model.player.Player
import au.com.belnebex.cricketv2.viewmodel.PlayerViewModel
import au.com.belnebex.cricketv2.viewmodel.PlayerViewModelFactory
import au.com.belnebex.cricketv2.views.BioRowItem
import au.com.belnebex.ui.fragment.BaseFragment2
import au.com.belnebex.ui.query.ViewFinder
import au.com.belnebex.util.ActivityChecker
import java.util.Locale

class RenvaTroFragment : BaseFragment2() {

    /**
     * Lazy, so the ViewModel is only looked up after the fragment is attached and
     * requireActivity() can succeed; scoping it to the activity gives every fragment of that
     * activity the same instance.
     */
    private val mViewModel by lazy{
        ViewModelProviders.of(requireActivity(), PlayerViewModelFactory())
                .get(PlayerViewModel::class.java)
    }
    /**
     * Must be set by onCreateView before renderPlayer runs, because every row lookup goes through
     * it.
     */
    private lateinit var mViewQuery : ViewFinder

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_player_bio, null)
        // Assigned before the observers are registered so that any value they deliver finds
        // mViewQuery ready.
        mViewQuery = ViewFinder(view)

        // The observers are tied to viewLifecycleOwner, so they are dropped with the view and
        // registered again on each new onCreateView; a null player renders nothing.
        mViewModel.getPlayer().observe(viewLifecycleOwner, Observer { player ->
            renderPlayer(player) // displays player data
        })

        // Makes the same two calls as the nothing-to-show case at the end of renderPlayer.
        mViewModel.getError().observe(viewLifecycleOwner, Observer {
            mViewQuery.find(R.id.txt_no_bio).setVisible(false)
            mViewQuery.find(R.id.txt_empty).setVisible(false)
        })

        return view
    }

    private fun renderPlayer(player: Player?) = player?.let {
        // displayName only decides whether the name row is filled and is its fallback text; a
        // middle name gives first, middle and last, otherwise a last name gives first and last.
        it.displayName?.let {
            var fullname = it
            if (!it.isNullOrEmpty()) {
                if (!player.middleName.isNullOrEmpty()) {
                    fullname = player.firstName + " " + player.middleName + " " + player.lastName
                } else if (!player.lastName.isNullOrEmpty()) {
                    fullname = player.firstName + " " + player.lastName
                }
                mViewQuery.find(R.id.item_full_name).get(BioRowItem::class.java).setRow(getString(R.string.player_full_name), fullname)
            }
        }

        // id of the last personal detail row shown, 0 if none
        var lastRow = 0

        // The rows are checked in a fixed order, so lastRow ends up as the last non-empty one. For
        // example, with height and batting hand set, it ends as item_batting_style.
        it.birthPlace.let {
            if (!it.isNullOrEmpty()) {
                mViewQuery.find(R.id.item_born).get(BioRowItem::class.java).setRow(getString(R.string.player_place), it)
                lastRow = R.id.item_born
            }
        }

        it.dob?.let {
            if (!it.isNullOrEmpty()) {
                val age = ActivityChecker.calculateAge(it)
                mViewQuery.find(R.id.item_age).get(BioRowItem::class.java).setRow(getString(R.string.player_detail_bio_age), age)
                val dob = ActivityChecker.formatDate(it, "dd/MM/yyyy", "dd MMMM, yyyy")
                mViewQuery.find(R.id.item_dob).get(BioRowItem::class.java).setRow(getString(R.string.player_dob), dob)
                lastRow = R.id.item_dob
            }
        }

        it.height?.let {
            if (!it.isNullOrEmpty()) {
                // A value of "180" becomes "180 cm", while "180cm" is kept as it is.
                val height = if (it.contains("cm")) it else it + " cm"
                mViewQuery.find(R.id.item_height).get(BioRowItem::class.java).setRow(getString(R.string.player_detail_bio_height), height)
                lastRow = R.id.item_height
            }
        }

        // An empty string means no debut of that type was found.
        var debutTest = ""
        var debutODI = ""
        var debutT20I = ""
        it.playerDetails?.let {
            it.forEach { player ->
                player.debutDate?.let {
                    // Matching ignores case. Unknown game types and entries without a debut date
                    // are skipped, and a later entry of the same type overwrites an earlier one.
                    when (player.gameTypeId?.toLowerCase(Locale.ROOT)) {
                        "test" -> debutTest = it
                        "t20international" -> debutT20I = it
                        "odi" -> debutODI = it
                    }
                }
            }
            if (!debutTest.isNullOrEmpty()) {
                val debuttedTest = ActivityChecker.formatDate(debutTest, "dd/MM/yyyy", "dd MMMM, yyyy")
                mViewQuery.find(R.id.item_test_debut).get(BioRowItem::class.java).setRow(getString(R.string.player_test_debut), debuttedTest)
                lastRow = R.id.item_test_debut
            }
            if (!debutODI.isNullOrEmpty()) {
                val debuttedOdi = ActivityChecker.formatDate(debutODI, "dd/MM/yyyy", "dd MMMM, yyyy")
                mViewQuery.find(R.id.item_odi_debut).get(BioRowItem::class.java).setRow(getString(R.string.player_odi_debut), debuttedOdi)
                lastRow = R.id.item_odi_debut
            }
            if (!debutT20I.isNullOrEmpty()) {
                val debuttedT20 = ActivityChecker.formatDate(debutT20I, "dd/MM/yyyy", "dd MMMM, yyyy")
                mViewQuery.find(R.id.item_t20i_debut).get(BioRowItem::class.java).setRow(getString(R.string.player_t20i_debut), debuttedT20)
                lastRow = R.id.item_t20i_debut
            }
        }

        it.battingHand?.let {
            if (!it.isNullOrEmpty()) {
                // For example, "Left" becomes "Left-hand bat".
                val hand = it + "-hand bat"
                mViewQuery.find(R.id.item_batting_style).get(BioRowItem::class.java).setRow(getString(R.string.player_batting_style), hand)
                lastRow = R.id.item_batting_style
            }
        }

        it.bowlingType?.let {
            if (!it.isNullOrEmpty()) {
                // Joins the hand with the lower-cased type, so "Right" and "Fast Medium" give
                // "Right arm fast medium".
                val bowlingstyle = player.bowlingHand + " arm " + it.toLowerCase()
                mViewQuery.find(R.id.item_bowling_style).get(BioRowItem::class.java).setRow(getString(R.string.player_bowling_style), bowlingstyle)
                lastRow = R.id.item_bowling_style
            }
        }

        // only the first fun fact is shown
        var fact = ""
        it.funFacts?.let {
            it.firstOrNull()?.let {
                fact = it.fact.toString()
            }
        }

        var bio = ""
        it.bio?.let {
            bio = it
        }

        // Runs only if at least one personal row was filled. When a fact or bio follows, the last
        // filled row also gets setVisible(false). The or here is evaluated eagerly, but both
        // operands are plain checks.
        if (lastRow != 0) {
            mViewQuery.find(R.id.cv_personal_details).setVisible(false)
            if (fact.isNullOrEmpty().not() or bio.isNullOrEmpty().not()) {
                mViewQuery.find(lastRow).get(BioRowItem::class.java).setVisible(false)
            }
        }

        // Fact and bio text is parsed as HTML in legacy mode before it is placed in its TextView.
        if (fact.isNullOrEmpty().not()) {
            mViewQuery.find(R.id.cv_fun_fact).setVisible(false)
            mViewQuery.find(R.id.txt_fun_fact).get(TextView::class.java).text = HtmlCompat.fromHtml(fact, FROM_HTML_MODE_LEGACY)
        }

        if (bio.isNullOrEmpty().not()) {
            mViewQuery.find(R.id.cv_story).setVisible(false)
            mViewQuery.find(R.id.txt_player_bio).get(TextView::class.java).text = HtmlCompat.fromHtml(bio, FROM_HTML_MODE_LEGACY)
        }

        // Reached only when no personal row, fact or bio was filled.
        if (lastRow == 0 && bio.isNullOrEmpty() && fact.isNullOrEmpty()) {
            mViewQuery.find(R.id.txt_no_bio).setVisible(false)
            mViewQuery.find(R.id.txt_empty).setVisible(false)
        }
    }

    /**
     * mViewQuery is not cleared here; it keeps the old view until the next onCreateView replaces
     * it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
