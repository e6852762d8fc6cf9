/*
 * Shows one match as a card: status line, description, score board, action button bar and up to
 * two video tiles. The view inflates either the layout given to its constructor or a default one,
 * and starts hidden. It becomes visible only when setup gets a non-null controller. setup then
 * runs a fixed sequence of protected steps that each fill one region through a shared ViewFinder,
 * handing the description, score board and button bar to those views' own setup. Clicks on the
 * foreground overlay and on the video tiles are passed with the controller to the controller's
 * click listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.RelatedVideo;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.FadeInNetworkImageView;
import app.log.Logger;

/**
 * View for Match card
 */
public class MatchCardView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "MatchCardView";
    private MatchCardClickListener listener;
    private MatchController controller;
    /**
     * Zero unless the two-argument constructor sets it; initView then falls back to the default
     * layout.
     */
    private int layoutResId;

    /**
     * The field is assigned before initView runs, so inflation uses the given layout. Passing 0
     * gives the default layout.
     */
    public MatchCardView(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
        initView();
    }

    public MatchCardView(Context context) {
        super(context);
        initView();
    }

    public MatchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Receives clicks from the foreground overlay and from both video tiles. The listener can tell
     * them apart by the clicked view.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMatchCardClick(v, controller);
        }
    }

    /**
     * Setup the match controller
     * @param controller match controller
     */
    public void setup(MatchController controller) {

        // A null controller leaves the card as it was, which is hidden if it was never set up.
        if (controller == null) {
            Logger.log(TAG, "Match controller was null");
            return;
        }

        setVisibility(View.VISIBLE);

        this.controller = controller;
        this.listener = controller.getMatchCardClickListener();

        // One finder is shared by every step below. Each step is protected, so a subclass can
        // change one region without redoing the rest.
        ViewFinder viewFinder = new ViewFinder(this);
        setupStatus(controller, viewFinder);
        setupHeaderBackground(controller, viewFinder);
        setupForeground(controller, viewFinder);
        setupDescription(controller, viewFinder);
        setupScoreBoard(controller, viewFinder);
        setupButtons(controller, viewFinder);
        setupVideos(controller, viewFinder);
        applyTheme(controller, viewFinder);
    }

    /**
     * The card starts GONE, and only setup makes it visible. FOCUS_BLOCK_DESCENDANTS stops every
     * child from taking focus, so the card itself is the focus target.
     */
    protected void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(layoutResId != 0 ? layoutResId : R.layout.page_home_match, this, true);

        setBackgroundResource(R.color.white);
        setVisibility(View.GONE);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    protected void setupStatus(MatchController controller, ViewFinder viewFinder) {

        // The status text and its colour both come from the controller's status; the header
        // background resource id is reused as the text colour.
        boolean showListSeparator = controller.shouldShowListSeparator();
        viewFinder.find(R.id.listSeperator).setGone(!showListSeparator);
        if (showListSeparator) {
            TextView tvStatus = viewFinder.find(R.id.txt_match_list_status).asView(TextView.class);
            tvStatus.setText(controller.getStatus().getStringId());
            tvStatus.setTextColor(getResources().getColor(controller.getStatus().getHeaderBgId()));
        }
    }

    protected void setupHeaderBackground(MatchController controller, ViewFinder viewFinder) {
        viewFinder.find(R.id.view_header).getView().setBackgroundResource(controller.getStatus().getHeaderBgId());
        viewFinder.find(R.id.view_header).setGone(true);
    }

    protected void setupForeground(MatchController controller, ViewFinder viewFinder) {
        // A card that is not clickable has its overlay removed. A GONE view receives no touches.
        boolean isClickable = controller.isCardClickable();
        if (isClickable) {
            viewFinder.find(R.id.view_foreground).setOnClickListener(this);
        } else {
            viewFinder.find(R.id.view_foreground).setGone(true);
        }
    }

    protected void setupDescription(MatchController controller, ViewFinder viewFinder) {
        viewFinder.find(R.id.txt_match_desc).asView(MatchDescriptionLayoutView.class).setup(controller);

        // getView can yield null here when the inflated layout has no shield image, and the shield
        // step is then skipped.
        FadeInNetworkImageView imgShield = (FadeInNetworkImageView) viewFinder.find(R.id.img_shield).getView();
        if (imgShield == null) {
            return;
        }

        if (controller.hasShield()) {
            imgShield.setVisibility(VISIBLE);
            imgShield.setImageUrl(controller.getShieldUrl(), CricketApp.getImageLoader());
        } else {
            imgShield.setVisibility(GONE);
        }
    }

    protected void setupScoreBoard(MatchController controller, ViewFinder viewFinder) {
        viewFinder.find(R.id.layout_match_score_board).asView(ScoreBoardView.class).setup(controller);
    }

    protected void setupButtons(MatchController controller, ViewFinder viewFinder) {
        // Made visible before setup, because the bar may hide itself inside setup on phones when
        // it has nothing to show.
        MatchCardButtonBarView buttonBarView = viewFinder.find(R.id.layout_match_buttons).asView(MatchCardButtonBarView.class);

        buttonBarView.setVisibility(VISIBLE);
        buttonBarView.setup(controller);
    }

    protected void setupVideos(MatchController controller, ViewFinder viewFinder) {
        // The video area appears only when the controller reports videos. The left tile shows the
        // live stream when the match is live and has one, otherwise the first video. The right
        // tile appears only when there is a related video.
        boolean hasVideos = controller.hasVideos();
        viewFinder.find(R.id.layout_match_videos).setGone(!hasVideos);

        if (hasVideos) {
            boolean hasRelatedVideo = controller.hasRelatedVideo();
            boolean shouldShowLiveStream = controller.hasLiveStream() && controller.isLive();

            MatchImageVideoView videoViewLeft = viewFinder.find(R.id.video_left).asView(MatchImageVideoView.class);
            MatchImageVideoView videoViewRight = viewFinder.find(R.id.video_right).asView(MatchImageVideoView.class);
            videoViewRight.setVisibility(hasRelatedVideo ? VISIBLE : GONE);

            RelatedVideo leftVideo = controller.getFirstVideo();
            RelatedVideo rightVideo = controller.getSecondVideo();

            String videoTitleLeft = null;
            String contentDescriptionLeft = null;
            String premiumTextLeft;
            String premiumTextRight;

            videoViewLeft.setOnClickListener(this);
            if (shouldShowLiveStream) {
                videoTitleLeft = getResources().getString(R.string.fixtures_match_video_live);
            } else {
                videoTitleLeft = controller.getVideoTitle(leftVideo);
            }
            // Fallback title, used when the chosen title is null or empty.
            if (TextUtils.isEmpty(videoTitleLeft)) {
                videoTitleLeft = getResources().getString(R.string.text_latest_video);
            }

            // Default accessibility text. The branches below replace it with a fixed string when
            // the stream or video is known to be premium or free. A live stream that is neither
            // keeps "Play ..." and a null premium label.
            contentDescriptionLeft = "Play " + videoTitleLeft;
            videoViewLeft.setVideoTitle(videoTitleLeft);
            videoViewLeft.setImage(shouldShowLiveStream ? controller.getLiveStreamImage() : controller.getVideoImage(leftVideo));
            videoViewLeft.setVideoTitleRightDrawable(shouldShowLiveStream ? R.drawable.fixtures_video_label_live_play : R.drawable.fixtures_video_label_play);

            // Three label states are used: null gives no premium info, "" marks free content and
            // the premium string marks premium. The label stays null when no stream is shown and
            // there is no first video.
            premiumTextLeft = null;
            if (shouldShowLiveStream) {
                if (controller.isLiveStreamPremium()) {
                    premiumTextLeft = getResources().getString(R.string.text_premium);
                    contentDescriptionLeft = getResources().getString(R.string.access_play_live_premium_stream);
                } else if (controller.isLiveStreamFree()) {
                    premiumTextLeft = "";
                    contentDescriptionLeft = getResources().getString(R.string.access_play_live_stream);
                }
            } else if (leftVideo != null) {
                if (leftVideo.premiumContent) {
                    premiumTextLeft = getResources().getString(R.string.text_premium);
                    contentDescriptionLeft = getResources().getString(R.string.access_play_premium_video);
                } else {
                    premiumTextLeft = "";
                    contentDescriptionLeft = getResources().getString(R.string.access_play_video);
                }
            }
            videoViewLeft.setPremiumLabel(premiumTextLeft);
            videoViewLeft.setContentDescription(contentDescriptionLeft);
            // right
            if (hasRelatedVideo) {
                videoViewRight.setOnClickListener(this);
                // When the live stream takes the left tile, the right tile shows the first video
                // instead of the second. Example: a live match with a stream and two videos shows
                // the stream on the left and the first video on the right, and the second video is
                // not shown.
                String rightVideoTitle = controller.getVideoTitle(shouldShowLiveStream ? leftVideo : rightVideo);
                if (TextUtils.isEmpty(rightVideoTitle)) {
                    rightVideoTitle = getResources().getString(R.string.text_latest_video);
                }

                videoViewRight.setVideoTitle(rightVideoTitle);
                String contentDescriptionRight = "Play " + rightVideoTitle;
                videoViewRight.setImage(controller.getVideoImage(shouldShowLiveStream ? leftVideo : rightVideo));
                videoViewRight.setVideoTitleRightDrawable(R.drawable.fixtures_video_label_play);
                videoViewRight.setContentDescription(contentDescriptionRight);
                // The premium label follows whichever video the right tile shows, and stays null
                // when that video is absent.
                premiumTextRight = null;
                if (!shouldShowLiveStream) {
                    if (rightVideo != null) {
                        if (rightVideo.premiumContent) {
                            premiumTextRight = getResources().getString(R.string.text_premium);
                        } else {
                            premiumTextRight = "";
                        }
                    }
                } else {
                    if (leftVideo != null) {
                        if (leftVideo.premiumContent) {
                            premiumTextRight = getResources().getString(R.string.text_premium);
                        } else {
                            premiumTextRight = "";
                        }
                    }
                }
                videoViewRight.setPremiumLabel(premiumTextRight);
            }
        }
    }

    private void applyTheme(MatchController controller, ViewFinder viewFinder) {
        if (controller.isThemed()) {
            CricketApp app = CricketApp.getInstance();
            app.getTheme(Integer.parseInt(controller.getThemeId()));
        }
    }
}
