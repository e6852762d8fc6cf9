/*
 * A video player that floats over other apps or plays inline, extending VideoPlayerView and
 * receiving player events as a PlayerListener. Window state (expanded, minimized, anchored) lives
 * in the config helper shared through CricketApp. This class reads that state to choose which
 * controls show, and calls the helper to resize, close or dismiss the window. playVideo stores the
 * current video in fields via applyVideo, starts it with setVideoWithAccount and installs a state
 * listener that, at end of playback, either closes the window or plays the next queued video.
 * onViewReady has to run before playVideo, because applyVideo uses the viewHolder and shareHelper
 * it creates.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.social.ShareHelperNew;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import app.core.AnalyticsTracker2;

import app.log.Logger;

import listeners.PlayerListener;
import listeners.VideoStateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FloatingVideoPlayerView extends VideoPlayerView implements PlayerListener {
    /**
     * Bottom padding in pixels (24dp) put under the playback controls while the window is
     * minimized.
     */
    protected int controlsPaddingPx;
    /**
     * Handed with this listener to the config helper's setPlayerListener for non-inline players.
     */
    private final int notificationId = 187793147;

    public enum MediaViewMode {
        MEDIA_VIEW_NONE,
        MEDIA_VIEW_ANCHORED,
        MEDIA_VIEW_MINIMIZED,
        MEDIA_VIEW_EXPANDED
    }

    private ViewFinder viewHolder;
    /**
     * When true, player events, auto-advance and back-key handling are skipped, and the view is
     * not registered as player listener.
     */
    protected boolean isInline = false;
    /**
     * Counts taps while the controls stay visible. The second and later taps schedule hiding, and
     * hiding the controls resets the count to 0.
     */
    private int controlsShownCount = 0;

    //SHARE
    private ShareHelperNew shareHelper;
    private ShareDialog shareDialog;

    private CallbackManager callbackManager;
    /**
     * Armed by player event 0 so the next tap in expanded mode is swallowed. Cleared by that tap,
     * or one second after event 7.
     */
    private boolean skipNextTap = false;
    private String currentVideoUrl = "";
    private String currentVideoTitle;
    /**
     * True only for a non-live video with a URL that was not reached with auto-play on. It feeds
     * the share button's visibility.
     */
    private boolean canShare;

    //LIVE
    private boolean live;
    private String currentVideoId;
    private int currentVideoType;
    private boolean autoPlayNext;
    /**
     * Wall-clock millis of the last automatic advance, used to keep advances more than 5 seconds
     * apart.
     */
    private long lastAutoPlayTime;

    // PLAYLISTS
    private List<Video> playlist = new ArrayList<Video>();

    /**
     * Set when a video is set and cleared on the first progress update after that.
     */
    private boolean suppressControls;

    public FloatingVideoPlayerView(Context context) {
        super(context);
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // False when no token exists, so a logged-out user never has publish permission.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * One CallbackManager serves both the login result and the share dialog. A login that lacks
     * publish permission triggers a second login asking for publish_actions.
     */
    private void initFacebook(final Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (!hasPublishPermission()) {
                            List<String> permissions = Arrays.asList("publish_actions");
                            LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });

        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Logger.log("Facebook", result.toString());
                    }

                    @Override
                    public void onCancel() {
                        Logger.log("Facebook", "on Canceled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Logger.log("Facebook", error.toString());
                    }
                }
        );
    }

    @TargetApi(23)
    public static void requestOverlayPermission(final Activity activity) {
        // Opens the system overlay settings page for this package. The activity receives the
        // result under request code 100.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void inflateLayout() {
        controlsPaddingPx = BitmapUtils.dpToPx(getContext(), 24.0F);
        LayoutInflater.from(getContext()).inflate(au.com.belnebex.R.layout.view_floating_video_player, this, true);

        // The context must be an Activity. Without overlay permission the user is sent to
        // settings, and the window parameters are not set up on this pass.
        if (hasOverlayPermission((Activity) getContext())) {
            if (!CricketApp.getConfigHelper().isInitialized()) {
                CricketApp.getConfigHelper().initWindowParams();
            }
        } else {
            requestOverlayPermission((Activity) getContext());
        }
    }

    @Override
    protected void onVideoSet() {
        suppressControls = true;

        super.onVideoSet();
    }

    @Override
    protected void onProgress(int position) {
        super.onProgress(position);

        if (suppressControls) {
            suppressControls = false;
        }
    }

    @Override
    public void onViewReady() {
        // Starts with empty sharing data; applyVideo fills in the title and URL for each video.
        shareHelper = new ShareHelperNew(getContext(), "", "", "", null);

        viewHolder = new ViewFinder(this);
        // Taps anywhere on the view go through onVideoTap, which applies the tap-skip and
        // window-state rules.
        viewHolder.setOnClickListener(v -> onVideoTap(v));

        viewHolder.findView(au.com.belnebex.R.id.action_screen_resize).setOnClickListener(v -> {
            onScreenResizeClick(v);
        });

        viewHolder.findView(au.com.belnebex.R.id.action_video_share).setOnClickListener(v -> onShareClick(v));
        viewHolder.findView(au.com.belnebex.R.id.extra_close).setOnClickListener(v -> {
            onCloseClick(v);
        });

        // Needs an Activity context, as the cast requires; the ShareDialog is bound to it.
        initFacebook((Activity) getContext());

        // The pop-out button starts hidden but already has its click handler, so it needs no setup
        // if shown later.
        viewHolder.findView(au.com.belnebex.R.id.play_in_popout).setVisible(false);
        viewHolder.findView(au.com.belnebex.R.id.play_in_popout).setOnClickListener(v -> onPopoutClick(v));
    }

    /**
     * In the expanded mode, a tap armed by event 0 is swallowed once. Otherwise taps are
     * handled only when the view is minimized, anchored or inline, and ignored otherwise.
     */
    private void onVideoTap(View v) {
        if (CricketApp.getConfigHelper().isExpanded()) {
            if (!skipNextTap) {
                handlePlaybackTap();
            } else {
                skipNextTap = false;
            }

        } else if (CricketApp.getConfigHelper().isAnchored() || CricketApp.getConfigHelper().isMinimized() || isInline) {
            handlePlaybackTap();
        }
    }

    /**
     * With controls visible, the first tap only counts and later taps schedule hiding after 500
     * ms. With controls hidden, a tap shows them only while the video is paused, and resets the
     * count. Example: controls shown at count 0; tap gives count 1; the next tap schedules the
     * hide and gives count 2.
     */
    private void handlePlaybackTap() {
        // TOGGLE CONTROL VISIBILITY
        if (viewHolder.findView(au.com.belnebex.R.id.layout_playback_controls).getView().getVisibility() == VISIBLE) {
            if (controlsShownCount > 0) {
                scheduleHideControls(500);
            }
            controlsShownCount++;
        } else {
            if (!videoView.isPlaying()) {
                setControlsVisibility(true);
                controlsShownCount = 0;
            }
        }
    }

    private void clearSkipNextTap() {
        skipNextTap = false;
    }

    private static void onScreenResizeClick(View v) {
        // Every state except minimized, including anchored, goes to minimized; minimized goes to
        // expanded.
        if (!CricketApp.getConfigHelper().isMinimized()) {
            CricketApp.getConfigHelper().minimize();
        } else {
            CricketApp.getConfigHelper().expand();
        }
    }

    private void onShareClick(View v) {
        // Shares through the system's apps, then dismisses the floating window.
        AppUtils.shareToSocialApps(v.getContext(), currentVideoUrl, currentVideoTitle, true);
        CricketApp.getConfigHelper().dismissFloatingView(true);
    }

    private static void onCloseClick(View v) {
        CricketApp.getConfigHelper().closeFloatingView();
    }

    private static void onPopoutClick(View v) {
        // Unlike the resize button, this one checks for expanded: expanded goes to minimized and
        // anything else goes to expanded.
        if (CricketApp.getConfigHelper().isExpanded()) {
            CricketApp.getConfigHelper().minimize();
        } else {
            CricketApp.getConfigHelper().expand();
        }
    }

    /**
     * Does nothing until the floating player is initialized. Clearing the playlist means the end of this
     * video reaches the empty-playlist branch instead of advancing. applyVideo must run first
     * because setVideoWithAccount reads the fields it stores.
     */
    public void playVideo(String videoId, String videoTitle, boolean isLive, String videoUrl, int videoType) {

        if (!CricketApp.getConfigHelper().isInitialized()) return;

        playlist.clear();

        applyVideo(videoId, videoTitle, isLive, videoUrl, videoType, false);
        // applyVideo has just set autoPlayNext to false, so a video started here never carries
        // auto-play on.
        setVideoWithAccount(currentVideoId, live, true, currentVideoType, autoPlayNext);
        setupVideoStateListener();
    }

    /**
     * Used both for a direct play and for each auto-advance. It first turns off auto-resume in the
     * config helper. It then hides the resize button with the expand icon when anchored or inline,
     * and shows it otherwise.
     */
    private void applyVideo(String videoId, String videoTitle, boolean isLive, String videoUrl, int videoType, boolean autoPlayNext) {
        CricketApp.getConfigHelper().autoResume(false);
        final boolean hideFullscreenBecauseAlternate = (CricketApp.getConfigHelper().isAnchored())
                || isInline;

        if (hideFullscreenBecauseAlternate) {
            viewHolder.findView(au.com.belnebex.R.id.action_screen_resize).setVisible(false);
            viewHolder.findView(au.com.belnebex.R.id.action_screen_resize).setImageResource(au.com.belnebex.R.drawable.btn_worm_expand);

        } else {
            viewHolder.findView(au.com.belnebex.R.id.action_screen_resize).setVisible(true);
        }

        viewHolder.findView(au.com.belnebex.R.id.action_video_share).setVisible(true);
        viewHolder.findView(au.com.belnebex.R.id.video_header).setVisible(true);

        live = isLive;
        currentVideoId = videoId;
        currentVideoUrl = videoUrl;
        currentVideoTitle = videoTitle;
        currentVideoType = videoType;
        this.autoPlayNext = autoPlayNext;
        // Example: a non-live video with a URL started by playVideo gives true. The same video
        // reached with autoPlayNext true, or any live video, gives false.
        canShare = (!live && !(autoPlayNext) && !TextUtils.isEmpty(videoUrl));

        shareHelper.setSharingText(currentVideoTitle);
        shareHelper.setSharingUrl(currentVideoUrl);
        shareHelper.setImageUrl("");
        if (!isInline) {
            // Inline players are not registered, so the config helper does not send them window
            // events.
            CricketApp.getConfigHelper().setPlayerListener(this, notificationId);
        }

        // The header shown earlier ends up hidden here. setControlsVisibility shows it again in
        // expanded mode, or in the compact layout while controls are hidden.
        viewHolder.findView(au.com.belnebex.R.id.video_header).setVisible(false);
    }

    public static boolean hasOverlayPermission(Activity activity) {
        // API 23 call whose result decides in inflateLayout whether the window parameters get set
        // up.
        return Settings.canDrawOverlays(activity);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For a non-inline player every back key event is consumed, even when the helper has no
        // video view. Minimized or anchored closes the window on each event, down and up. Expanded
        // passes the back press to the helper only on key up.
        if (!isInline && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (CricketApp.getConfigHelper().getVideoView() != null) {
                if (CricketApp.getConfigHelper().isMinimized()) {
                    CricketApp.getConfigHelper().closeFloatingView();
                } else if (CricketApp.getConfigHelper().isAnchored()) {
                    CricketApp.getConfigHelper().closeFloatingView();
                } else if (CricketApp.getConfigHelper().isExpanded()
                        && event.getAction() == KeyEvent.ACTION_UP
                ) {
                    CricketApp.getConfigHelper().handleBackPress();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPlayerEvent(int eventId, String eventData) {
        if (isInline) {
            return;
        }

        // Event ids: 0 arms the tap skip; 1 and 2 hide the controls and show the resize button
        // with the shrink or the expand icon; 3 hides the resize button and shows the quality
        // menu; 7 clears the tap skip after one second. Other ids do nothing.
        switch (eventId) {
            case 0:
                skipNextTap = true;
                break;
            case 1:
                setControlsVisibility(false);
                viewHolder.findView(au.com.belnebex.R.id.action_screen_resize).setVisible(true);
                viewHolder.findView(au.com.belnebex.R.id.action_screen_resize).setImageResource(au.com.belnebex.R.drawable.ic_white_shrink);

                if (shareHelper != null) viewHolder.findView(au.com.belnebex.R.id.action_video_share).setVisible(!canShare);

                break;
            case 2:
                setControlsVisibility(false);
                viewHolder.findView(au.com.belnebex.R.id.action_screen_resize).setVisible(true);
                viewHolder.findView(au.com.belnebex.R.id.action_screen_resize).setImageResource(au.com.belnebex.R.drawable.ic_white_expand);

                if (shareHelper != null){
                    viewHolder.findView(au.com.belnebex.R.id.action_video_share).setVisible(true);
                }

                break;

            case 3:
                viewHolder.findView(au.com.belnebex.R.id.action_screen_resize).setVisible(false);
                viewHolder.findView(au.com.belnebex.R.id.action_screen_resize).setImageResource(au.com.belnebex.R.drawable.ic_white_expand);

                if (shareHelper != null) viewHolder.findView(au.com.belnebex.R.id.action_video_share).setVisible(true);

                qualityMenu.setVisible(true);
                break;

            case 7:
                // The one-second delay means a tap that arrives soon after event 7 is still
                // swallowed if the skip is armed.
                handler.postDelayed(this::clearSkipNextTap, 1000);
                break;
        }
    }

    @Override
    public void setControlsVisibility(boolean showControls) {
        // Hiding resets the tap count, so the next reveal starts counting afresh. The base applies
        // visibility first, and the layout changes below come after it.
        if (!showControls) controlsShownCount = 0;
        super.setControlsVisibility(showControls);
        // Expanded and not inline gets the full chrome: no padding, seek bar, times and header,
        // with the close button hidden. Every other case gets the compact bar with a close button.
        if (CricketApp.getConfigHelper().isExpanded() && !isInline) {

            if (viewHolder != null) {
                viewHolder.findView(au.com.belnebex.R.id.layout_playback_controls).getView().setPadding(0, 0, 0, 0);
            }
            qualityMenu.setVisible(true);

            if (viewHolder != null) {
                viewHolder.findView(au.com.belnebex.R.id.video_header).setVisible(true);
                viewHolder.findView(au.com.belnebex.R.id.empty_space).setVisible(false);
                viewHolder.findView(au.com.belnebex.R.id.extra_close).setVisible(false);
                viewHolder.findView(au.com.belnebex.R.id.txt_position).setVisible(true);
                viewHolder.findView(au.com.belnebex.R.id.txt_duration).setVisible(true);
                viewHolder.findView(au.com.belnebex.R.id.item_seek_bar).setVisible(true);
                viewHolder.findView(au.com.belnebex.R.id.live_button_view).setVisible(true);

            }


        } else {
            if (viewHolder != null) {
                viewHolder.findView(au.com.belnebex.R.id.empty_space).setVisible(true);
                viewHolder.findView(au.com.belnebex.R.id.txt_position).setVisible(false);
                viewHolder.findView(au.com.belnebex.R.id.txt_duration).setVisible(false);
                viewHolder.findView(au.com.belnebex.R.id.item_seek_bar).setVisible(false);
                // In the compact layout, live videos hide the live button and others show it.
                if (live) {
                    viewHolder.findView(au.com.belnebex.R.id.live_button_view).setVisible(false);
                } else {
                    viewHolder.findView(au.com.belnebex.R.id.live_button_view).setVisible(true);
                }
                viewHolder.findView(au.com.belnebex.R.id.extra_close).setVisible(true);

                if (shareHelper != null) {
                    // Share shows unless canShare and the view is minimized.
                    boolean hideShare = canShare && CricketApp.getConfigHelper().isMinimized();
                    viewHolder.findView(au.com.belnebex.R.id.action_video_share).setVisible(!hideShare);
                    viewHolder.findView(au.com.belnebex.R.id.share_container).setVisible(true);

                    // The header shows while the controls are hidden and hides while they show.
                    viewHolder.findView(au.com.belnebex.R.id.video_header).setVisible(!showControls);
                }
            }
            // Only the minimized window gets the bottom padding and the full-screen request, and
            // the request needs an Activity context.
            if (CricketApp.getConfigHelper().isMinimized()) {
                if(getContext() instanceof  Activity) {
                    requestEnterFullScreen();
                }
                if (viewHolder != null) {
                    viewHolder.findView(au.com.belnebex.R.id.layout_playback_controls).getView().setPadding(0, 0, 0, controlsPaddingPx);
                }
            } else {
                qualityMenu.setVisible(true);
            }
        }
    }

    @Override
    protected void onExitRequired(int reason) {
        // Every exit reason closes the floating window.
        CricketApp.getConfigHelper().closeFloatingView();
    }

    @Override
    protected void setupPausePlayControls(boolean isShowPlay) {
        // In the expanded mode the base is always told false, whatever isShowPlay is.
        if (CricketApp.getConfigHelper().isExpanded()) {
            super.setupPausePlayControls(false);
        } else {
            super.setupPausePlayControls(isShowPlay);
        }
    }

    /**
     * Example: with two queued videos, state 3 at t=0 plays the first and leaves one. Another
     * state 3 at t=3s is ignored because the gap is not over 5000 ms. At t=6s the second video
     * plays. With an empty queue, state 3 closes the window.
     */
    private void setupVideoStateListener() {
        setOnVideoStateChangeListener(new VideoStateListener() {
            @Override
            public void onStateChanged(int state) {
                if (isInline) {
                    return; //no auto play on inline
                }

                if (state == 3) {
                    if (playlist.size() == 0) {
                        CricketApp.getConfigHelper().closeFloatingView();

                        return;
                    }

                    long now = System.currentTimeMillis();
                    // at most one automatic advance every 5 seconds
                    if (now - lastAutoPlayTime > 5000) {
                        lastAutoPlayTime = System.currentTimeMillis();

                       boolean hasMoreVideos = playlist.size() > 0;

                        // Takes the head, so the queue shrinks by one on each advance.
                        Video currentVideo = playlist.remove(0);

                        currentVideoId = currentVideo.videoId;
                        currentVideoUrl = currentVideo.videoUrl;
                        currentVideoTitle = currentVideo.title;
                        // Type code is 0 by default, 106 if isOptusExclusiveContent is set,
                        // otherwise 105 if premiumContent is set. The exclusive flag is checked
                        // first.
                        currentVideoType = 0;
                        if (currentVideo.isOptusExclusiveContent) {
                            currentVideoType = 106;
                        } else if (currentVideo.premiumContent) {
                            currentVideoType = 105;
                        }
                        live = false;
                        // The queue was non-empty to get here, so this keeps autoPlayNext as it
                        // was.
                        if (autoPlayNext && hasMoreVideos) {
                            autoPlayNext = true;
                        } else {
                            autoPlayNext = false;
                        }

                        AnalyticsTracker2.getInstance().trackScreenWithSubtitle("app/video", currentVideoId);
                        // applyVideo stores the same values again and recomputes canShare before
                        // playback restarts.
                        applyVideo(currentVideoId, currentVideoTitle, live, currentVideoUrl, currentVideoType, autoPlayNext);

                        setVideoWithAccount(currentVideoId, live, true, currentVideoType, autoPlayNext);

                        // Other listeners of the config helper get event 4 with the new video id.
                        CricketApp.getConfigHelper().notifyListeners(4, currentVideoId);
                    }
                }
            }

            @Override
            public void onStateChangedWithDetail(int state, String stateDetail) {

            }
        });
    }

    /**
     * Set this before playVideo, because applyVideo reads it to choose the resize button state and
     * the listener registration.
     */
    public void setInline(boolean isInline) {
        this.isInline = isInline;
    }
}
