/*
 * Keeps one video player view floating above other apps in a system overlay window, switching it
 * between minimized, expanded (full-screen) and anchored modes through the shared windowParams and
 * the viewMode field. initWindowParams must run first: until it sets initialized, most operations
 * return at once. showAt adds the view to the window manager and installs a touch listener that
 * drags the minimized player, expands it on a tap or closes it. expand, minimize and
 * closeFloatingView resize the window, lock or restore orientation and notify registered listeners
 * by numeric event id. Application lifecycle callbacks count resumed and created activities and,
 * after a delay, detach or reattach the view, or close it when no activity remains.
 */
package app.core;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.service.StreamingRadioService;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;
import au.com.belnebex.ui.view.VideoPlayerView;
import app.log.Logger;
import listeners.PlayerListener;

public class FloatingVideoPlayer {
    /**
     * Remembers what autoPause found, so autoResume knows whether to restart playback; NONE means
     * no automatic pause is pending.
     */
    private enum PlaybackState {
        NONE,
        PLAY,
        PAUSE
    }

    private static final String TAG = "p";
    private WindowManager.LayoutParams windowParams, closeParams;
    private WindowManager windowManager;
    private Context context;
    private VideoPlayerView videoView;
    private ImageView closeButton;
    private View lastView;
    private Activity activity;
    private Handler handler;
    private Runnable hideRunnable, showRunnable;
    /**
     * Incremented on each activity resume and decremented on each pause, so it counts resumed
     * activities; the delayed show and hide runnables read it to decide whether the app is in
     * front.
     */
    private int startedActivityCount;
    /**
     * Activities created and not yet destroyed; when it reaches zero the player is closed.
     */
    private int createdActivityCount;
    /**
     * Only a persistent player is detached by removeFloatingView; dismissFloatingView can override
     * this with force.
     */
    private boolean persistent;
    private boolean initialized;
    private int minWidth, minHeight;
    private int closeSize;
    private int topInset;
    private int bottomInset;
    /**
     * Delay before the hide and show checks run, so a quick pause-then-resume between two
     * activities leaves the count above zero and the view is neither detached nor reattached.
     */
    private final int delayMs = 1500;

    /**
     * Expanded flags: touches outside the window go to the windows behind it and are reported as
     * outside touches, and, lacking NOT_FOCUSABLE, the window can take focus.
     */
    private final int expandedFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    private PlaybackState playState = PlaybackState.NONE;

    /**
     * Keyed by a caller-chosen id, so each id holds at most one listener.
     */
    private SparseArray<PlayerListener> listeners = new SparseArray<>();
    /**
     * Centre of the circular reveal in the view's own coordinates, set by showAt from the caller's
     * point.
     */
    private Point revealCenter = new Point();
    /**
     * The minimized window never takes key focus, so key input keeps going to the app below.
     */
    private int minimizedFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    /**
     * Orientation the activity requested before lockOrientation; SCREEN_ORIENTATION_UNSPECIFIED
     * (-1) means nothing is saved.
     */
    private int savedOrientation;
    private Runnable updateLayoutRunnable;
    private FloatingVideoPlayerView.MediaViewMode viewMode = FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_NONE;

    public FloatingVideoPlayer(Context context) {
        this.context = context;
        videoView = null;
        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        // Runs delayMs after an activity pause; if no activity has resumed by then, the app is
        // treated as backgrounded and the view is detached, which only happens when persistent.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (startedActivityCount == 0 && activity != null) {
                    removeFloatingView();
                }
            }
        };

        // Runs delayMs after an activity resume and reattaches a detached view while an activity
        // is in front.
        showRunnable = new Runnable() {
            @Override
            public void run() {
                if (startedActivityCount > 0 && activity != null) {
                    reattachView();
                }
            }
        };

        // Pushes the current windowParams to the window manager only while the view is attached,
        // because updateViewLayout on a view not in the window manager throws.
        updateLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (videoView != null && videoView.getParent() != null) {
                    windowManager.updateViewLayout(videoView, windowParams);
                }
            }
        };

        // A Handler built this way uses the constructing thread's Looper, so that thread must have
        // one; the delayed runnables run on it.
        handler = new Handler();
        registerLifecycleCallbacks();
    }

    /**
     * Writes the new bounds into the shared windowParams and applies them immediately rather than
     * posting; before initWindowParams windowParams does not exist, hence the guard.
     */
    private void updateWindowBounds(int x, int y, int width, int height) {
        if (!initialized)
            return;

        windowParams.x = x;
        windowParams.y = y;
        windowParams.width = width;
        windowParams.height = height;
        updateLayoutRunnable.run();
    }

    /**
     * Saves the activity's requested orientation for restoreOrientation, then lets the sensor
     * rotate the screen freely while expanded and asks the view to enter full screen.
     */
    private void lockOrientation() {
        if (!initialized)
            return;

        if (activity == null || activity.isFinishing())
            return;

        savedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        if (videoView != null) {
            videoView.requestEnterFullScreen();
        }
    }

    /**
     * Grows a circle from revealCenter to a radius equal to the larger side, e.g. 320 for a
     * 320×180 view; it needs a laid-out view, which is why hideUntilLayout calls it from a
     * global-layout listener.
     */
    private void revealView() {
        if (videoView == null)
            return;

        float radius = Math.max(videoView.getWidth(), videoView.getHeight());

        // Set up a reveal animation on the video view
        Animator animator = ViewAnimationUtils.createCircularReveal(videoView, revealCenter.x, revealCenter.y, 0, radius);
        if (animator != null)
            animator.setDuration(800);

        // Make video view visible and start the reveal animation
        videoView.setVisibility(View.VISIBLE);

        if (animator != null)
            animator.start();
    }

    /**
     * If release throws, the error is logged and videoView keeps its old reference.
     */
    private void releaseVideoView() {
        try {
            videoView.release();
            videoView = null;
        }
        catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * True when the window centre lies within half the close-button size of the biased screen
     * centre. E.g. a 1080×1920 screen with topInset 72 gives centre (540, 888); closeSize 120
     * gives tolerance 60; a 400×225 window at (350, 790) has centre (550, 902), so dx 10 and dy 14
     * are both under 60 and it counts as near.
     */
    private boolean isNearScreenCentre() {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        final int tolerance = closeSize >> 1;       // allow minimized view to overlap central CLOSE button a little
        int currentCentreX = windowParams.x + (windowParams.width >> 1);
        int currentCentreY = windowParams.y + (windowParams.height >> 1);
        int screenCentreX = size.x >> 1;
        int screenCentreY = (size.y >> 1) - topInset;   // bias the y-axis in the direction of the status bar
        int dx = Math.abs(screenCentreX - currentCentreX);
        int dy = Math.abs(screenCentreY - currentCentreY);
        return dx < tolerance && dy < tolerance;
    }

    /**
     * True only when the window sits flush against the left or right screen edge, where
     * clampWindowPosition leaves it after a drag past the edge, and the horizontal drag exceeded a
     * third of minWidth; e.g. minWidth 400 needs more than 133 px.
     */
    private boolean isAtScreenEdge(int touchDistance, int touchTime) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        final int minRequired = minWidth / 3;
        boolean touchedLeftEdge = (windowParams.x == 0) && (touchDistance > minRequired);
        boolean touchedRightEdge = (windowParams.x + windowParams.width == size.x) && (touchDistance > minRequired);
        return touchedLeftEdge || touchedRightEdge;
    }

    /**
     * A tap lasts under 200 ms with x and y movement summing under 10 px: 4 + 5 = 9 qualifies, 6 +
     * 5 = 11 does not.
     */
    private boolean isQuickTap(int dx, int dy, int touchTime) {
        return touchTime < 200 && dx + dy < 10;
    }

    /**
     * isInteractive is false when the device is not ready for user interaction, as with the screen
     * off.
     */
    private boolean isScreenOff() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !powerManager.isInteractive();
    }

    /**
     * Asks the radio service to pause; setVideoView sends this when a view is set and the resume
     * request when it is cleared.
     */
    private void requestAutoRadioPause() {
        if (context != null) {
            Intent intent = new Intent(context, StreamingRadioService.class);
            intent.setAction("AutoRadioPause");
            context.startService(intent);
        }
    }

    private void requestAutoRadioResume() {
        if (context != null) {
            Intent intent = new Intent(context, StreamingRadioService.class);
            intent.setAction("AutoRadioResume");
            context.startService(intent);
        }
    }

    /**
     * Failures from removeView, such as a view that is not attached, are logged and swallowed so
     * the callers' teardown continues.
     */
    private void removeWindowView(View view) {
        try {
            windowManager.removeView(view);
        }
        catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Keeps the window on screen. In portrait the bottom limit also leaves room for bottomInset:
     * on a 1080×1920 screen a 225-px-tall window with bottomInset 216 can go down to y 1479; in
     * landscape it can reach the bottom edge.
     */
    private void clampWindowPosition() {
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        if (windowParams.x < 0)
            windowParams.x = 0;
        if (windowParams.y < 0)
            windowParams.y = 0;

        if (windowParams.x > screenSize.x - windowParams.width)
            windowParams.x = screenSize.x - windowParams.width;

        int bottom = screenSize.x < screenSize.y ? bottomInset : 0;
        if (windowParams.y > screenSize.y - windowParams.height - bottom)
            windowParams.y = screenSize.y - windowParams.height - bottom;
    }

    /**
     * Undoes lockOrientation and leaves full screen; while the activity is finishing it does
     * nothing and the saved orientation stays set.
     */
    private void restoreOrientation() {
        if (!initialized)
            return;

        if (activity == null || activity.isFinishing())
            return;

        // only when an orientation was saved by lockOrientation()
        if (savedOrientation < 0)
            return;

        // Returns to the orientation that lockOrientation saved, then marks nothing saved, so a
        // second call stops at the guard above.
        activity.setRequestedOrientation(savedOrientation);
        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        if (videoView != null) {
            videoView.requestExitFullScreen();
        }
    }

    /**
     * Pauses playback while the screen is off and records whether it had been playing. Lifecycle
     * callbacks pass true, which lets it run again even when a state is already recorded; with
     * false it only records a first state. Nothing happens while the screen is on, or outside
     * expanded and minimized modes.
     */
    public void autoPause(boolean autoRadio) {
        if (!autoRadio && playState != PlaybackState.NONE)
            return;

        if (!isScreenOff())
            return;

        if (videoView != null) {
            FloatingVideoPlayerView.MediaViewMode viewMode = this.viewMode;

            if (viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_EXPANDED ||
                    viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_MINIMIZED) {
                // Playing: pause and record PLAY so autoResume restarts it; otherwise record PAUSE
                // so resume leaves it paused.
                if (videoView.isPlaying()) {
                    playState = PlaybackState.PLAY;
                    videoView.pausePlayback();
                }
                else
                    playState = PlaybackState.PAUSE;
            }
        }
    }

    /**
     * Restarts playback only when autoPause recorded PLAY and the view is still expanded or
     * minimized, then clears the recorded state in every case so the next autoPause starts afresh.
     */
    public void autoResume(boolean autoRadio) {
        if (!autoRadio && playState == PlaybackState.NONE)
            return;

        if (playState == PlaybackState.NONE)
            return;

        if (videoView != null) {
            FloatingVideoPlayerView.MediaViewMode viewMode = this.viewMode;

            if (viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_EXPANDED ||
                    viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_MINIMIZED) {
                if (playState == PlaybackState.PLAY)
                    videoView.play();
            }
        }

        playState = PlaybackState.NONE;
    }

    public void handleBackPress() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * With create true any current player is closed first, which resets viewMode to NONE and the
     * position to 0,0, so the new view starts minimized at minWidth×minHeight in the top-left
     * corner. The close button is rebuilt on each call but only added to the window during a drag.
     */
    @SuppressLint("ClickableViewAccessibility")
    private synchronized void showFloatingView(final Context context, VideoPlayerView view, boolean create) {
        if (!initialized)
            return;

        if (create)
            closeFloatingView();

        CricketApp.getConfigHelper().setVideoView(view);

        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.img_video_close);
        closeButton.setLayoutParams(new ViewGroup.LayoutParams(closeSize, closeSize));
        closeButton.setScaleX(0.7f);
        closeButton.setScaleY(0.7f);

        if (viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_NONE) {
            viewMode = FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_MINIMIZED;
            windowParams.flags = minimizedFlags;
            windowParams.width = minWidth;
            windowParams.height = minHeight;
        }

        videoView = view;
        // Hidden before addView so nothing shows until the first layout starts the reveal
        // animation.
        hideUntilLayout();
        windowManager.addView(videoView, windowParams);

        videoView.setOnTouchListener(new View.OnTouchListener() {
            private long downTime;
            private float downX, downY;
            private int windowX, windowY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Start positions of finger and window are kept so each move is applied as
                        // an offset from the touch-down, not as a delta between events.
                        downTime = System.currentTimeMillis();
                        windowX = windowParams.x;
                        windowY = windowParams.y;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Listeners get event 7 on every release, whatever the mode.
                        notifyListeners(7, null);

                        // A minimized release closes the player when dropped over the centre close
                        // button or pushed against a side edge; otherwise a short, still touch
                        // counts as a tap and expands it.
                        if (viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_MINIMIZED) {
                            if (isNearScreenCentre())
                                closeFloatingView();
                            else {
                                int diffX = (int) Math.abs(event.getRawX() - downX);
                                int diffY = (int) Math.abs(event.getRawY() - downY);
                                int dt = (int) (System.currentTimeMillis() - downTime);       // event duration

                                if (isAtScreenEdge(diffX, dt))
                                    closeFloatingView();
                                else if (isQuickTap(diffX, diffY, dt))
                                    expand();
                            }
                        }
                        else if (viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_ANCHORED) {
                            // Anchored: a vertical travel of more than 20 px detaches the view,
                            // which takes effect only when persistent.
                            float diff = Math.abs(Math.abs(event.getRawY()) - Math.abs(downY));
                            if (diff > 20)
                                removeFloatingView();
                        }

                        // The close button is shown only while dragging, so each release takes it
                        // down.
                        if (closeButton != null && closeButton.getParent() != null)
                            removeWindowView(closeButton);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // New position is the window's position at touch-down plus the finger's
                        // travel, e.g. start x 300 with the finger moving from 500 to 560 gives
                        // 360, then clamped; the window is only updated in minimized mode, through
                        // the posted layout update.
                        windowParams.x = (int) (windowX + (event.getRawX() - downX));
                        windowParams.y = (int) (windowY + (event.getRawY() - downY));

                        clampWindowPosition();

                        if (viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_MINIMIZED) {
                            if (Math.abs(windowX - windowParams.x) > 10 || Math.abs(windowY - windowParams.y) > 10) {
                                // Event 0 is sent once the window is more than 10 px from its
                                // start on either axis, and again on every later move event.
                                notifyListeners(0, null);
                            }

                            if (closeButton != null && closeButton.getParent() == null)
                                windowManager.addView(closeButton, closeParams);

                            handler.post(updateLayoutRunnable);

                            // The close button grows to full size while the window centre is
                            // within tolerance, showing that a release here will close the player.
                            boolean nearCenter = isNearScreenCentre();

                            if (closeButton != null) {
                                if (nearCenter) {
                                    closeButton.setScaleX(1.0f);
                                    closeButton.setScaleY(1.0f);
                                } else {
                                    closeButton.setScaleX(0.7f);
                                    closeButton.setScaleY(0.7f);
                                }
                            }
                        }
                }
                // Returning false leaves the event to the view's own handling as well.
                return false;
            }
        });

        // Event 6 tells listeners the view has been shown.
        notifyListeners(6, null);
    }

    /**
     * Empty string when no player is showing; onConfigurationChanged uses this to skip tracking.
     */
    public String getCurrentVideoId() {
        if (videoView != null && viewMode != FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_NONE)
            return videoView.getVideoId();
        return "";
    }

    /**
     * Must run before the other operations, which check initialized. TYPE_PHONE puts the player in
     * a system overlay window above other apps, which on Android needs the draw-over-other-apps
     * permission.
     */
    public void initWindowParams() {
        minWidth = (int) (context.getResources().getDimension(R.dimen.video_frame_min_width) * 1.0);
        minHeight = (int) (context.getResources().getDimension(R.dimen.video_frame_min_height) * 1.0);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The window starts with the expanded flags; showFloatingView swaps in minimizedFlags for
        // a new player.
        windowParams = new WindowManager.LayoutParams(
                minWidth,           // width
                minHeight,          // height
                WindowManager.LayoutParams.TYPE_PHONE,
                expandedFlags,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y absolute offsets from the screen's top-left, as the drag,
        // clamp and edge tests assume.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.windowAnimations = R.style.Floating_Window_Circular;

        closeSize = (int) context.getResources().getDimension(R.dimen.video_frame_centre_close);
        topInset = (int) context.getResources().getDimension(R.dimen.top_status_bar_height);
        // bottomInset is the tab-bar height plus the status-bar height; minimize and
        // clampWindowPosition keep the window that far above the bottom in portrait.
        bottomInset = (int) context.getResources().getDimension(R.dimen.bottom_tab_bar_height) + topInset;

        closeParams = new WindowManager.LayoutParams(
                closeSize,          // width
                closeSize,          // height
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        closeParams.gravity = Gravity.CENTER;

        handler = new Handler();
        // Set last, so no guarded method proceeds before both layout params and the sizes exist.
        initialized = true;
    }

    public boolean isVideoPlaying() {
        if (videoView != null && viewMode != FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_NONE)
            return videoView.isPlaying();
        return false;
    }

    /**
     * Calls listeners in ascending id order, as SparseArray keeps keys sorted. Event ids used
     * here: 0 dragged, 1 expanded, 2 minimized, 5 closed, 6 shown, 7 touch released.
     */
    public void notifyListeners(int eventId, String data) {
        int count = listeners.size();
        if (count > 0) {
            for (int i = 0; i < count; i++)
                listeners.valueAt(i).onPlayerEvent(eventId, data);
        }
    }

    /**
     * Only an expanded player reacts: it resizes to the new display size, whose width and height
     * swap on rotation, and reports the change for the current video.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (!initialized)
            return;

        if (viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_EXPANDED) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            updateWindowBounds(0, 0, size.x, size.y);

            String videoId = getCurrentVideoId();
            if (context != null && !TextUtils.isEmpty(videoId)) {
                VideoPlayerActivity.trackOrientation(context, videoId);
            }
        }
    }

    /**
     * Detaches the view but keeps the reference so reattachView can put it back; a non-persistent
     * player stays in place.
     */
    public void removeFloatingView() {
        if (!initialized)
            return;

        if (persistent) {
            if (videoView != null && videoView.getParent() != null) {
                if (isVideoPlaying())
                    videoView.pausePlayback();

                removeWindowView(videoView);
            }
        }
    }

    /**
     * Same as removeFloatingView, except that force also detaches a non-persistent view.
     */
    public void dismissFloatingView(boolean force) {
        if (!initialized)
            return;

        if (persistent || force) {
            if (videoView != null && videoView.getParent() != null) {
                if (isVideoPlaying())
                    videoView.pausePlayback();

                removeWindowView(videoView);
            }
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pausePlayback();
        }
    }

    /**
     * A new listener replaces any listener under the same id, and null unregisters that id.
     */
    public void setPlayerListener(PlayerListener listener, int listenerId) {
        if (listener == null)
            listeners.remove(listenerId);
        else
            listeners.put(listenerId, listener);
    }

    /**
     * Full teardown ending with event 5 and orientation restore; every step checks for a null or
     * detached view, so calling it with nothing shown only resets the fields and notifies again.
     */
    public void closeFloatingView() {
        if (!initialized)
            return;

        if (videoView != null)
            videoView.pausePlayback();

        lastView = null;
        windowParams.x = 0;
        windowParams.y = 0;
        viewMode = FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_NONE;

        if (videoView != null) {
            if (videoView.getParent() != null) {
                videoView.requestExitFullScreen();
                removeWindowView(videoView);
            }
        }

        if (videoView != null) {
            releaseVideoView();
        }

        if (closeButton != null) {
            if (closeButton.getParent() != null)
                removeWindowView(closeButton);
        }

        setPersistent(false);
        notifyListeners(5, null);

        // Restored last; when the release above succeeded, videoView is null and no second
        // full-screen exit is requested.
        restoreOrientation();
    }

    /**
     * Counterpart of removeFloatingView: re-adds the kept view with the last windowParams and
     * resumes playback; nothing happens if it is already attached or was released.
     */
    public void reattachView() {
        if (!initialized)
            return;

        if (videoView != null) {
            if (videoView.getParent() == null) {
                windowManager.addView(videoView, windowParams);
                videoView.play();
            }
        }
    }

    /**
     * Only swaps the reference without touching the window; clearing it resets the mode and lets
     * the radio resume.
     */
    public void setVideoView(VideoPlayerView view) {
        videoView = view;

        if (view == null) {
            viewMode = FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_NONE;
            requestAutoRadioResume();
        }
        else
            requestAutoRadioPause();
    }

    /**
     * Fills the display from the top-left with the expanded flags, then locks orientation and
     * sends event 1; calls while already expanded do nothing.
     */
    public void expand() {
        if (!initialized)
            return;

        lastView = null;

        if (viewMode != FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_EXPANDED) {
            viewMode = FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_EXPANDED;
            windowParams.flags = expandedFlags;

            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            updateWindowBounds(0, 0, size.x, size.y);
            lockOrientation();
            notifyListeners(1, null);
        }
    }

    /**
     * Docks the window bottom-right: on a 1080×1920 portrait screen a 400×225 window with
     * bottomInset 216 goes to (680, 1479); in landscape no bottom room is kept. Then it restores
     * orientation and sends event 2.
     */
    public void minimize() {
        if (!initialized)
            return;

        lastView = null;

        if (viewMode != FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_MINIMIZED) {
            windowParams.flags = minimizedFlags;
            viewMode = FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_MINIMIZED;
            lastView = null;

            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int bottom = size.x < size.y ? bottomInset : 0;
            updateWindowBounds(size.x - minWidth, size.y - minHeight - bottom, minWidth, minHeight);
            restoreOrientation();
            notifyListeners(2, null);
        }
    }

    /**
     * Keeps the view invisible until its first global layout, when its size is known and
     * revealView can animate it; the listener removes itself, so one reveal runs per call.
     */
    public void hideUntilLayout() {
        if (videoView == null)
            return;

        videoView.setVisibility(View.INVISIBLE);
        ViewTreeObserver vto = videoView.getViewTreeObserver();

        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    revealView();

                    // remove the listener, so it will not be called again
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public void requestRadioStop() {
        if (context != null) {
            Intent intent = new Intent(context, StreamingRadioService.class);
            intent.setAction("RadioStop");
            context.startService(intent);
        }
    }

    public VideoPlayerView getVideoView() {
        return videoView;
    }

    public boolean isAnchored() {
        return viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_ANCHORED;
    }

    public boolean isExpanded() {
        return viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_EXPANDED;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isMinimized() {
        return viewMode == FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_MINIMIZED;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * The point becomes the reveal centre and the view replaces any current player.
     */
    public synchronized void showAt(Context context, VideoPlayerView view, Point loc) {
        revealCenter.set(loc.x, loc.y);
        showFloatingView(context, view, true);
    }

    /**
     * Registered once per instance, from the constructor, on the application instance, so the
     * callbacks see every activity of the app; each resume and pause runs autoPause with true and
     * schedules the delayed show or hide check.
     */
    private void registerLifecycleCallbacks() {
        CricketApp.getInstance().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        ++createdActivityCount;
                    }

                    public void onActivityStarted(Activity activity) {
                    }

                    public void onActivityResumed(Activity activity) {
                        // The most recently resumed activity is the one whose orientation is
                        // locked and which handleBackPress forwards to.
                        FloatingVideoPlayer.this.activity = activity;
                        ++startedActivityCount;

                        autoPause(true);
                        handler.postDelayed(showRunnable, delayMs);
                    }

                    public void onActivityPaused(Activity activity) {
                        --startedActivityCount;

                        autoPause(true);
                        handler.postDelayed(hideRunnable, delayMs);
                    }

                    public void onActivityStopped(Activity activity) {
                    }

                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    public void onActivityDestroyed(Activity activity) {
                        --createdActivityCount;

                        // When the last activity is destroyed the player is fully closed, so it
                        // does not outlive the app's screens.
                        if (createdActivityCount == 0)
                            closeFloatingView();
                    }
                });
    }

    /*
     * The player's operations under the names its views and screens call them by.
     */

    public boolean getKeyValue() {
        return isInitialized();
    }

    /**
     * Same as initWindowParams, so it has to be called before a player can be shown.
     */
    public void getRequestQueue() {
        initWindowParams();
    }

    public boolean getMaxCount() {
        return isExpanded();
    }

    public boolean getMaxPopups() {
        return isMinimized();
    }

    public boolean getSponsorItem() {
        return isAnchored();
    }

    public void isAdsEnabled() {
        expand();
    }

    public void isTriviaEnabled() {
        minimize();
    }

    public void isNewsEnabled() {
        closeFloatingView();
    }

    /**
     * Also minimizes, like isTriviaEnabled.
     */
    public void getPromoText() {
        minimize();
    }

    public void isInForeground(boolean persistent) {
        setPersistent(persistent);
    }

    public void isNotificationTypeEnabled(boolean persistent) {
        setPersistent(persistent);
    }

    public void isLiveEnabled(PlayerListener listener, int listenerId) {
        setPlayerListener(listener, listenerId);
    }

    public void showFloatingPlayer(Context context, VideoPlayerView view, Point loc) {
        showAt(context, view, loc);
    }

    public void stopAudioPlayback() {
        requestRadioStop();
    }

    public void applyConfiguration(Configuration configuration) {
        onConfigurationChanged(configuration);
    }

    /**
     * Closes the floating view whatever its persistence, as at sign-out.
     */
    public void reset() {
        dismissFloatingView(true);
        closeFloatingView();
    }

    /**
     * A new floating playback starts from the minimized mode.
     */
    public void resetPlayerState() {
        // Changes only the mode field; window size, position and flags stay as they are.
        viewMode = FloatingVideoPlayerView.MediaViewMode.MEDIA_VIEW_MINIMIZED;
    }

    private boolean blocked;

    /**
     * Set while the current video failed to play.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    private Object currentScreen;
    private int currentScreenId;

    /**
     * The screen in front, by its id; a screen clears itself with null when it pauses.
     */
    public void setCurrentScreen(Object screen, int screenId) {
        // A non-null screen always takes over; null clears only when its id matches the current
        // one, so a pausing screen cannot clear another that has already come to the front.
        if (screen != null || currentScreenId == screenId) {
            currentScreen = screen;
            currentScreenId = screenId;
        }
    }

    /**
     * A full-screen player is about to start: the floating one pauses.
     */
    public void prepareForPlayback() {
        pauseVideo();
    }

    public void prepareVideoPlayback() {
        prepareForPlayback();
    }

    public boolean isActive() {
        return isVideoPlaying();
    }

    public void deactivate() {
        pauseVideo();
    }

    public void setListener(PlayerListener listener, int listenerId) {
        setPlayerListener(listener, listenerId);
    }

    /*
     * As the app's video manager: a screen attaches its player view, shows it, or stops the
     * floating playback before a full-screen one.
     */

    public void attachPlayer(Context context, VideoPlayerView view, Bundle options) {
        showAt(context, view, au.com.belnebex.util.AppUtils.getViewCenter(null));
    }

    public void showPlayer() {
        resetPlayerState();
    }

    public void stopPlayer() {
        closeFloatingView();
    }

    /**
     * True whenever nothing is playing, including when no player is shown.
     */
    public boolean isStopped() {
        return !isVideoPlaying();
    }
}
