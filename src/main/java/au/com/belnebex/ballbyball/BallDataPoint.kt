/*
 * Holds the display state for one ball. The constructor derives wicket, label, ballCount,
 * backgroundColor and description from a CBall. Callers set the other mutable fields (inningBall,
 * listener, selected, position) later, and BallBarView reads them. Equality and hashing use only
 * index and overText.
 */
package au.com.belnebex.ballbyball

import android.graphics.Color

import au.com.belnebex.api.model.azure.InningBall
import au.com.belnebex.ballbyball.model.CBall

class BallDataPoint(val ball: CBall? = null,
                    val index: Int = 0,
                    val overText: String = "",
                    val overNumber: Int,
                    val runs: Int =0,
                    val wickets: Int = 0,
                    val extras: Int = 0,
                    val legalBalls: Int = 0,
                    val color: Int = 0) {

    var position = 0
    var inningBall: InningBall? = null
    var listener: BallClickListener? = null
    var selected = false
    var ready = false
    var ballCount = 0
    var wicket = false
    var clickable = false
    var label: CharSequence = ""
    var backgroundColor = Color.parseColor("#E6E6E6")
    var description: String? = null

    companion object {

        const val DEFAULT_COLOR = "#E6E6E6"
    }

    init {
        if (ball != null) {
            // A ball counts as a wicket when dismissedBatterId is positive.
            wicket = ball.dismissedBatterId > 0
            val desc = ball.shortDesc
            if (desc != null){
                if (wicket) {
                    label = "W"
                    backgroundColor = Color.RED
                } else if (!desc.equals(".", ignoreCase = true) && !wicket){
                    label = desc;
                }
            }

            // For example, 1 bat run plus 1 extra gives ballCount 2. A total of 0 resets the
            // background to DEFAULT_COLOR.
            ballCount = ball.runsBat + ball.runsExtra
            if(ballCount == 0){
                backgroundColor = Color.parseColor(DEFAULT_COLOR)
            }
            description = ball.longDesc
        }

        clickable = overNumber == 0;

        // This runs after the shortDesc branch, so a wicket ends with DEFAULT_COLOR instead of
        // red. BallBarView tints wickets with color.
        if (wicket)
            backgroundColor = Color.parseColor(DEFAULT_COLOR)
    }

    /**
     * Two points with the same index and overText are equal whatever their other fields hold, and
     * hashCode matches this.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as BallDataPoint?

        if (index != that!!.index) return false
        return overText == that.overText

    }

    override fun hashCode(): Int {
        var result = index
        result = 31 * result + overText.hashCode()
        return result
    }


}
