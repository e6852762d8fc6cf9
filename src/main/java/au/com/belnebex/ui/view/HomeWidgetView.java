/*
 * Shows or hides a configurable home-screen widget, using the app-wide HomeWidget read from
 * CricketApp each time updateWidget runs. Every constructor inflates the layout into this view and
 * caches its child views. updateWidget picks either a single banner image or a custom layout with
 * a background colour, two logos and a text label, and loads images through ImageLoader2.
 * setClickAction makes the whole widget open its URL in WebViewActivity. Any exception while
 * filling the views hides the widget instead of showing it half-built.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.belnebex.Analytics;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ImageLoader2;
import au.com.belnebex.api.model.HomeWidget;
import au.com.belnebex.ui.WebViewActivity;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.ActivityChecker;

public class HomeWidgetView extends FrameLayout {

    private ViewFinder viewFinder;
    private RelativeLayout widgetLayout;
    private LinearLayout customLayout;
    private ImageView bannerImage;
    private ImageView leftLogo;
    private ImageView rightLogo;
    private CATextView appealText;

    public HomeWidgetView(Context context) {
        super(context);
        initViews();
    }

    public HomeWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The inflate call must come before the lookups, because it attaches the layout's children to
     * this view and the ViewFinder searches those children.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_widget_view, this);
        viewFinder = new ViewFinder(this);
        widgetLayout = viewFinder.find(R.id.rl_home_widget).as(RelativeLayout.class);
        customLayout = viewFinder.find(R.id.ll_custom_widget).as(LinearLayout.class);
        appealText = viewFinder.find(R.id.text_appeal).as(CATextView.class);
        bannerImage = viewFinder.find(R.id.img_plain).as(ImageView.class);
        leftLogo = viewFinder.find(R.id.img_left_logo).as(ImageView.class);
        rightLogo = viewFinder.find(R.id.img_right_logo).as(ImageView.class);
    }

    public void updateWidget() {
        HomeWidget widget = CricketApp.getHomeWidget();
        // Hiding only widgetLayout and returning early leaves images and listeners from an earlier
        // call in place, so they reappear if a later update enables the widget.
        if (widget == null || !widget.isEnabled()) {
            widgetLayout.setVisibility(GONE);
            return;
        }

        widgetLayout.setVisibility(VISIBLE);
        // Errors such as a missing banner or custom object, or a colour string that
        // Color.parseColor rejects, land in the catch block below and hide the widget.
        try {
            // The comparison ignores case, so "Banner" also counts. Any other value takes the
            // custom branch, while a null type throws and hides the widget.
            if (widget.getBannerType().equalsIgnoreCase("banner")) {
                bannerImage.setVisibility(VISIBLE);
                customLayout.setVisibility(GONE);
                ImageLoader2.with(this).load(widget.getBanner().getUrl()).centerCrop().placeholder(R.drawable.bg_news_article_text).into(bannerImage);
                setClickAction(widget.getBanner().getClickUrl(), widget.getBanner().getWebViewTitle());
            } else {
                bannerImage.setVisibility(GONE);
                customLayout.setVisibility(VISIBLE);
                // An empty click URL makes setClickAction return without setting anything, so a
                // listener from an earlier update stays attached.
                setClickAction(widget.getCustom().getWidgetClick().getUrl(), widget.getCustom().getWidgetClick().getWebViewTitle());

                //set Background
                String color = widget.getCustom().getBgColor();
                // An empty colour keeps whatever background the layout already had.
                if (!TextUtils.isEmpty(color)) {
                    customLayout.setBackgroundColor(Color.parseColor(color));
                }

                //logo widgets
                String width = widget.getCustom().getLeftImage().getWidth();
                if (!TextUtils.isEmpty(width)) {
                    // The width is truncated to whole dp before it is converted. For example,
                    // "48.7" becomes 48 dp, which is 96 px at a density of 2.0. A non-numeric
                    // width throws and hides the widget. An empty width keeps the current layout
                    // params.
                    int width_px = (int) Float.parseFloat(width);
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width_px, getResources().getDisplayMetrics());
                    ActivityChecker.log("width is :" + px);
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(px, LinearLayout.LayoutParams.MATCH_PARENT);
                    leftLogo.setLayoutParams(params);
                }
                String logoUrl = widget.getCustom().getLeftImage().getUrl();
                if (!TextUtils.isEmpty(logoUrl)) {
                    leftLogo.setVisibility(VISIBLE);
                    ImageLoader2.with(this).load(logoUrl).fitCenter().into(leftLogo);
                } else {
                    leftLogo.setVisibility(GONE);
                }

                // The right logo follows the same width rule as the left one. It replaces the
                // logo's layout params with a width in px and full height.
                String widthright = widget.getCustom().getRightImage().getWidth();
                if (!TextUtils.isEmpty(widthright)) {
                    int width_px = (int) Float.parseFloat(widthright);
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width_px, getResources().getDisplayMetrics());
                    ActivityChecker.log("width is :" + px);
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(px, LinearLayout.LayoutParams.MATCH_PARENT);
                    rightLogo.setLayoutParams(params);
                }
                String logoRightUrl = widget.getCustom().getRightImage().getUrl();
                if (!TextUtils.isEmpty(logoRightUrl)) {
                    rightLogo.setVisibility(VISIBLE);
                    ImageLoader2.with(this).load(logoRightUrl).fitCenter().into(rightLogo);
                } else {
                    rightLogo.setVisibility(GONE);
                }

                String labelText = widget.getCustom().getText().getLabel();
                // Empty label text or text colour leaves the value from an earlier update or from
                // the layout.
                if (!TextUtils.isEmpty(labelText)) {
                    appealText.setText(labelText);
                }

                String textColor = widget.getCustom().getText().getColor();
                if (!TextUtils.isEmpty(textColor)) {
                    appealText.setTextColor(Color.parseColor(textColor));
                }
            }

        } catch (Exception e) {
            widgetLayout.setVisibility(GONE);
            ActivityChecker.log("Error in widget");
        }

    }

    /**
     * The listener captures url and title at the time it is set. A null title is passed to
     * WebViewActivity as an empty string.
     */
    private void setClickAction(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The listener is set on widgetLayout, so the whole area can be tapped in both modes, and
        // each tap is logged to Analytics before the page opens.
        widgetLayout.setOnClickListener(view -> {
            Analytics.getInstance().trackEvent("UI Action", "Button", "home/banner-widget");
            WebViewActivity.start(getContext(), title == null ? "" : title, url, false, false, false);
        });
    }
}
