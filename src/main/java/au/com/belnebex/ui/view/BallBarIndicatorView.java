/*
 * Draws one ball of an over as a bar whose height grows with the runs scored and whose colour
 * comes from the ball, with a result label and an over.ball label beside it. setBall stores the
 * ball and refreshes the over text and the bar. setBallAtIndex calls setBall and then overrides
 * the result and bar flags for balls past index 5 or outside an over. The bar background is a
 * mutated drawable tinted per ball; it is cleared on detach and rebuilt on attach.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import app.match.BallInfo;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.BitmapUtils;

public class BallBarIndicatorView extends RelativeLayout {

    protected ViewFinder viewBinder;
    /**
     * Holds the last non-null ball given to setBall; a null ball leaves the previous one in place.
     */
    protected BallInfo ball;
    /**
     * Null between detach and the next attach, and also whenever BitmapUtils returns no drawable.
     */
    private Drawable barDrawable;

    public BallBarIndicatorView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public BallBarIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BallBarIndicatorView(Context context) {
        super(context);
        initView();
    }

    public void setBallAtIndex(BallInfo ball, boolean isOver, int indexInOver) {
        // setBall runs first, so the flags set below override what updateIndicator chose.
        setBall(ball, isOver);
        // hide result and indicator past the sixth ball or when the ball is not in an over
        if (indexInOver > 5 || ball == null || !ball.isBallInOver()) {
            viewBinder.bind(R.id.ball_result).isVisible(true);
            viewBinder.bind(R.id.runs_indicator).isVisible(true);
        }
    }

    /**
     * set ball information
     */
    public void setBall(BallInfo ball, boolean isOver) {
        // A null ball skips both updates, so the labels keep whatever the previous ball set.
        if (ball != null) {
            this.ball = ball;
            updateOverText();
            updateIndicator();
        }

        // updateOverText set the separator flag, and this later call is the one that takes effect.
        viewBinder.bind(R.id.over_separator).isVisible(true);
        viewBinder.bind(R.id.over_separator).view().setBackgroundColor(
                getResources().getColor(R.color.color_charcoal_black));

        if (ball != null && ball.isBallInOver()) {
            // For example, over 12 and ball 3 give the label "12.3".
            String over = ball.getOverNumber() + "." + ball.getBallNumber();
            viewBinder.bind(R.id.txt_over).setText(over);
        }
    }

    protected void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_ball_bar_indicator, this);
        viewBinder = new ViewFinder(this);
        barDrawable = BitmapUtils.getDrawable2(getContext(),
                R.drawable.bg_ball_bar);
        if (barDrawable != null) {
            // Calling mutate gives this view its own drawable state, so the colour filter set per
            // ball does not tint other users of the same resource.
            barDrawable.mutate();
        }
    }

    /**
     * update over text by its info
     */
    protected void updateOverText() {
        // Only type 2 writes the over number into the text; for other types the text is left as it
        // was.
        boolean needShowText = ball.getType() == 2;

        viewBinder.bind(R.id.over_separator).isVisible(false);
        viewBinder.bind(R.id.txt_over).isVisible(false);

        if (needShowText) {
            viewBinder.bind(R.id.txt_over).setText(ball.getOverNumber());
        }
    }

    protected void updateIndicator() {
        // Only type 0 gets a result and bar; any other type takes the else branch below.
        boolean needShowIndicator = ball.getType() == 0;
        if (needShowIndicator) {

            /*
             * show indicator
             */
            if (!TextUtils.isEmpty(ball.getResultText())) {
                viewBinder.bind(R.id.ball_result).setText(ball.getResultText());
                viewBinder.bind(R.id.ball_result).font(ball.getFont());
                viewBinder.bind(R.id.ball_result).isVisible(false);
            } else {
                viewBinder.bind(R.id.ball_result).isVisible(true);
            }

            View view = viewBinder.bind(R.id.runs_indicator).view();
            int runs = ball.getRuns();
            // Height is runs % 8 times 22dp with an 8dp floor: 0 runs gives 8dp, 1 run 22dp, 4
            // runs 88dp and 6 runs 132dp, while 8 runs wraps to 0 and falls back to 8dp.
            int heightRatio = Math.max((runs % 8)
                    * BitmapUtils.dpToPx(getContext(), 22.0F),
                    BitmapUtils.dpToPx(getContext(), 8.0F));
            // adjust indicator view height by runs
            view.getLayoutParams().height = heightRatio;

            /*
             * choose indicator background color
             */
            int bgColor;
            if (ball.hasAlternateColor()) {
                bgColor = ball.getAlternateColor();
            } else {
                bgColor = ball.getColor();
            }

            // update ball bar bg
            if (barDrawable != null) {
                // The same drawable object serves every ball on this view, so the old filter is
                // cleared before the new colour is multiplied in.
                barDrawable.clearColorFilter();
                barDrawable.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
                view.setBackground(barDrawable);
            } else {
                // Also reached while the view is detached, since barDrawable is cleared then and
                // recreated on attach.
                view.setBackgroundColor(bgColor);
            }
            viewBinder.bind(R.id.runs_indicator).isVisible(false);
        } else {
            viewBinder.bind(R.id.ball_result).isVisible(true);
            viewBinder.bind(R.id.runs_indicator).isVisible(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView already created a drawable, so this only rebuilds it after a detach has cleared
        // it.
        if (barDrawable == null) {
            barDrawable = BitmapUtils.getDrawable2(getContext(),
                    R.drawable.bg_ball_bar);
            if (barDrawable != null) {
                barDrawable.mutate();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Until the next attach, updateIndicator falls back to a plain background colour.
        barDrawable = null;
    }
}
