/*
 * Draws one ball of an innings as a fixed-width column for a horizontal TwoWayView, made of a bar
 * whose height follows the ball's runs, a short text label, an optional over label and a green
 * indicator that blinks for the highlighted, selected ball. bind2 stores a BallDataPoint and the
 * highlight flag, then calls updateOverLabel and updateBallViews, which rebuild every visible part
 * from that state. Because the views are rebound, each update resets visibility, animation and
 * colour filters before applying new ones. Clicks go to the data point's listener. describeBall
 * builds the label text from an InningBall's comments.
 */
package au.com.belnebex.ballbyball

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import au.com.belnebex.R
import au.com.belnebex.api.model.azure.InningBall
import au.com.belnebex.util.AppUtils

import databinding.BallBarViewBinding

import org.lucasr.twowayview.TwoWayView

import kotlin.math.max

class BallBarView(context: Context) : RelativeLayout(context), View.OnClickListener {

    companion object {
        private val TAG = BallBarView::class.java.simpleName
    }

    private lateinit var binding: BallBarViewBinding

    private var dataPoint: BallDataPoint? = null
    private var handler: Handler? = null
    private var blinkRunnable: Runnable? = null
    private var blinkCount: Int = 0
    private var highlighted: Boolean = false

    private fun startBlinking() {
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.duration = 400 //You can manage the blinking time with this parameter
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.REVERSE
        binding.blinkIndicator.startAnimation(anim)
    }

    init {
        setUp()
    }


    private fun setUp() {
        // The inflate call attaches the layout to this view, and the binding is built over the
        // returned root.
        binding = BallBarViewBinding.bind(LayoutInflater.from(getContext()).inflate(R.layout.omc__view_ball_bar, this))

        val widthIn = context.resources.getInteger(R.integer.max_visible_balls)
        // This is integer division that splits the screen width so max_visible_balls columns fit,
        // for example 1080 px / 12 = 90 px each.
        val equalWidth = context.resources.displayMetrics.widthPixels / widthIn


        // The params are of type TwoWayView.LayoutParams so the view sizes correctly as an item of
        // that list, at full parent height.
        val params = TwoWayView.LayoutParams(equalWidth, FrameLayout.LayoutParams.MATCH_PARENT)

        layoutParams = params


        // This Handler is tied to the looper of the thread that builds the view.
        // onDetachedFromWindow clears it.
        handler = Handler()


        blinkRunnable = Runnable { toggleBlink() }


        setOnClickListener(this)
    }

    /**
     * Each call flips the indicator: odd counts show it and even counts hide it, so count 1 is
     * visible and count 2 is gone.
     */
    private fun toggleBlink() {
        blinkCount++

        binding.blinkIndicator.visibility = View.GONE
        if (blinkCount % 2 != 0) {
            binding.blinkIndicator.visibility = View.VISIBLE

        } else {
            binding.blinkIndicator.visibility = View.GONE
        }


    }

    private fun updateOverLabel() {

        // The over divider and label appear only for data points with overNumber 2, and they show
        // overText.
        if (dataPoint != null && dataPoint!!.overNumber == 2) {
            binding.overDivider.visibility = View.VISIBLE
            binding.overLabel.visibility = View.VISIBLE
            binding.overLabel.text = dataPoint!!.overText
        } else {
            binding.overDivider.visibility = View.GONE
            binding.overLabel.visibility = View.GONE
        }
    }

    private fun updateBallViews() {
        // The bar and ball label are drawn only when overNumber is 0. BallDataPoint uses the same
        // test to decide whether the ball is clickable.
        val shouldShowVerticalBar = dataPoint != null && dataPoint!!.overNumber == 0


        // Any blink left from an earlier bind is stopped and hidden before the new state is
        // checked.
        binding.blinkIndicator.clearAnimation()
        binding.blinkIndicator.visibility = View.GONE
        if (shouldShowVerticalBar) {

            binding.ballBar.visibility = View.VISIBLE

            binding.blinkIndicator.visibility = View.GONE

            // A ball with no runs shows its label only if label is non-empty. A ball with runs
            // always shows a label.
            if (dataPoint!!.ballCount == 0) {

                if (TextUtils.isEmpty(dataPoint!!.label)) {
                    binding.ballLabel.visibility = View.GONE
                } else {
                    binding.ballLabel.visibility = View.VISIBLE
                    // The text comes from describeBall, not from label. With no inningBall it is empty.
                    binding.ballLabel.text = dataPoint!!.inningBall?.let { describeBall(it) } ?: ""
                    if (dataPoint!!.wicket) {
                        binding.ballLabel.setTextColor(Color.RED)
                    } else {
                        binding.ballLabel.setTextColor(Color.GRAY)
                    }
                }
            } else {
                binding.ballLabel.visibility = View.VISIBLE
                binding.ballLabel.text = dataPoint!!.inningBall?.let { describeBall(it) } ?: ""
                if (dataPoint!!.wicket) {
                    binding.ballLabel.setTextColor(Color.RED)
                } else {
                    binding.ballLabel.setTextColor(Color.GRAY)
                }
            }

            // Only a selected ball in a highlighted bind gets the green, blinking indicator.
            // startBlinking fades alpha from 1 to 0 over 400 ms and reverses forever, until
            // clearAnimation on the next update.
            if (highlighted && dataPoint!!.selected) {
                binding.blinkIndicator.setColorFilter(ContextCompat.getColor(context, R.color.forest_green));
                binding.blinkIndicator.visibility = VISIBLE
                startBlinking()
            } else {
                binding.blinkIndicator.setColorFilter(ContextCompat.getColor(context, R.color.white))
                binding.blinkIndicator.visibility = GONE
            }


            // The old filter is cleared first so a recycled view does not keep the previous ball's
            // tint.
            binding.ballBar.clearColorFilter()
            if (highlighted && dataPoint!!.selected) {
                binding.ballBar.setColorFilter(ContextCompat.getColor(context, R.color.primary_green))
                binding.ballLabel.setTextColor(ContextCompat.getColor(context, R.color.primary_green))
            } else {

                // A wicket is tinted with the data point's color. Other balls use backgroundColor.
                // Both tints use MULTIPLY over the bar image.
                if (dataPoint != null && dataPoint!!.wicket) {
                    binding.ballBar.setColorFilter(dataPoint!!.color, PorterDuff.Mode.MULTIPLY)
                } else {
                    binding.ballBar.setColorFilter(if (dataPoint != null) dataPoint!!.backgroundColor else 0, PorterDuff.Mode.MULTIPLY)
                }
            }


            // The bar height repeats every 8 runs, with SPACING_DP as a minimum. For example,
            // ballCount 10 gives mod 2, so the height is 2 × LINE_OFFSET_DP in pixels, unless the
            // SPACING_DP conversion is larger. ballCount 8 gives mod 0 and the minimum height.
            val mod = if ((dataPoint != null)) dataPoint!!.ballCount % 8 else 0
            val `val` = max(mod * AppUtils.dpToPx(context, SummaryBallViewContainer.LINE_OFFSET_DP.toFloat()),
                    AppUtils.dpToPx(context, SummaryBallViewContainer.SPACING_DP.toFloat()))

            binding.ballBar.layoutParams.height = `val`


        } else {

            binding.ballBar.visibility = View.GONE
            binding.ballLabel.visibility = View.GONE
        }
    }

    /**
     * Only the first comment that has a type other than EndOfOver or StartOfInning decides the
     * text, and the result is returned at once. A wicket always gives "W". Leg byes and wides use
     * the extras count, while no-balls and byes use runs. The count prefix appears only when runs
     * is greater than 1, so a leg bye with runs 2 and extras 2 gives "2LB" and one with runs 1
     * gives "LB". The result is "" when no comment qualifies.
     */
    fun describeBall(mBall: InningBall): CharSequence {

        val moreThanOne = mBall.runs > 1
        var message = ""
        for (comment in mBall.comments) {
            // Skip EndOfOver and StartOfInning comments
            val commentTypeId = comment.commentTypeId
            if (commentTypeId == null || commentTypeId.equals("EndOfOver", ignoreCase = true)) {
                continue
            }

            if (commentTypeId.equals("StartOfInning", ignoreCase = true)) {
                continue
            }



            if (mBall.isWicket) {
                message = "W"
            } else if ((commentTypeId.equals("legbye", ignoreCase = true))) {
                message = if (moreThanOne) mBall.extras.toString() + "LB" else "LB"
            } else if ((commentTypeId.equals("noball", ignoreCase = true))) {
                message = if (moreThanOne) mBall.runs.toString() + "NB" else "NB"
            } else if ((commentTypeId.equals("bye", ignoreCase = true))) {
                message = if (moreThanOne) mBall.runs.toString() + "B" else "B"
            } else if ((commentTypeId.equals("wide", ignoreCase = true))) {
                message = if (moreThanOne) mBall.extras.toString() + "WD" else "WD"
            } else {
                message = mBall.runs.toString()
            }

            return message

        }

        return message
    }

    /**
     * A null ball is ignored, so the view keeps showing its previous data point.
     */
    fun bind2(ball: BallDataPoint?, highlighted: Boolean) {

        if (ball != null) {
            dataPoint = ball
            this.highlighted = highlighted
            updateOverLabel()
            updateBallViews()
        }
    }

    /**
     * The click is forwarded only when the data point has a listener and is marked clickable.
     */
    override fun onClick(l: View) {
        val pt = dataPoint
        if (pt != null) {
            val bcl = pt.listener
            if (bcl != null && pt.clickable)
                bcl.onBallViewEvent(pt, l)
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The null token removes every pending callback and message, so nothing posted runs after
        // detach.
        handler?.removeCallbacksAndMessages(null)
    }


    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }


}
