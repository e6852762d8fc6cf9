/*
 * Renders one page per competition, and each page is a vertical list of that competition's
 * fixtures that snaps one item at a time. On every bind it builds a new HomeFixtureAdapter for the
 * competition's fixtures. It picks a starting row from the fixtures' live and completed flags,
 * sets a vertical LinearLayoutManager, scrolls to that row and attaches a FixtureSnapHelper. The
 * fixtureAdapter field is overwritten on each bind, so it only refers to the adapter of the page
 * bound most recently.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.CompetationFixtures
import app.listeners.MatchClickListener

class FixtureCarouselAdapter2(
    private val competitions: ArrayList<CompetationFixtures>,
    private val activity: FragmentActivity?,
    private val matchClickListener: MatchClickListener
) : RecyclerView.Adapter<FixtureCarouselAdapter2.CarouselViewHolder>() {

    private var fixtureAdapter: HomeFixtureAdapter? = null

    override fun onBindViewHolder(
        holder: CarouselViewHolder,
        position: Int
    ) {
        val competition = competitions[position]

        fixtureAdapter = HomeFixtureAdapter(
            competition.fixtures, activity, matchClickListener
        )

        // Scroll to the first live fixture, else the first upcoming one, else the last completed one
        var position = 0
        var upcomingFound = false

        // Traces: flags [completed, completed, upcoming, live] stop at the live row and give 3.
        // [completed, upcoming, upcoming] give 1, because only the first upcoming row counts and
        // completed rows are ignored once one is found. All completed gives the last index, and an
        // empty list keeps 0. This local position shadows the bind parameter.
        for ((index, fixture) in competition.fixtures.withIndex()) {
            if (fixture.isLive) {
                position = index
                break
            }

            if (!upcomingFound && !fixture.isCompleted && !fixture.isLive) {
                position = index
                upcomingFound = true
            }

            if (!upcomingFound && fixture.isCompleted) {
                position = index
            }
        }

        holder.recyclerView.apply {
            layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false,
            )
            adapter = fixtureAdapter
            setHasFixedSize(true)
            scrollToPosition(position)
            attachSnapHelper(this) // Attach your snap helper
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CarouselViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fg_carousal_list, parent, false)
        return CarouselViewHolder(view)
    }

    override fun getItemCount(): Int = competitions.size

    class FixtureSnapHelper internal constructor() : PagerSnapHelper() {

        // Moves at most one item per fling, in the fling's direction
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int
        ): Int {
            // With no view to snap to it returns -1, RecyclerView's NO_POSITION.
            val snapView: View = findSnapView(layoutManager) ?: return -1
            var targetPosition = -1
            var currentPosition = layoutManager.getPosition(snapView)

            if (layoutManager.canScrollHorizontally()) {
                targetPosition = if (velocityX < 0) currentPosition - 1 else currentPosition + 1
            }

            // Only this branch runs for this adapter's vertical layout. A zero velocity falls into
            // the else branch, so it counts as a forward fling to the next item.
            if (layoutManager.canScrollVertically()) {
                if (velocityY < 0) {
                    currentPosition--
                } else {
                    currentPosition++
                }
                targetPosition = currentPosition
            }

            // Clamps to the valid range. At position 0 an upward fling gives -1, which becomes 0.
            // On the last of 5 items a forward fling gives 5, which becomes 4. With no items the
            // result is -1.
            return Math.min(layoutManager.itemCount - 1, Math.max(targetPosition, 0))
        }
    }

    class CarouselViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.viewpager)
    }

    private fun attachSnapHelper(recyclerView: RecyclerView) {
        val snapHelper = FixtureSnapHelper()
        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling listener.
        // The same RecyclerView is rebound many times, so the previous helper's listener has to go
        // first.
        recyclerView.onFlingListener = null // Clear any existing fling listener
        snapHelper.attachToRecyclerView(recyclerView)
    }
}
