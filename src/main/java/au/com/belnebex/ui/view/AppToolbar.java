/*
 * Toolbar subclass that draws its own title, subtitle and left indicator instead of the action bar
 * title. setParentView must run before any title call. It looks up the title, left container and
 * indicator inside the toolbar, and the bottom view, subtitle and top image in the given parent;
 * the title methods use titleView and subtitleView without null checks. Title calls show the
 * toolbar, blank the action bar's own title, then pick title-only or subtitle mode; in subtitle
 * mode the left indicator becomes a partner logo whose click logs two analytics events and opens a
 * link.
 */
package au.com.belnebex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

public class AppToolbar extends Toolbar {
    private ImageView topImageView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView leftIndicator;
    private View leftContainer;
    private View toolbarBottomView;
    private FirebaseEventTracker analytics;

    public AppToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public AppToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the tracker on the first click only. The brand name is lower-cased for both events,
     * e.g. "Heat" becomes "heat", and a null or empty name becomes an empty string.
     */
    private void onPartnerAdClick(String brandName, View v) {

        if (analytics == null) {
            analytics = new FirebaseEventTracker(getContext());
        }
        analytics.logDisplayPartnerEvent("partner_ad_click", "acme", "https://www.acme.example/partnership", TextUtils.isEmpty(brandName) ? "" : brandName.toLowerCase(), "url");
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", String.format("app/sponsor/%s/ACME", !TextUtils.isEmpty(brandName) ? brandName.toLowerCase() : ""));
        AppUtils.openUrl(getContext(), "https://www.acme.example/partnership", false);
    }

    /**
     * Assumes that the toolbar's context is the Activity itself.
     */
    private void onBackClick(View v) {
        ((Activity) getContext()).onBackPressed();
    }


    /**
     * Sets the support action bar title when there is one, so the framework title doesn't show
     * next to titleView; the context must be an AppCompatActivity.
     */
    private void setTitleSafely(String title) {
        ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(title);
    }

    public View getLeftIndicator() {
        return leftIndicator;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    /**
     * Unlike hideToolbarAndBackground, this turns the bottom view black and leaves the top image's
     * visibility alone.
     */
    public void hideToolbar() {
        setVisibility(GONE);
        if (toolbarBottomView != null)
            toolbarBottomView.setBackgroundColor(Color.BLACK);
    }

    public void hide() {
        hideToolbar();
    }

    /**
     * init, setup and the no-argument configure are aliases for showToolbar.
     */
    public void init() {
        showToolbar();
    }

    public void setup() {
        showToolbar();
    }

    public void configure() {
        showToolbar();
    }

    public void configure(String title, boolean hasSubTitle, int logoRes) {
        setTitleWithSubtitle(title, hasSubTitle, logoRes);
    }

    public void hideToolbarAndBackground() {
        setVisibility(GONE);
        if (topImageView != null)
            topImageView.setVisibility(GONE);
        if (toolbarBottomView != null)
            toolbarBottomView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setHomeAsUpIndicator(int drawableRes) {
        setLeftIndicator(drawableRes, this::onBackClick);
    }

    /**
     * A drawable of 0 hides the indicator and detaches the container's listener; otherwise both
     * the indicator and the container get the listener. The 0 path uses leftIndicator directly, so
     * setParentView must have run.
     */
    public void setLeftIndicator(final int drawableRes, final OnClickListener l) {

        if (drawableRes != 0) {
            if (leftIndicator != null) {
                leftIndicator.setOnClickListener(l);
                leftIndicator.setImageResource(drawableRes);
                leftIndicator.setVisibility(VISIBLE);
                if (leftContainer != null)
                    leftContainer.setOnClickListener(l);
            }
        } else {
            if (leftContainer != null) leftContainer.setOnClickListener(null);
            leftIndicator.setVisibility(GONE);
        }
    }

    public void showToolbar() {
        setVisibility(VISIBLE);
        if (topImageView != null) topImageView.setVisibility(VISIBLE);
        if (toolbarBottomView != null) toolbarBottomView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTitleWithSubtitle(final String title, boolean hasSubTitle, final int logoRes) {
        showToolbar();
        // Exactly one of the two text views is visible, and both receive the text.
        titleView.setVisibility(hasSubTitle ? View.GONE : View.VISIBLE);
        subtitleView.setVisibility(hasSubTitle ? View.VISIBLE : View.GONE);
        subtitleView.setText(title);
        titleView.setText(title);
        setTitleSafely("");
        // The click listener captures this title as the brand name for the partner events.
        if (hasSubTitle) {
            setLeftIndicator(logoRes, view -> onPartnerAdClick(title, view));
        } else {
            setLeftIndicator(0, null);
        }
    }

    public void setParentView(View parentView) {
        titleView = findViewById(R.id.title);
        leftContainer = findViewById(R.id.left_container);
        leftIndicator = findViewById(R.id.left_indicator);
        toolbarBottomView = parentView.findViewById(R.id.toolbar_bottom_view);
        subtitleView = parentView.findViewById(R.id.txt_title);
        topImageView = parentView.findViewById(R.id.img_top_view);
    }

    @Override
    public void setTitle(int resId) {
        showToolbar();
        setTitleSafely("");
        // Resets to title-only mode: the subtitle is hidden and emptied and the left indicator is
        // cleared. The title text is set afterwards.
        setTitleWithSubtitle("", false, 0);
        titleView.setText(resId);
    }

    /**
     * Applies the same reset as setTitle(int), then puts the string in titleView;
     * setTitleWithSubtitle shows the toolbar.
     */
    public void setTitle(String string) {
        setTitleSafely("");
        setTitleWithSubtitle("", false, 0);
        titleView.setText(string);
    }
}
