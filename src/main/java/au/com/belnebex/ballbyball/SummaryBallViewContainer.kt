/*
 * Shows the balls of one innings as a horizontally scrolling strip over dashed guide lines, and
 * keeps a detail view, a single commentary ball view and an over title in step with the selected
 * ball. bindViewModel reads the view model's over balls, sizes columns from padCount, builds the
 * adapter and selects a ball; setBallData re-runs it with the stored arguments. While the strip
 * scrolls, BallScrollRunnable tasks rebind the detail; when scrolling stops, computeSnapPosition
 * picks a clickable ball and onBallViewEvent rebinds everything 50 ms later. Positions in the
 * strip are turned into ballList indexes by adding padCount.
 */
package au.com.belnebex.ballbyball

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.RelativeLayout
import au.com.belnebex.R
import au.com.belnebex.api.model.InningBatsmanWicket
import databinding.ViewSummaryBallContainerBinding
import au.com.belnebex.ui.view.CommentaryBallView
import au.com.belnebex.util.AppUtils
import app.log.Logger
import app.match.BallInfo
import app.ui.adapters.ItemViewFactory
import app.ui.adapters.MixedListAdapter
import app.viewmodel.MatchDetailViewModel
import org.lucasr.twowayview.TwoWayView
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.min
import listeners.ClickListener

/**
 * Acts as its own BallClickListener: viewBinderList gives every data point this container as
 * listener, so taps come back through onBallViewEvent.
 */
class SummaryBallViewContainer(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), BallClickListener {
    private lateinit var binding: ViewSummaryBallContainerBinding
    private var viewModel: MatchDetailViewModel? = null
    private var ballList = emptyList<BallDataPoint>()
    private var matchInfo: ClickListener? = null
    private var current = 25
    private var ballPaint: Paint? = null
    private var linePath: Path? = null
    private var adapter: MixedListAdapter? = null
    private var scrolling = false
    /**
     * Set true on each bind, recomputed by computeSnapPosition and onBallViewEvent; bindViewModel
     * only moves the selection while it is true.
     */
    private var showNext = true
    private var handler: Handler? = null
    /**
     * lineGap is 22 dp in pixels, lineBaseY is the y of the lowest guide line, and columnWidth is
     * the screen width divided by padCount.
     */
    private var lineGap = 0
    private var lineBaseY = 0
    private var columnWidth = 0
    private var fixtureId = ""
    private var compId = ""
    private var matchType = ""
    private var isFixture = false
    /**
     * scrollPos holds the last first visible position seen, and offset holds the direction of the
     * latest scroll step (1 forward, -1 back), cleared to 0 after a snap.
     */
    private var lastScroll = 0
    private var scrollPos = 0
    private var offset = 0
    /**
     * Counts spinner callbacks, so the callback fired by the initial setSelection is skipped.
     */
    private var spinnerPos = 0
    private var lastFirst = 0
    /**
     * True when the last innings is chosen in the spinner; stats are shown only when this and
     * showStats are both true.
     */
    private var atEnd = true
    /**
     * Strip position of the chosen ball, which is the ball's position minus padCount; 0 makes the
     * next bindViewModel start from the size of the ball list.
     */
    private var selectedPosition = 0
    private var prevSize = 0
    private var countDiff = 0
    private var pendingRunnable: BallScrollRunnable? = null
    /**
     * Touch state for swipe detection on e: where the finger went down and whether it moved before
     * release.
     */
    private var touchX = 0f
    private var touchY = 0f
    private var touching = false
    private var progressBar: ProgressBar? = null
    private var lastScrollX = 0
    private var scrollRunnable: Runnable? = null
    /**
     * Set to -1 or 1 by a swipe in populateBalls.
     */
    private var direction = 0
    private var showStats = false

    companion object {
        /**
         * Gap in dp between neighbouring dashed guide lines.
         */
        val LINE_OFFSET_DP = 22
        val SPACING_DP = 8
        private val DEFAULT_HEIGHT_DP = 66
        private val TAG = SummaryBallViewContainer::class.java.simpleName
    }

    init {
        // Must run here because binding is lateinit and every other method reads it.
        inflateLayout()
    }

    // Draws eight dashed guide lines, lineGap apart, upwards from lineBaseY.
    private fun drawLines(canvas: Canvas) {
        // Nothing is drawn until initPaint has run, which bindViewModel does only when padCount is
        // above 0. With lineGap 44 px and lineBaseY 200, lines fall at y 200, 156, 112 and so on.
        ballPaint?.let {
            val center = lineBaseY
            linePath = (linePath ?: Path()).apply {
                reset()
                moveTo(0f, center.toFloat())
            }
            // The control point lies on the same y as both ends, so the curve is a straight
            // horizontal line across the full width.
            linePath?.quadTo((width / 2).toFloat(), center.toFloat(), width.toFloat(), center.toFloat())
            linePath?.let { p -> canvas.drawPath(p, it) }
            val startY = center - lineGap
            linePath?.apply {
                reset()
                moveTo(0f, startY.toFloat())
            }
            linePath?.quadTo((width / 2).toFloat(), startY.toFloat(), width.toFloat(), startY.toFloat())
            linePath?.let { p -> canvas.drawPath(p, it) }
            val startY2 = startY - lineGap
            linePath?.apply {
                reset()
                moveTo(0f, startY2.toFloat())
            }
            linePath?.quadTo((width / 2).toFloat(), startY2.toFloat(), width.toFloat(), startY2.toFloat())
            linePath?.let { p -> canvas.drawPath(p, it) }
            val startY3 = startY2 - lineGap
            linePath?.apply {
                reset()
                moveTo(0f, startY3.toFloat())
            }
            linePath?.quadTo((width / 2).toFloat(), startY3.toFloat(), width.toFloat(), startY3.toFloat())
            linePath?.let { p -> canvas.drawPath(p, it) }
            val startY4 = startY3 - lineGap
            linePath?.apply {
                reset()
                moveTo(0f, startY4.toFloat())
            }
            linePath?.quadTo((width / 2).toFloat(), startY4.toFloat(), width.toFloat(), startY4.toFloat())
            linePath?.let { p -> canvas.drawPath(p, it) }
            val startY5 = startY4 - lineGap
            linePath?.apply {
                reset()
                moveTo(0f, startY5.toFloat())
            }
            linePath?.quadTo((width / 2).toFloat(), startY5.toFloat(), width.toFloat(), startY5.toFloat())
            linePath?.let { p -> canvas.drawPath(p, it) }
            val startY6 = startY5 - lineGap
            linePath?.apply {
                reset()
                moveTo(0f, startY6.toFloat())
            }
            linePath?.quadTo((width / 2).toFloat(), startY6.toFloat(), width.toFloat(), startY6.toFloat())
            linePath?.let { p -> canvas.drawPath(p, it) }
            val startY7 = startY6 - lineGap
            linePath?.apply {
                reset()
                moveTo(0f, startY7.toFloat())
            }
            linePath?.quadTo((width / 2).toFloat(), startY7.toFloat(), width.toFloat(), startY7.toFloat())
            linePath?.let { p -> canvas.drawPath(p, it) }
        }
    }

    private fun initPaint() {
        // Dashes are 10 px on and 10 px off with a 5 px phase, drawn as stroked round-capped
        // lines; alpha 120 of 255 leaves them about half transparent.
        ballPaint = Paint().apply {
            color = Color.rgb(186, 186, 186)
        }
        ballPaint?.let {
            it.strokeWidth = 2f
            it.strokeCap = Paint.Cap.ROUND
            it.style = Paint.Style.STROKE
            it.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 5f)
            it.alpha = 120
        }
    }

    /**
     * Replaces the children of f with one CommentaryBallView for the point, as wide as the shorter
     * screen side so the width is the same in portrait and landscape. Also installs a touch
     * listener on e that turns a horizontal drag into a swipe direction and posts scrollRunnable.
     * Does nothing when point is null.
     */
    private fun populateBalls(point: BallDataPoint?, fixture: Boolean, listener: ClickListener?, fixtureID: String, compID: String, type: String, playerWickets: HashMap<Int, InningBatsmanWicket>?) {
        point?.let {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val pt = Point()
            display.getSize(pt)
            val w = min(pt.x, pt.y)
            binding.f.removeAllViews()
            val list = ArrayList<BallDataPoint>()
            list.add(it)
            val position = list.indexOf(it)
            binding.e.scrollTo(0, 0)
            list.forEach { itm ->
                val view = CommentaryBallView(context)
                // Stats are passed only when showStats and atEnd are both true; the last argument
                // carries the point's selected flag.
                val info = BallInfo(playerWickets, compID, fixtureID, showStats && atEnd, fixture, itm.inningBall, Color.BLACK, listener, type, false, true, itm.selected)
                // For example, overText 12 and index 3 give the label "12.3".
                info.label = itm.overText.toString() + "." + itm.index
                view.setCommentary(info, true)
                val lp = ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT)
                binding.f.addView(view, lp)
            }
            val width = w * position
            binding.e.scrollTo(width, 0)
            // Returning false from the listener leaves normal touch handling of e in place.
            binding.e.setOnTouchListener { v, mev ->
                when (mev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchX = mev.rawX
                        touchY = mev.rawY
                    }
                    // A tap with no move never sets this, so a plain tap never counts as a swipe.
                    MotionEvent.ACTION_MOVE -> {
                        touching = true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (touching) {
                            val currentX = mev.rawX
                            val currentY = mev.rawY
                            val diffX = touchX - currentX
                            val diffY = touchY - currentY
                            // A release counts only after moving more than 60 px sideways and less
                            // vertically than sideways: down at x 500, up at x 420 with 10 px
                            // vertical drift gives diffX 80, so direction becomes 1.
                            if (abs(diffX) > 60 && abs(diffY) < abs(diffX)) {
                                if (diffX < 0) {
                                    direction = -1
                                    Logger.logInfo("====:NEG")
                                    touchX = 0f
                                } else if (diffX > 0) {
                                    direction = 1
                                    Logger.logInfo("====:POS")
                                    touchX = 0f
                                } else {
                                    Logger.logInfo("====:NONE")
                                }
                                if (scrollRunnable != null) {
                                    handler?.post(scrollRunnable ?: return@setOnTouchListener false)
                                }
                            }
                        }
                        // Cleared on every release and on cancel, so each gesture starts from
                        // fresh values.
                        touchX = 0f
                        touchY = 0f
                        touching = false
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        touchX = 0f
                        touchY = 0f
                        touching = false
                    }
                }
                false
            }
        }
    }

    /**
     * Rebuilt on each read. Every ball gets this container as listener and its index in ballList
     * as position, which onBallViewEvent later turns back into a strip position by subtracting
     * padCount.
     */
    private val viewBinderList: List<ItemViewFactory>
        get() {
            val fillRange = ArrayList<ItemViewFactory>()
            ballList.forEachIndexed { p, ball ->
                ball.listener = this
                ball.position = p
                fillRange.add(BallDataPointItem(ball, showStats && atEnd))
            }
            return fillRange
        }

    private fun setupOverTitle(point: BallDataPoint?) {
        // Clickable points get the formatted string with over, index, runs and wickets; null or
        // non-clickable points fall back to "Over".
        val overTitle: String? = point?.takeIf { it.clickable }?.let {
            resources.getString(R.string.omc__over_info, it.overText.toString(), it.index.toString(), it.runs.toString(), it.wickets.toString())
        } ?: "Over"

        binding.i.text = overTitle
    }

    private fun setupSpinner(model: MatchDetailViewModel?) {
        model?.let {
            val sSAdapter = ArrayAdapter(context, R.layout.cricket_spinner_text,
                    it.ins)
            sSAdapter.setDropDownViewResource(R.layout.cricket_spinner_checkedtext)
            binding.g.adapter = sSAdapter
            // The listener is removed and spinnerPos reset before setSelection, so the selection
            // for the current innings (inningNumber 2 selects index 1) only bumps spinnerPos
            // instead of fetching.
            binding.g.onItemSelectedListener = null
            spinnerPos = 0
            binding.g.setSelection(it.inningNumber - 1)
            binding.g.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parentView: AdapterView<*>, view: View?, position: Int, id: Long) {
                    if (spinnerPos != 0) {
                        // With three innings, only position 2 sets atEnd to true.
                        atEnd = position == it.ins.size - 1
                        it.pendingRefresh = false
                        current = position
                        // Commentary is fetched only when bindViewModel has stored a progress bar;
                        // the innings number sent is position plus 1. selectedPosition is reset so
                        // the next bind starts from the newest ball.
                        progressBar?.let {
                            selectedPosition = 0
                            if (model != null) {
                                model.fetchCommentary(model.fixtureId, (position + 1).toString(), "", "", matchType, it, true)
                            }
                        }
                    } else {
                        spinnerPos++
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {}
            }
        }
    }

    fun inflateLayout() {
        // The layout is attached to this view, and the Handler is tied to the looper of the thread
        // that builds the view.
        val view = LayoutInflater.from(context).inflate(R.layout.omc__view_summary_ball_container, this, true)
        binding = ViewSummaryBallContainerBinding.bind(view)
        handler = Handler()
    }

    /**
     * Every argument is stored so setBallData can bind again with the same values.
     */
    fun bindViewModel(model: MatchDetailViewModel?, fixture: Boolean, listener: ClickListener?, fixtureID: String, compID: String, type: String, progress: ProgressBar, st: Boolean) {
        showStats = st
        progressBar = progress
        matchType = type
        fixtureId = fixtureID
        compId = compID
        isFixture = fixture
        matchInfo = listener
        model?.pendingRefresh = false
        if (null != model) {
            viewModel = model
            showNext = true
            // The first bind takes the ball count as the selection; later binds stop here unless
            // stats are on and the last innings is shown, which also skips setupSpinner.
            if (selectedPosition == 0) {
                selectedPosition = model.overBallsLive?.value?.size ?: 0
            } else if (!st || !atEnd) {
                return
            }
            model.overBallsLive?.value?.let {
                if (it.isNotEmpty()) {
                    ballList = it
                    countDiff = it.size - prevSize
                    if (model.padCount > 0) {
                        visibility = View.VISIBLE
                        val dmW = resources.displayMetrics.widthPixels
                        // Example: 1080 px wide with padCount 7 gives columns of 154 px and a
                        // remainder of 2, so b gets a 2 px left margin to take up the leftover
                        // pixels.
                        val colW = dmW / model.padCount
                        val modu = dmW % model.padCount
                        columnWidth = colW
                        lineGap = AppUtils.dpToPx(context, LINE_OFFSET_DP.toFloat())
                        // The lowest guide line sits at the sum of the ball bar height and the
                        // extra top and bottom title padding.
                        lineBaseY = (resources.getDimension(R.dimen.omc_ballBarHeight) + resources.getDimension(R.dimen.omc_ballBarTitleExtraPaddingTop) + resources.getDimension(R.dimen.omc_ballBarTitleExtraPaddingBottom)).toInt()
                        initPaint()
                        if (modu != 0) {
                            val rlp = binding.b.layoutParams as RelativeLayout.LayoutParams
                            rlp.setMargins(modu, 0, 0, 0)
                        }
                        // A new adapter and scroll listener are created on each bind where
                        // padCount is above 0.
                        adapter = MixedListAdapter(context)
                        binding.b.adapter = adapter
                        attachScrollListener()
                        // Compares e's scroll x with the last recorded value; while it keeps
                        // changing, it records the new value and reposts itself every 50 ms,
                        // stopping once two reads match. Removing callbacks first keeps only one
                        // copy queued.
                        scrollRunnable = Runnable {
                            val curr = binding.e.getScrollX()
                            val last = lastScrollX
                            val scrolled = last - curr
                            if (scrolled != 0) {
                                lastScrollX = binding.e.getScrollX()
                                if (scrollRunnable != null) {
                                    val runnable = scrollRunnable ?: return@Runnable
                                    handler?.removeCallbacks(runnable)
                                    handler?.postDelayed(runnable, 50)
                                }
                            }
                        }
                    }
                    if (adapter != null) {
                        adapter?.setItems(viewBinderList)
                        if (showNext) {
                            adapter?.count?.let { count ->
                                if (count > 0) {
                                    // Example: prevSize 30 and padCount 7 give 16, so a selection
                                    // of 15 jumps to the last item; any other selection is
                                    // restored as it was.
                                    if (selectedPosition + 1 == (prevSize - (model.padCount * 2))) {
                                        binding.b.setSelection(count - 1)
                                    } else {
                                        binding.b.setSelection(selectedPosition)
                                    }
                                    // After 500 ms the first visible position has settled; the
                                    // ball padCount places after it becomes the selection and all
                                    // detail views are rebound. The size check keeps the index
                                    // inside ballList.
                                    this.postDelayed({
                                        if (ballList.size > binding.b.firstVisiblePosition + model.padCount) {
                                            selectedPosition = binding.b.firstVisiblePosition + model.padCount
                                            val point = ballList[selectedPosition]
                                            binding.c.bindDataPointWithOptions(point, false, 0, st && atEnd, true)
                                            populateBalls(point, isFixture, matchInfo, fixtureId, compId, matchType, model.getWicketPlayers())
                                            setupOverTitle(point)
                                            point?.let {
                                                onBallViewEvent(point, null)
                                            }
                                        }
                                    }, 500)
                                }
                            }
                        }
                    }
                    // Stored for the last-item check on the next bind.
                    prevSize = it.size
                }
            }
        }

        // Runs on every bind that does not return early, so the spinner adapter and its selection
        // are reset each time.
        setupSpinner(model)
    }

    fun setBallData(list: List<BallDataPoint>) {
        viewModel?.pendingRefresh = false
        // Has no effect until bindViewModel has stored a progress bar.
        progressBar?.let {
            bindViewModel(viewModel, isFixture, matchInfo, fixtureId, compId, matchType, it, showStats)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Lines are drawn before the children so the child views paint over them.
        drawLines(canvas)
        super.dispatchDraw(canvas)
    }

    private fun attachScrollListener() {
        binding.b.setOnScrollListener(object : TwoWayView.OnScrollListener {
            // Compares firstVisibleItem with scrollPos to record the direction: scrollPos 4 and
            // firstVisibleItem 5 set offset to 1.
            override fun onScroll(view: TwoWayView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                lastFirst = totalItemCount
                lastScroll = visibleItemCount
                if (scrollPos > firstVisibleItem) {
                    offset = -1
                    scrollPos = firstVisibleItem
                } else if (scrollPos < firstVisibleItem) {
                    scrollPos = firstVisibleItem
                    offset = 1
                }
                // Only after a scroll state change sets scrolling does each step replace the
                // queued runnable with one for the ball near the first visible item.
                if (scrolling) {
                    var point = ballList[(viewModel?.padCount ?: 0) + firstVisibleItem]
                    pendingRunnable = BallScrollRunnable(point)
                    pendingRunnable?.let {
                        handler?.removeCallbacks(it)
                        var offset = 100
                        view.getChildAt(0)?.let {
                            // This local offset is the distance in pixels of the first child from
                            // the list's left edge. It stays 100 when no child is present.
                            offset = abs(it.left)
                        }
                        // Uses the field offset, not the local pixel distance, to step one ball
                        // against the scroll direction; scrolling back always takes the previous
                        // ball.
                        point = ballList[(viewModel?.padCount ?: 0) + firstVisibleItem - this@SummaryBallViewContainer.offset]
                        if (this@SummaryBallViewContainer.offset < 0) {
                            point = ballList[(viewModel?.padCount ?: 0) + firstVisibleItem - 1]
                        }
                        pendingRunnable = BallScrollRunnable(point, offset)
                        handler?.post(pendingRunnable ?: it)
                    }
                }
            }

            override fun onScrollStateChanged(view: TwoWayView, scrollState: Int) {
                // State 0 while scrolling snaps to a clickable ball and clears the direction; any
                // other state marks the strip as scrolling.
                if (scrolling && scrollState == 0) {
                    val pos = view.firstVisiblePosition
                    val snapPosition = computeSnapPosition(pos, offset)
                    view.setSelection(snapPosition)
                    offset = 0
                    scrollPos = snapPosition
                } else {
                    scrolling = true
                }
            }
        })
    }

    // Moves a non-clickable first position onto a neighbouring clickable ball, depending on the scroll direction.
    private fun computeSnapPosition(first: Int, direction: Int): Int {
        // Example with direction 1 and first 10: if the ball at padCount plus 10 is not clickable
        // but the next is, position becomes 11; if neither is, the ball two ahead is tried.
        // Backward tries one behind then one ahead; no direction tries one ahead then one behind,
        // else keeps first.
        var position = first
        var point = ballList[(viewModel?.padCount ?: 0) + first]
        val posClick = ballList[(viewModel?.padCount ?: 0) + first].clickable
        if (!posClick) {
            if (direction > 0) {
                point = ballList[(viewModel?.padCount ?: 0) + first + 1]
                if (!point.clickable) {
                    point = ballList[(viewModel?.padCount ?: 0) + first + 2]
                    if (point.clickable) {
                        position = first + 2
                    }
                } else {
                    position = first + 1
                }
            } else if (direction < 0) {
                point = ballList[(viewModel?.padCount ?: 0) + first - 1]
                if (!point.clickable) {
                    point = ballList[(viewModel?.padCount ?: 0) + first + 1]
                    if (point.clickable) {
                        position = first + 1
                    }
                } else {
                    position = (first - 1)
                }
            } else {
                point = ballList[(viewModel?.padCount ?: 0) + first + 1]
                if (point.clickable) {
                    position = first + 1
                } else {
                    point = ballList[(viewModel?.padCount ?: 0) + first - 1]
                    if (!point.clickable) {
                        position = first
                    } else {
                        position = (first - 1)
                    }
                }
            }
        }
        // Example: padCount 7 and 30 items give true only for first 15, since 15 + 14 + 1 = 30.
        showNext = first + (2 * (viewModel?.padCount ?: 0)) + 1 == adapter!!.count
        // The queued runnable is taken off the queue and posted again, so its bind runs once more;
        // the field then holds a new runnable for the snapped ball.
        pendingRunnable?.let {
            handler?.removeCallbacks(it)
            pendingRunnable = BallScrollRunnable(point)
            handler?.post(it)
        }
        // Cleared so scroll events from the coming setSelection do not post further ball binds.
        scrolling = false
        onBallViewEvent(point, null)
        return position
    }

    override fun onBallViewEvent(point: BallDataPoint, view: View?) {
        // Work is delayed 50 ms on the handler so it runs after scroll runnables already queued.
        // Position 20 with padCount 7 selects strip item 13.
        handler?.postDelayed({
            binding.c.bindDataPointWithOptions(point, false, 0, showStats && atEnd, true)
            populateBalls(point, isFixture, matchInfo, fixtureId, compId, matchType, viewModel?.getWicketPlayers())
            setupOverTitle(point)
            selectedPosition = point.position - (viewModel?.padCount ?: 0)
            binding.b.setSelection(selectedPosition)
            // The bounds check keeps the next ball inside ballList; showNext becomes true only
            // when that ball's overNumber is 3.
            if (ballList.size > point.position + 1)
                showNext = ballList[point.position + 1].overNumber == 3
        }, 50)
    }


    /**
     * Rebinds the detail view for one ball during scrolling, passing on the first child's pixel
     * offset. Balls whose ballNo is 0 update only the detail view and selection, leaving the ball
     * view and title as they are; a null ball inside a point takes the full path.
     */
    private inner class BallScrollRunnable(private var ball: BallDataPoint?, private var offset: Int = 0) : Runnable {

        override fun run() {
            ball?.let { b ->
                if (b.ball?.ballNo != 0) {
                    populateBalls(b, isFixture, matchInfo, fixtureId, compId, matchType, viewModel?.getWicketPlayers())
                    setupOverTitle(b)
                }
                binding.c.bindDataPointWithOptions(b, false, offset, showStats && atEnd, false)
                selectedPosition = b.position - (viewModel?.padCount ?: 0)
            }
        }

    }

}
