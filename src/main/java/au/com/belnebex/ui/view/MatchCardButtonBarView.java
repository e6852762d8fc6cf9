/*
 * Builds the row of match action buttons (tickets, notify, subscribe, watch live) and an optional
 * broadcaster logo shown on a match card. setup must be called with a controller before the bar is
 * useful. It resets a visible-button counter, and each visibility step shows or hides one button
 * and adds to that counter. The count then decides whether labels are shown and, on phones,
 * whether the whole bar is hidden. setup then colours text and icons from the controller's theme
 * and may show a short-lived alert message, while every button click is passed with the controller
 * to the controller's click listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Theme;
import app.prefs.AppPreferences;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.DeviceUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

/**
 * Button bar custom view
 */
public class MatchCardButtonBarView extends RelativeLayout implements View.OnClickListener {
    /**
     * Number of action buttons made visible by the current setup call. It is reset to zero at the
     * start of setup, increased by each of the four visibility steps, then read by
     * updateButtonVisibility and by the phone hide rule.
     */
    private int visibleButtons;
    /**
     * Taken from the controller in setup and null until then, which is why onClick checks it.
     */
    private MatchCardClickListener matchCardClickListener;
    private MatchController controller;
    /**
     * Built on this bar in setup, so it is null before the first setup call. setupTheme,
     * showNotificationAlert and the delayed hide all depend on it.
     */
    private ViewFinder viewFinder;

    /**
     * Every constructor inflates the bar's layout into this view at once, so the button children
     * exist before setup looks them up.
     */
    public MatchCardButtonBarView(Context context) {
        super(context);
        inflateView();
    }

    public MatchCardButtonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public MatchCardButtonBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    /**
     * One handler serves all four buttons. The listener gets the clicked view, so it can tell the
     * buttons apart by id, together with the controller of the match this bar was last set up for.
     */
    @Override
    public void onClick(View v) {
        if (matchCardClickListener != null) {
            matchCardClickListener.onMatchCardClick(v, controller);
        }
    }

    /**
     * Setup the Match controller
     *
     * @param controller the match controller
     */
    public void setup(MatchController controller) {

        // Reset so that repeated setup calls on the same view count only the buttons for this
        // controller, instead of adding to counts from an earlier match.
        visibleButtons = 0;

        this.controller = controller;
        this.matchCardClickListener = controller.getMatchCardClickListener();

        // Must be created before the visibility steps, which all look up their buttons through it.
        viewFinder = new ViewFinder(this);

        // These four steps must run before updateButtonVisibility and the hide check below, since
        // both read the count they build. Example: tickets available plus a shown notify button
        // gives visibleButtons = 2.
        setTicketVisibility(controller.areTicketsAvailable());
        setNotifyVisibility(controller);
        setSubscribeVisibility(controller.shouldShowSubscribe());
        setWatchLiveVisibility(controller.canWatchLive());

        setupBroadcaster(controller, viewFinder);
        updateButtonVisibility();

        // On tablets the bar always stays visible. On phones it is hidden only when no button is
        // visible and there is also no broadcaster logo to show.
        if (DeviceUtils.isTablet(getContext())) {
            viewFinder.setGone(false);
        } else {
            viewFinder.setGone(visibleButtons == 0 && !controller.hasBroadcaster());
        }
        setupTheme(controller);
        // Runs last because it uses the finder created above.
        showNotificationAlert(controller);
    }

    /**
     * Each visibility step follows the same pattern: it hides or shows the button and adds one to
     * the count when shown. Only for a shown button does it set the icon, label and click handler.
     */
    private void setWatchLiveVisibility(boolean watchLive) {
        viewFinder.find(R.id.btn_watchlive).setGone(!watchLive);
        visibleButtons += watchLive ? 1 : 0;
        if (watchLive) {
            viewFinder.find(R.id.btn_watchlive).asView(MatchOperationsButton.class).setIcon(R.drawable.ic_fixtures_subscribe_default).setLabel(R.string.matchdetail_btn_watch_live);
            viewFinder.find(R.id.btn_watchlive).setOnClickListener(this);
        }
    }

    private void setSubscribeVisibility(boolean isPremium) {
        viewFinder.find(R.id.btn_subscribe).setGone(!isPremium);
        visibleButtons += isPremium ? 1 : 0;
        if (isPremium) {
            viewFinder.find(R.id.btn_subscribe).asView(MatchOperationsButton.class).setIcon(R.drawable.ic_fixtures_subscribe_default).setLabel(R.string.fixtures_match_operation_buttons_subscribe);
            viewFinder.find(R.id.btn_subscribe).setOnClickListener(this);
        }

    }

    private void setTicketVisibility(boolean ticketsAvailable) {
        viewFinder.find(R.id.btn_ticket).setGone(!ticketsAvailable);
        visibleButtons += ticketsAvailable ? 1 : 0;
        if (ticketsAvailable) {
            viewFinder.find(R.id.btn_ticket).asView(MatchOperationsButton.class).setIcon(R.drawable.ic_fixtures_ticket_default).setLabel(R.string.fixtures_match_operation_buttons_ticket);
            viewFinder.find(R.id.btn_ticket).setOnClickListener(this);

        }

    }

    /**
     * The notify button appears only for a match that is not completed while notifications are
     * enabled app-wide. Its icon switches to the active variant when the controller reports an
     * alert subscription.
     */
    private void setNotifyVisibility(MatchController controller) {
        boolean shouldShowButton = !controller.isCompleted() && CricketApp.areNotificationsEnabled();

        viewFinder.find(R.id.btn_notify).setGone(!shouldShowButton);
        visibleButtons += shouldShowButton ? 1 : 0;

        if (shouldShowButton) {
            viewFinder.find(R.id.btn_notify).asView(MatchOperationsButton.class)
                    .setIcon(controller.isSubscribedToAlerts() ? R.drawable.ic_fixtures_notify_square_active : R.drawable.ic_fixtures_notify_default)
                    .setLabel(R.string.fixtures_match_operation_buttons_notify);
            viewFinder.find(R.id.btn_notify).setOnClickListener(this);
        }
    }

    /**
     * Show button labels only while the number of visible buttons fits the controller's limit
     */
    private void updateButtonVisibility() {
        // Example: with a limit of 3, three visible buttons keep their labels and four hide them.
        // The subscribe label is set hidden whatever the count.
        boolean shouldShow = visibleButtons <= controller.getMaxLabelledButtons();
        viewFinder.find(R.id.btn_subscribe).asView(MatchOperationsButton.class).setLabelVisible(false);
        viewFinder.find(R.id.btn_watchlive).asView(MatchOperationsButton.class).setLabelVisible(shouldShow);
        viewFinder.find(R.id.btn_ticket).asView(MatchOperationsButton.class).setLabelVisible(shouldShow);
        viewFinder.find(R.id.btn_notify).asView(MatchOperationsButton.class).setLabelVisible(shouldShow);
    }

    private void inflateView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's views become children of this RelativeLayout
        // itself.
        layoutInflater.inflate(R.layout.view_match_button_bar, this, true);
    }

    /**
     * Setup the broadcaster
     *
     * @param controller controller
     * @param viewFinder viewfinder
     */
    protected void setupBroadcaster(MatchController controller, ViewFinder viewFinder) {
        // Protected so a subclass can change how the broadcaster logo is shown; setup passes in
        // its own finder. The logo and its broadcast label are shown or hidden together.
        FadeInNetworkImageView imgBroadcaster = viewFinder.find(R.id.img_broadcaster).asView(FadeInNetworkImageView.class);
        if (controller.hasBroadcaster()) {
            imgBroadcaster.setImageUrl(controller.getBroadcasterImageUrl(), CricketApp.getImageLoader());
            imgBroadcaster.setVisibility(View.VISIBLE);
            viewFinder.find(R.id.lbl_broadcast).setGone(false);
        } else {
            imgBroadcaster.setVisibility(View.GONE);
            viewFinder.find(R.id.lbl_broadcast).setGone(true);
        }
    }

    /**
     * Theming has two parts: first button text and icon colour, then the broadcast label colour.
     * Themed cards use black text with icons tinted by a MULTIPLY filter. Unthemed cards use the
     * default bar text colour and clear any tint.
     */
    private void setupTheme(MatchController controller) {
        int textColor;
        boolean isThemed = controller.isThemed();
        if (isThemed) {
            textColor = getResources().getColor(R.color.black);
        } else {
            textColor = getResources().getColor(R.color.fixture_buttons_bar_text_color);
        }
        // MATCH BUTTON BAR SECTION
        viewFinder.find(R.id.btn_subscribe).asView(MatchOperationsButton.class).setTextColor(textColor);
        viewFinder.find(R.id.btn_ticket).asView(MatchOperationsButton.class).setTextColor(textColor);
        viewFinder.find(R.id.btn_watchlive).asView(MatchOperationsButton.class).setTextColor(textColor);
        viewFinder.find(R.id.btn_notify).asView(MatchOperationsButton.class).setTextColor(textColor);

        ImageView notifyLogoIcon = viewFinder.find(R.id.btn_notify).find(R.id.img_icon).asView(ImageView.class);
        ImageView ticketLogoIcon = viewFinder.find(R.id.btn_ticket).find(R.id.img_icon).asView(ImageView.class);
        ImageView watchLiveLogoIcon = viewFinder.find(R.id.btn_watchlive).find(R.id.img_icon).asView(ImageView.class);
        ImageView subscribeLogoIcon = viewFinder.find(R.id.btn_subscribe).find(R.id.img_icon).asView(ImageView.class);

        if (isThemed) {
            notifyLogoIcon.setColorFilter(textColor, android.graphics.PorterDuff.Mode.MULTIPLY);
            ticketLogoIcon.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            watchLiveLogoIcon.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            subscribeLogoIcon.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        } else {
            // Clearing matters because setup can be called again on the same view, and a tint left
            // from an earlier themed match would otherwise stay on the icons.
            notifyLogoIcon.clearColorFilter();
            ticketLogoIcon.clearColorFilter();
            watchLiveLogoIcon.clearColorFilter();
            subscribeLogoIcon.clearColorFilter();
        }

        CricketApp app = CricketApp.getInstance();
        // getThemeId must hold a decimal integer, or Integer.parseInt throws
        // NumberFormatException. The theme may be null, in which case the broadcast label keeps
        // the default grey.
        Theme theme = app.getTheme(Integer.parseInt(controller.getThemeId()));

        textColor = getResources().getColor(R.color.text_home_grey);
        if (theme != null) {
            if (isThemed) {
                // Color.parseColor takes forms such as "#RRGGBB" and throws
                // IllegalArgumentException on a theme colour it cannot parse.
                textColor = Color.parseColor(theme.secondaryFontColor);
            } else {
                textColor = getResources().getColor(R.color.text_home_grey);
            }
        }
        viewFinder.find(R.id.lbl_broadcast).setTextColor(textColor);

    }

    /**
     * Shows a message only when the app holds a pending alert for this match's id. The pending id
     * is reset first. The text view then shows the "alerts on" text when subscribed, or stays
     * empty otherwise, and is hidden again after 2000 ms.
     */
    public void showNotificationAlert(MatchController controller) {
        CricketApp app = CricketApp.getInstance();
        if (app.hasAlertForMatch(controller.getMatch().id)) {
            app.setAlertMatchId(0);

            String text = "";
            if(controller.isSubscribedToAlerts()) {
                text = getResources().getString(R.string.txt_match_alerts_on);
            }

            viewFinder.find(R.id.notificationTextView).setGone(false);

            viewFinder.find(R.id.notificationTextView).asView(TextView.class).setText(text);
            // postDelayed runs the lambda on the UI thread through this view's handler; the delay
            // is in milliseconds.
            postDelayed(() -> hideNotificationText(), 2000);
        }
    }

    /**
     * Hides the message and records in preferences that the match alert hint has been shown. The
     * flag is written only if it is not already set.
     */
    private void hideNotificationText() {
        viewFinder.find(R.id.notificationTextView).setGone(true);
        AppPreferences appPreferences = AppPreferences.getInstance(CricketApp.getInstance());
        if (!appPreferences.isMatchAlertHintShown()) {
            appPreferences.setMatchAlertHintShown(true);
        }
    }
}
