/*
 * Renders one ball-by-ball indicator: an over label on a coloured background, above an optional
 * ball label and a bar whose height follows the ball count. A BallDataPoint passed to
 * bindDataPoint or bindDataPointWithOptions is stored in dataPoint. updateTopLabel and
 * updateBallBar then read it together with matchLive and showBar, and bindDataPoint sets the
 * background colour and label visibility afterwards. A live, selected point is drawn in green, a
 * wicket in red and anything else on black.
 */
package au.com.belnebex.ballbyball

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.InningBall
import au.com.belnebex.util.AppUtils
import databinding.OmcViewBallBarIndicatorBinding

class BallBarIndicatorView : RelativeLayout {
    /**
     * Last point bound. A null argument to bindDataPoint keeps the previous point, which is then
     * still used for the background colour.
     */
    protected var dataPoint: BallDataPoint? = null
    protected var matchLive = false
    /**
     * Defaults to false and is set only by bindDataPointWithOptions, so a plain bindDataPoint call
     * ends with the ball label and bar hidden.
     */
    protected var showBar = false
    private lateinit var binding: OmcViewBallBarIndicatorBinding

    /**
     * Only this constructor exists, so the view can be inflated from XML but not built from a
     * Context alone. The binding is ready before any bind call.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateBinding()
    }

    /**
     * The first comment with a non-null type other than EndOfOver or StartOfInning decides the
     * text and stops the loop. With no such comment the result is empty. A wicket wins over every
     * comment type, and type matching ignores case.
     */
    private fun formatBallText(ball: InningBall): CharSequence {
        var ballText = ""
        for (comment in ball.comments) {
            val commentType = comment.commentTypeId
            if (commentType != null) {
                if (!commentType.equals(
                        "EndOfOver",
                        ignoreCase = true
                    ) && !commentType.equals("StartOfInning", ignoreCase = true)
                ) {
                    // With more than one run, leg byes and wides are prefixed by ball.extras,
                    // while no-balls and byes are prefixed by ball.runs. For example, a bye with
                    // runs 3 gives "3B". Other types show the run count alone.
                    if (ball.runs > 1) {
                        if (ball.isWicket) {
                            ballText = "W"
                        } else if (commentType.equals("legbye", ignoreCase = true)) {
                            ballText = "LB"
                            if (ball.runs > 1) {
                                ballText = ball.extras.toString() + "LB"
                            }
                        } else if (commentType.equals("noball", ignoreCase = true)) {
                            ballText = "NB"
                            if (ball.runs > 1) {
                                ballText = ball.runs.toString() + "NB"
                            }
                        } else if (commentType.equals("bye", ignoreCase = true)) {
                            ballText = "B"
                            if (ball.runs > 1) {
                                ballText = ball.runs.toString() + "B"
                            }
                        } else if (commentType.equals("wide", ignoreCase = true)) {
                            ballText = "WD"
                            if (ball.runs > 1) {
                                ballText = ball.extras.toString() + "WD"
                            }
                        } else {
                            ballText = ball.runs.toString() + ""
                        }
                    } else {
                        // With one run or fewer the extra types show their bare letters. A wide
                        // with runs 1 gives "WD", and a plain ball with runs 0 gives "0".
                        if (ball.isWicket) {
                            ballText = "W"
                        } else if (commentType.equals("legbye", ignoreCase = true)) {
                            ballText = "LB"
                        } else if (commentType.equals("noball", ignoreCase = true)) {
                            ballText = "NB"
                        } else if (commentType.equals("bye", ignoreCase = true)) {
                            ballText = "B"
                        } else if (commentType.equals("wide", ignoreCase = true)) {
                            ballText = "WD"
                        } else {
                            ballText = ball.runs.toString() + ""
                        }
                    }
                    break
                }
            }
        }
        return ballText
    }

    /**
     * When point is null, only the background and label visibility are refreshed, using the stored
     * dataPoint but the new live flag. Label text is written only for clickable points, as the
     * over text and index joined by a dot: overText "12" and index 3 give "12.3".
     */
    fun bindDataPoint(point: BallDataPoint?, live: Boolean) {
        if (point != null) {
            dataPoint = point
            matchLive = live
            updateTopLabel()
            updateBallBar()
        }
        binding.overBackground
            .setVisibility(View.VISIBLE)
        val current = dataPoint
        // The checks run in priority order. A live selected point shows the green selected label
        // even if it is also a wicket. Otherwise a wicket shows the red wicket label, and in every
        // other case the plain label sits on black.
        if (live && current != null && current.selected) {
            binding.overBackground
                .setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primary_green
                    )
                )
            binding.selectedOverLabel
                .setVisibility(View.VISIBLE)
            binding.overLabel
                .setVisibility(GONE)
            binding.wicketOverLabel.setVisibility(GONE)
        } else if (current != null && current.wicket) {
            binding.overBackground
                .setBackgroundColor(ContextCompat.getColor(context, R.color.md_red))
            binding.selectedOverLabel
                .setVisibility(GONE)
            binding.overLabel
                .setVisibility(GONE)
            binding.wicketOverLabel.setVisibility(View.VISIBLE)
        } else {
            binding.selectedOverLabel
                .setVisibility(GONE)
            binding.wicketOverLabel.setVisibility(GONE)
            binding.overLabel
                .setVisibility(View.VISIBLE)
            binding.overBackground
                .setBackgroundColor(ContextCompat.getColor(context, R.color.omc_color90Black))
        }
        if (point != null && point.clickable) {
            val value = point.overText + "." + point.index
            binding.overLabel
                .text = value
            binding.selectedOverLabel
                .text = value
            binding.wicketOverLabel
                .text = value
        }
    }

    /**
     * showBar is set before bindDataPoint because updateBallBar reads it during that call.
     */
    fun bindDataPointWithOptions(
        point: BallDataPoint?,
        pointSelected: Boolean,
        previousCount: Int,
        live: Boolean,
        showBar: Boolean
    ) {
        this.showBar = showBar
        bindDataPoint(point, live)
        // The ball label and bar stay as updateBallBar left them only when previousCount is at
        // most 5 and the point is clickable. In every other case both are hidden.
        if (previousCount <= 5 && point != null && point.clickable) {
        } else {
            binding.ballLabel
                .setVisibility(GONE)
            binding.ballBar
                .setVisibility(GONE)
        }
    }

    /**
     * Switches between the selected and plain over labels. The over text is copied into the
     * visible label only when overNumber is 2; otherwise the label keeps its current text.
     * bindDataPoint sets these visibilities again after this call returns.
     */
    protected fun updateTopLabel() {
        val current = dataPoint
        val hasOverText = current != null && current.overNumber == 2
        binding.overBackground
            .setVisibility(View.VISIBLE)
        if (matchLive) {
            val selected = dataPoint
            if (selected != null && selected.selected) {
                binding.selectedOverLabel
                    .setVisibility(View.VISIBLE)
                if (hasOverText) {
                    val labelPoint = dataPoint
                    binding.selectedOverLabel
                        .text = labelPoint?.overText
                }
                binding.overLabel
                    .setVisibility(GONE)
                return
            }
        }
        binding.selectedOverLabel
            .setVisibility(GONE)
        binding.overLabel
            .setVisibility(View.VISIBLE)
        if (hasOverText) {
            val labelPoint = dataPoint
            binding.overLabel
                .text = labelPoint?.overText
        }
    }

    /**
     * Only points with overNumber 0 get a visible label and bar, and any other over number hides
     * both. A null dataPoint leaves the views unchanged.
     */
    protected fun updateBallBar() {
        val point = dataPoint
        if (point != null) {
            val overNumber = point.overNumber
            if (overNumber == 0) {
                // A point with no balls and an empty label hides the label but still gets a bar at
                // the minimum height.
                if (point.ballCount == 0 && TextUtils.isEmpty(point.label)) {
                    binding.ballLabel
                        .setVisibility(GONE)
                } else {
                    // The label text comes from formatBallText when an inning ball is attached,
                    // and is empty otherwise.
                    var text: CharSequence? = null
                    val ball = point.inningBall
                    if (ball != null) {
                        text = formatBallText(ball)
                    }
                    binding.ballLabel
                        .text = text ?: ""
                    binding.ballLabel
                        .setTextColor(point.backgroundColor)
                    binding.ballLabel
                        .setVisibility(View.VISIBLE)
                }
                // Bar height grows with the ball count, but never below the minimum spacing
                val subCountIndex = point.ballCount % 8
                val barSize = Math.max(
                    subCountIndex * AppUtils.dpToPx(
                        context,
                        SummaryBallViewContainer.LINE_OFFSET_DP.toFloat()
                    ), AppUtils.dpToPx(context, SummaryBallViewContainer.SPACING_DP.toFloat())
                )
                // Wicket points use point.color, and all other points use point.extras, as the
                // tint for both the label and the bar.
                val color: Int = if (point.wicket) {
                    point.color
                } else {
                    point.extras
                }
                binding.ballLabel
                    .setTextColor(color)
                binding.ballBar
                    .layoutParams.height = barSize
                binding.ballBar.clearColorFilter()
                binding.ballBar.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
                binding.ballBar
                    .setVisibility(View.VISIBLE)
                // These final colour calls decide what is drawn: green for a live selected point,
                // otherwise the colour chosen above.
                if (matchLive && point.selected) {
                    binding.ballLabel
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.primary_green
                            )
                        )
                    binding.ballBar.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.primary_green
                        )
                    )
                } else {
                    binding.ballLabel.setTextColor(color)
                    binding.ballBar.setColorFilter(color)
                }
            } else {
                binding.ballLabel
                    .setVisibility(GONE)
                binding.ballBar
                    .setVisibility(GONE)
            }
            // This runs last, so when showBar is false the label and bar are hidden whatever the
            // over number or ball count.
            if (!showBar) {
                binding.ballLabel
                    .setVisibility(GONE)
                binding.ballBar
                    .setVisibility(GONE)
            }
        }
    }

    /**
     * Inflating with this view as the root attaches the layout to it and returns this view, and
     * bind then looks up the child views inside it.
     */
    protected fun inflateBinding() {
        binding =
            OmcViewBallBarIndicatorBinding.bind(LayoutInflater.from(context).inflate(R.layout.omc__view_ball_bar_indicator, this))
    }
}
