/*
 * Shows a match's commented balls as a horizontal strip and keeps a ball indicator, a swipeable
 * commentary pane and an over title in step with whichever item sits at the strip's centre slot.
 * setup builds BallInfo items from the cached overs, reversed and padded with filler items at both
 * ends, and binds them to the TwoWayView. List scrolling posts DelayedBallUpdate runnables and
 * snaps to the nearest ball once scrolling stops. A horizontal swipe on the commentary pane polls
 * until that pane settles, then a SwipeSnap moves one ball over. Reaching the start of the list
 * starts an InningsLoader; its results go into OverCache and the list is rebuilt at the same ball.
 */
package au.com.belnebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.AnalyticsTracker2;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.ApiEvent;
import app.match.BallInfo;
import au.com.belnebex.api.controller.match.InningsLoader;
import au.com.belnebex.api.controller.match.MatchController2;
import au.com.belnebex.api.model.CommentedBall;
import au.com.belnebex.api.model.CommentedOver;
import au.com.belnebex.ui.adapter.BallAdapter;
import au.com.belnebex.ui.adapter.ViewBinder;
import au.com.belnebex.ui.adapter.binder.OverBinder;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.ui.listener.BallClickListener;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.OverCache;
import app.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.lucasr.twowayview.TwoWayView;

/**
 * Handles the interaction between {@link BallBarIndicatorView}, {@link TwoWayView} and {@link HorizontalScrollView}
 * <ul>
 * <li>
 * Syncs the ball displayed on {@link BallBarIndicatorView} based on the scroll interaction with {@link TwoWayView}
 * </li>
 * <li>
 * The commentary for the current displayed ball and its neighbours is loaded using {@link CommentaryItemView} instances.
 * {@link HorizontalScrollView} contains these {@link CommentaryItemView} instances and will swipe through these details
 * </li>
 * </ul>
 */

public class SummaryBallViewContainer extends RelativeLayout implements View.OnClickListener, BallClickListener {


    private MatchController2 match;
    private Paint linePaint;
    private Path linePath;
    private BallBarIndicatorView ballIndicator;
    private BallAdapter ballAdapter;
    private List<BallInfo> overs;
    private TwoWayView ballList;

    private int lineSpacing;
    private int topLineY;
    private Handler handler;
    /**
     * Card height in dp; initViews converts it to the y of the lowest dashed divider.
     */
    private final int ballCardHeight = 220;


    /**
     * Read from resources; it sets both the item width and the centre slot.
     */
    private int maxVisibleBalls;
    private int itemWidth;
    private boolean userScrolling;
    private int scrollDirection;
    /**
     * Offset from the first visible position to the centred item, which is the one every update
     * shows.
     */
    private int centerOffset;
    /**
     * Starts true so the first setup jumps to the end of the list; showBall, SwipeSnap and
     * findSnapPosition reset it after each move.
     */
    private boolean atLastBall = true;

    private ViewFinder viewFinder;

    /**
     * First visible position at the last scroll callback; onScroll compares against it to find the
     * scroll direction.
     */
    private int lastScrollPosition = 0;


    public SummaryBallViewContainer(Context context) {
        super(context);
        initViews();
    }

    public SummaryBallViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SummaryBallViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public void initViews() {

        handler = new Handler();
        maxVisibleBalls = getResources().getInteger(R.integer.max_visible_balls);
        // Half of maxVisibleBalls, rounded down; with 7 visible balls it is 3, so the centred item
        // is first visible + 3.
        centerOffset = maxVisibleBalls >> 1;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The width does not divide evenly, so the leftover pixels become a left margin; for 1080
        // px and 7 balls each item is 154 px and the margin is 2 px.
        int firstVisibleOffset = screenWidth % maxVisibleBalls;
        itemWidth = screenWidth / maxVisibleBalls;

        lineSpacing = BitmapUtils.dpToPx(getContext(), 22);
        topLineY = BitmapUtils.dpToPx(getContext(), ballCardHeight);

        initPaint();

        LayoutInflater.from(getContext()).inflate(R.layout.view_summary_ball_collection, this, true);
        viewFinder = new ViewFinder(this);
        ballIndicator = viewFinder.find(R.id.ball_indicator).as(BallBarIndicatorView.class);
        ballList = viewFinder.find(R.id.ball_collection_list).as(TwoWayView.class);

        if (firstVisibleOffset != 0) {
            //We need this because first item should centered in the page
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ballList.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(firstVisibleOffset, 0, 0, 0);
            }
        }
        ballAdapter = new BallAdapter(getContext());

        ballList.setAdapter(ballAdapter);

        setupScrollListener();

        // Shows the loading state until setup has bound data and turns it off.
        viewFinder.setLoading(true);
        viewFinder.find(R.id.over_title_container).setOnClickListener(this);


        // Polls the commentary scroll view every 50 ms. When two reads of scrollX match, the fling
        // has stopped and the recorded swipe is applied. Otherwise it stores the new x and reposts
        // itself, removing any queued copy first so only one poll is pending.
        scrollChecker = new Runnable() {
            final HorizontalScrollView scrollView = viewFinder.find(R.id.hsv).as(HorizontalScrollView.class);

            public void run(){
                if(lastScrollX - scrollView.getScrollX() == 0){
                    snapToSwipe();

                    AnalyticsTracker2.getInstance().trackEvent("UI Action", "Swipe", "/matches/match/summary/commentary");
                }else{
                    lastScrollX = scrollView.getScrollX();
                    handler.removeCallbacks(scrollChecker);
                    handler.postDelayed(scrollChecker, 50);
                }
            }
        };
    }


    /**
     * Stroke 2 px, dashes of 10 on and 10 off with phase 5, and alpha 120 of 255, so the dividers
     * show faintly behind the content.
     */
    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.color_mid_grey));
        linePaint.setStrokeWidth(2);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 5));
        linePaint.setAlpha(120);
    }

    /**
     * Set by ACTION_MOVE; an ACTION_UP only counts as a swipe when a move came before it.
     */
    private boolean isDragging;

    /**
     * Ignored while an innings load runs, so the list is not rebuilt under the loader;
     * onLoaderFinished clears isLoading before calling this. When atLastBall is set it selects the
     * last item and shows the centred ball 500 ms later, which gives the list time to lay out.
     */
    public void setup(MatchController2 match) {
        if (isLoading) {
            return;
        }
        this.match = match;

        bindBalls();

        if (atLastBall) {
            int cnt = ballAdapter.getCount();
            if (cnt > 0) {
                ballList.setSelection(cnt-1);
                postDelayed(() -> showCurrentOver(), 500);
            }
        }
        viewFinder.setLoading(false);
    }

    private void showCurrentOver(){
        // The bounds check stops an empty or short list from throwing.
        if (overs.size() > ballList.getFirstVisiblePosition() + centerOffset) {
            BallInfo ballInfo = overs.get(ballList.getFirstVisiblePosition() + centerOffset);
            ballIndicator.setBall(ballInfo, false);
            setupCommentaryView(ballInfo);
            setupOverTitle(ballInfo);
            onBallClicked(ballInfo, null);
        }
    }

    /**
     * The index is a first-visible position, so the ball shown is index + centerOffset. Index 0
     * and indexes at or past the count are ignored. The post defers showBallAt until the selection
     * has been applied.
     */
    public void setCurrentIndex(int index){
        if(index > 0 & index < ballList.getCount()){
            ballList.setSelection(index);
            post(()->{
                showBallAt(index);
            });

        }
    }

    private void showBallAt(int index){
        BallInfo info = overs.get(index + centerOffset);
        ballIndicator.setBall(info, false);
        setupCommentaryView(info);
        setupOverTitle(info);
    }


    private void bindBalls() {
        ballAdapter.setItems(getViewBinderList());
    }

    /**
     * Tracks direction while the list moves, keeps the indicator on the centred item, and snaps to
     * a ball once scrolling returns to state 0 after a user scroll.
     */
    private void setupScrollListener() {
        ballList.setOnScrollListener(new TwoWayView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(TwoWayView view, int scrollState) {

                // Every other state change, including 0 when no user scroll was flagged, marks a
                // user scroll and clears the indicator.
                if (userScrolling && scrollState == 0) {
                    int position = view.getFirstVisiblePosition();

                    position = findSnapPosition(position, scrollDirection);

                    view.setSelection(position);
                    scrollDirection = 0;
                    // Storing the snapped position keeps the next onScroll from reading the snap
                    // as a new direction.
                    lastScrollPosition = position;

                } else {
                    userScrolling = true;
                    ballIndicator.setBall(null, true);
                }
            }

            @Override
            public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Equal positions leave scrollDirection as it was, so a pause between moves does
                // not reset it.
                if (lastScrollPosition > firstVisibleItem) {
                    scrollDirection = -1;
                    lastScrollPosition = firstVisibleItem;
                } else if (lastScrollPosition < firstVisibleItem) {
                    scrollDirection = 1;
                    lastScrollPosition = firstVisibleItem;
                }



                // Each callback cancels the previous pending update, so only the latest centred
                // item reaches the indicator. The centerOffset fillers at each end keep
                // firstVisibleItem + centerOffset inside the list for a full window.
                if (overs != null && userScrolling) {
                    if (pendingBallUpdate != null) {
                        handler.removeCallbacks(pendingBallUpdate);
                    }
                    // The delay handed to the indicator is 100 when no child is found; otherwise
                    // it is how far the first child's left edge is from the list's left edge.
                    int scooch = 100;
                    View firstView = view.getChildAt(0);
                    if (firstView != null) {
                        int firstViewPosition = firstView.getLeft();
                        scooch = Math.abs(firstViewPosition);
                    }
                    BallInfo info = overs.get(firstVisibleItem + centerOffset);

                    if (info != null) {
                        pendingBallUpdate = new DelayedBallUpdate(info, scooch);
                        handler.post(pendingBallUpdate);
                    }
                }
            }
        });
    }

    private DelayedBallUpdate pendingBallUpdate;

    /**
     * Keeps the centred item when it is a ball. Otherwise it tries the neighbour in the scroll
     * direction first and then the opposite one; a direction of 0 tries forward first. Example:
     * position 10, centerOffset 3, overs[13] not a ball, direction -1: if overs[12] is a ball the
     * result is 11. When neither neighbour is a ball the position is kept.
     */
    private int findSnapPosition(int position, int scrollDirection) {
        int snapPosition = position;

        // The last checked neighbour is the one shown, whether or not it is a ball
        BallInfo snapBall = overs.get(centerOffset + position);

        if (overs.get(centerOffset + position).isBall()) {
            snapPosition = position;
        } else if (scrollDirection > 0) {
            snapBall = overs.get(centerOffset + position + 1);
            if (snapBall.isBall()) {
                snapPosition = position + 1;
            } else {
                snapBall = overs.get(centerOffset + position - 1);
                if (snapBall.isBall()) {
                    snapPosition = position - 1;
                }
            }
        } else if (scrollDirection < 0) {
            snapBall = overs.get(centerOffset + position - 1);
            if (snapBall.isBall()) {
                snapPosition = position - 1;
            } else {
                snapBall = overs.get(centerOffset + position + 1);
                if (snapBall.isBall()) {
                    snapPosition = position + 1;
                }
            }
        } else {
            snapBall = overs.get(centerOffset + position + 1);
            if (snapBall.isBall()) {
                snapPosition = position + 1;
            } else {
                snapBall = overs.get(centerOffset + position - 1);
                if (snapBall.isBall()) {
                    snapPosition = position - 1;
                }
            }
        }

        // The window ends on the final item exactly when position + 2 × centerOffset + 1 equals
        // the count; with 40 items and offset 3 that is position 33.
        if (position + (centerOffset * 2) + 1 == ballAdapter.getCount()) {
            atLastBall = true;
        } else {
            atLastBall = false;
        }

        if (pendingBallUpdate != null) {
            handler.removeCallbacks(pendingBallUpdate);
        }

        // Built with no delay, so the indicator moves straight to the snapped ball.
        pendingBallUpdate = new DelayedBallUpdate(snapBall);
        handler.post(pendingBallUpdate);

        // Cleared so the idle state caused by the snap's own setSelection does not snap again.
        userScrolling = false;
        return snapPosition;
    }


    /**
     * Queued on the handler so rapid scroll callbacks can cancel each other. delayMs is handed to
     * the indicator and stays 0 with the one-argument constructor.
     */
    private class DelayedBallUpdate implements Runnable {
        BallInfo ball;
        int delayMs;

        public DelayedBallUpdate(BallInfo coBall) {
            ball = coBall;
        }

        public DelayedBallUpdate(BallInfo coBall, int delay) {
            ball = coBall;
            delayMs = delay;
        }

        /**
         * Updates the indicator, commentary and title, then asks for more overs near the list
         * start. This needs no load in progress, a centred ball, a first visible position below 2,
         * and an over number other than "1". The over string is parsed as an int, so over "7" seen
         * at position 1 starts a load.
         */
        public void run() {
            ballIndicator.setBallAtIndex(ball, false, delayMs);
            setupCommentaryView(ball);
            setupOverTitle(ball);
            //Load more when the over count is greater 4
            if(!isLoading &&
                    ballList.getCount() > centerOffset &&
                    ball != null &&
                    ball.isBall() &&
                    ballList.getFirstVisiblePosition() < 2 &&
                    !ball.getOverNumber().equalsIgnoreCase("1")) {
                int overNumber = Integer.parseInt(ball.getOverNumber());
                if (overNumber > 4) {
                    startInningsLoad(overNumber);
                }
            }
        }
    }

    /**
     * Moves from the centred item to the next ball in the swipe direction, looking at most two
     * items away so one over-info item can be skipped. If neither is a ball, nothing changes.
     */
    private class SwipeSnap implements Runnable {
        int direction = 0;

        public SwipeSnap(int dir) {
            direction = dir;
        }

        public void run() {
            BallInfo snapBall = null;
            int firstVisible = ballList.getFirstVisiblePosition() + centerOffset;
            // Cleared first so the same swipe is not applied twice.
            pendingSwipeDirection = 0;

            if(direction < 0 ){
                if( overs.get(firstVisible- 1).isBall()){
                    snapBall = overs.get(firstVisible - 1);
                } else if( overs.get(firstVisible- 2).isBall()){
                    snapBall = overs.get(firstVisible - 2);
                }
            }else if(direction > 0){
                if( overs.get(firstVisible + 1).isBall()){
                    snapBall = overs.get(firstVisible + 1);
                } else if( overs.get(firstVisible + 2).isBall()){
                    snapBall = overs.get(firstVisible + 2);
                }
            }

            if(snapBall != null){
                ballIndicator.setBallAtIndex(snapBall, false, 0);
                setupCommentaryView(snapBall);
                setupOverTitle(snapBall);
                // Puts the ball in the centre slot: a ball at position 20 with offset 3 gives
                // first visible 17.
                ballList.setSelection(snapBall.getPosition() - centerOffset);

                // Type 3 is the trailing item added when the innings is not complete, so the ball
                // before it counts as the last ball.
                if(overs.get(snapBall.getPosition() + 1).getType() == 3){
                    atLastBall = true;
                }else {
                    atLastBall = false;
                }
            }


        }
    }


    /**
     * Replaces the overs field and gives each item its list index. showBall, SwipeSnap and
     * setupCommentaryView use that position as an index into overs.
     */
    private List<ViewBinder> getViewBinderList() {
        List<ViewBinder> binders = new ArrayList<>();
        overs = getOvers();
        int innerPos = 0;
        for (BallInfo ball : overs) {
            ball.setPosition(innerPos);
            binders.add(new OverBinder(ball));
            innerPos++;
        }
        return binders;
    }


    /**
     * Returns an empty list when the match has no commentary. The match's overs go into OverCache
     * and are read back, so overs added by the loader are included. Each over gives type 0 items
     * for its balls plus a type 2 over-info item; an over numbered 0 is skipped. Reversing the
     * list puts each over-info item ahead of its balls.
     */
    public List<BallInfo> getOvers() {
        List<BallInfo> balls = new ArrayList<>();
        int homeScore = match.getHomeScore();
        int awayScore = match.getAwayScore();
        boolean isFirstInning = match.getMatch().isFirstInnings();
        if (match.hasCommentary()) {
            OverCache.getInstance().setOvers(match.getCommentedOvers());

            List<CommentedOver> overs = OverCache.getInstance().getOvers();

            if (overs.size() > 0) {
                // The first cached over, the match's last over index and its id are kept as the
                // starting point for loading earlier overs in startInningsLoad.
                lastOverId = overs.get(0).uniqueOverId;
                lastOverIndex = match.getLastOverIndex();
                matchId = match.getMatch().getMatchId();
            }

            for (CommentedOver over : overs) {
                int overNo = over.number - 1;

                if (overNo != -1) {
                    for (CommentedBall b : over.balls) {
                        balls.add(new BallInfo(match.getMatchListener(), this, b, "" + overNo, isFirstInning, homeScore,
                                awayScore, 0));
                    }
                    //add the over information ball
                    balls.add(new BallInfo(match.getMatchListener(), this, null, "" + overNo, false, homeScore, awayScore, 2));
                }
            }

            Collections.reverse(balls);

            // Adds centerOffset fillers at each end. With offset 3 and the innings still running,
            // the end gets types 3, 1, 1 and the front gets three type 1 items. Once the innings
            // is complete all fillers are type 1.
            for(int i = 0; i < centerOffset; i++) {
                if ((i == 0 && !match.getMatch().isInningsComplete())) {
                    balls.add(new BallInfo(match.getMatchListener(), this, null, "", false, homeScore, awayScore, 3));
                }else {
                    balls.add(new BallInfo(match.getMatchListener(), this, null, "", false, homeScore, awayScore, 1));
                }
                ///Add balls at the leading spots so centering will work properly
                balls.add(0, new BallInfo(match.getMatchListener(), this, null, "", false, homeScore, awayScore, 1));
            }
        }

        return balls;
    }


    private float touchDownX = 0;
    private float touchDownY = 0;
    private int lastScrollX = 0;

    /**
     * The dividers are drawn before the children, so they sit behind the child views.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawDividers(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Draws eight dashed lines, the lowest at topLineY and each next one lineSpacing higher, so
     * the top line is 154 dp above the lowest. Using a control point on the same y makes each quad
     * a straight line across the full width.
     */
    private void drawDividers(Canvas canvas) {

        int startY = topLineY;

        linePath = new Path();
        linePath.moveTo(0, startY);
        linePath.quadTo(getWidth() / 2, startY, getWidth(), startY);
        canvas.drawPath(linePath, linePaint);

        int y = startY - lineSpacing;
        linePath.reset();
        linePath.moveTo(0, y);
        linePath.quadTo(getWidth() / 2, y, getWidth(), y);
        canvas.drawPath(linePath, linePaint);

        y -= lineSpacing;
        linePath.reset();
        linePath.moveTo(0, y);
        linePath.quadTo(getWidth() / 2, y, getWidth(), y);
        canvas.drawPath(linePath, linePaint);

        y -= lineSpacing;
        linePath.reset();
        linePath.moveTo(0, y);
        linePath.quadTo(getWidth() / 2, y, getWidth(), y);
        canvas.drawPath(linePath, linePaint);

        y -= lineSpacing;
        linePath.reset();
        linePath.moveTo(0, y);
        linePath.quadTo(getWidth() / 2, y, getWidth(), y);
        canvas.drawPath(linePath, linePaint);

        y -= lineSpacing;
        linePath.reset();
        linePath.moveTo(0, y);
        linePath.quadTo(getWidth() / 2, y, getWidth(), y);
        canvas.drawPath(linePath, linePaint);

        y -= lineSpacing;
        linePath.reset();
        linePath.moveTo(0, y);
        linePath.quadTo(getWidth() / 2, y, getWidth(), y);
        canvas.drawPath(linePath, linePaint);

        y -= lineSpacing;
        linePath.reset();
        linePath.moveTo(0, y);
        linePath.quadTo(getWidth() / 2, y, getWidth(), y);
        canvas.drawPath(linePath, linePaint);
    }

    /**
     * Only the over title container has this listener; the click is dropped until a match with a
     * listener is set.
     */
    @Override
    public void onClick(View v) {
        if (match != null && match.getMatchListener() != null) {
            if (v.getId() == R.id.over_title_container) {
                match.getMatchListener().onOverTitleClicked();
            }
        }
    }


    /**
     * The 50 ms delay lets a pending list update run first. showCurrentOver also calls this,
     * passing a null view.
     */
    @Override
    public void onBallClicked(BallInfo ballInfo, View view) {
        handler.postDelayed(() -> showBall(ballInfo), 50);
    }

    private void showBall(BallInfo ballInfo){
        ballIndicator.setBallAtIndex(ballInfo, false, 0);
        setupCommentaryView(ballInfo);
        setupOverTitle(ballInfo);

        ballList.setSelection(ballInfo.getPosition() - centerOffset);

        // The bounds check lets the final item be shown without reading past the list.
        if ((ballInfo.getPosition() + 1 < overs.size()) && overs.get(ballInfo.getPosition() + 1).getType() == 3) {
            atLastBall = true;
        } else {
            atLastBall = false;
        }
    }



    /**
     * Rebuilds the pane with up to three CommentaryItemViews: the previous ball, the selected one
     * and the next ball, each looked for at most two items away. Every view is as wide as the
     * smaller screen side, and scrolling to startAt × that width centres the selected ball.
     * Example: with a previous ball, startAt is 1.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupCommentaryView(BallInfo selectedBall) {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int minDimen = Math.min(width, height);
        int padding = BitmapUtils.dpToPx(getContext(), 16);


        LinearLayout layout = viewFinder.find(R.id.hsv_container).as(LinearLayout.class);
        HorizontalScrollView scrollView = viewFinder.find(R.id.hsv).as(HorizontalScrollView.class);
        // Clearing the pane before the lookups means an out-of-range neighbour leaves it empty.
        layout.removeAllViews();
        BallInfo previous = null;

        BallInfo next = null;
        int index = selectedBall.getPosition();
        try {

            if (overs.get(index - 1).isBall()) {
                previous = overs.get(index - 1);
            } else if (overs.get(index - 2).isBall()) {
                previous = overs.get(index - 2);
            }

            if (index + 1 < overs.size() && overs.get(index + 1).isBall()) {
                next = overs.get(index + 1);
            } else if (index + 2 < overs.size() && overs.get(index + 2).isBall()) {
                next = overs.get(index + 2);
            }
        } catch (IndexOutOfBoundsException ex) {
            return;
        }

        List<BallInfo> commentViewList = new ArrayList<>();
        commentViewList.add(selectedBall);
        if (previous != null) {
            commentViewList.add(0, previous);
        }
        if (next != null) {
            commentViewList.add(next);
        }



        //Set the center of the view
        int startAt = commentViewList.indexOf(selectedBall);
        scrollView.scrollTo(0, 0);
        for (int i = 0; i < commentViewList.size(); i++) {
            CommentaryItemView itemView = new CommentaryItemView(getContext());
            itemView.setPadding(padding, padding, padding, padding);
            layout.addView(itemView, new ViewGroup.LayoutParams(minDimen, ViewGroup.LayoutParams.WRAP_CONTENT));
            BallInfo ball = commentViewList.get(i);
            boolean isSmall = i != startAt;
            itemView.bind(ball, isSmall);
        }

        // Only the selected item is bound full size; the neighbours are bound small.
        scrollView.scrollTo((startAt * minDimen), 0);
        // Set again on every rebuild; returning false in onSwipeTouch lets the scroll view keep
        // handling its own scrolling.
        scrollView.setOnTouchListener(( v, event) -> SummaryBallViewContainer.this.onSwipeTouch(v, event));
    }

    /**
     * A swipe needs a move, more than 60 px across and more horizontal than vertical travel.
     * deltaX is start minus end: going from 500 to 400 gives 100, direction 1, the next ball. A
     * finger moving right gives direction -1. The direction is applied once scrollChecker sees the
     * pane stop.
     */
    private boolean onSwipeTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    float deltaX = touchDownX - event.getRawX();
                    float deltaY = touchDownY - event.getRawY();
                    if (Math.abs(deltaX) > 60 && Math.abs(deltaY) < Math.abs(deltaX)) {
                        if (deltaX < 0) {
                            // Right
                            pendingSwipeDirection = -1;
                            Logger.d(TAG, "====:NEG");
                            touchDownX  = 0;
                        } else if (deltaX > 0) {
                            //left
                            pendingSwipeDirection = 1;
                            Logger.d(TAG, "====:POS");
                            touchDownX  = 0;
                        } else {
                            Logger.d(TAG, "====:NONE");
                        }

                        handler.post(scrollChecker);

                    }
                }
                // Reset on every release so the next gesture starts clean.
                touchDownY = touchDownX = 0;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                touchDownY = touchDownX = 0;
                break;
        }
        return false;
    }

    private SwipeSnap pendingSnap;
    private Runnable scrollChecker;
    private int pendingSwipeDirection = 0;

    /**
     * A direction of 0 means no swipe was recorded, so only the old snap is cancelled.
     */
    private void snapToSwipe() {
        if (pendingSnap != null) {
            handler.removeCallbacks(pendingSnap);
        }

        if (pendingSwipeDirection != 0) {
            pendingSnap = new SwipeSnap(pendingSwipeDirection);

            handler.post(pendingSnap);
         }
    }

    /**
     * Set while InningsLoader runs; it blocks setup and further loads until a loader callback
     * clears it.
     */
    private boolean isLoading;
    private String lastOverId;
    private int lastOverIndex;
    private String inningsId;
    private InningsLoader inningsLoader;
    private String matchId;

    private static final String TAG = SummaryBallViewContainer.class.getSimpleName();

    /**
     * Shows the progress indicator and starts a loader that uses the match id and the first cached
     * over's id and index saved in getOvers.
     */
    private void startInningsLoad(int overNumber) {
        isLoading = true;
        viewFinder.find(R.id.full_inning_progress_indicator).setGone(false);
        inningsLoader = new InningsLoader(getContext(),
                () -> SummaryBallViewContainer.this.onLoaderFinished(),
                (ApiEvent event) -> SummaryBallViewContainer.this.onLoadComplete(event),
                inningsId, matchId, lastOverId, lastOverIndex);
        inningsLoader.load(getContext());
    }

    /**
     * Reads the first visible position and the count before the rebuild, adds the loaded overs to
     * the cache, then rebuilds. Items are added ahead of the current window, so the old position
     * is shifted by the growth in count. Example: first visible 1, count 40 before and 58 after
     * gives index 19.
     */
    private void onLoaderFinished() {
        int currentPosition = ballList.getFirstVisiblePosition();
        int ballCount = ballList.getCount();
        OverCache.getInstance().addOvers(inningsLoader.getLoadedOvers());
        isLoading = false;
        setup(match);
        ///After the reload, move the selection back to the ball that was shown before
        setCurrentIndex((ballList.getCount() - ballCount) + currentPosition);
        viewFinder.find(R.id.full_inning_progress_indicator).setGone(true);
    }



    /**
     * Only clears the loading flag; the list and progress indicator are left as they are.
     */
    private void onLoadComplete(ApiEvent event) {
        isLoading = false;
    }

    /**
     * For over "12", ball "3" and scores 145 and 3 the title is "OVERS 12.3 - 145-3"; null or
     * non-ball items show just "OVERS".
     */
    private void setupOverTitle(BallInfo info) {
        String title = "OVERS";
        if (info != null && info.isBall()) {
            title = String.format(Locale.getDefault(), "OVERS %s.%s - %s-%s", info.getOverNumber(), info.getBallNumber(),
                    info.getScoreFirst(), info.getScoreSecond());
        }
        viewFinder.find(R.id.over_title_left).setText(title);
    }
}
