/*
 * Shows one video view as a floating overlay window added straight to the WindowManager, and moves
 * it between a small draggable box, a full-display expanded state and a closed state. Lifecycle
 * callbacks count created and resumed activities, and delayed runnables detach or re-add the
 * overlay as the app leaves or returns to the foreground. A touch listener drags the box, shows a
 * close target at the screen centre, and closes or expands the video on drop, fling or tap.
 * Registered listeners get integer event codes for each change. Most public methods do nothing
 * until initialize() has built the window parameters.
 */
package au.com.belnebex;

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
import android.os.Build;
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

import au.com.belnebex.service.StreamingRadioService;
import au.com.belnebex.ui.listener.PlayerInitializer;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;
import au.com.belnebex.ui.view.VideoPlayerView;

import lib.core.util.log.AppLogger;

public class MediaManager {
    /**
     * Records whether the video was playing (PLAY) or paused (PAUSE) when the screen was found
     * off; NONE means no such record is pending.
     */
    private enum MediaAutoPlayState {
        NONE, PLAY, PAUSE
    }

    private static final String TAG = "MediaManager";


    private Context context;
    private Handler handler;
    private VideoPlayerView videoView;
    private WindowManager windowManager;
    private ImageView closeButton;
    private WindowManager.LayoutParams videoParams;
    private WindowManager.LayoutParams closeParams;

    private Activity activity;
    private boolean initialized;
    private boolean keepVisible;
    private MediaAutoPlayState autoPlayState = MediaAutoPlayState.NONE;

    /**
     * Raised in onActivityCreated and lowered in onActivityDestroyed; when it falls to zero the
     * video is closed.
     */
    private int activityCount = 0;
    /**
     * Activities currently resumed; the delayed runnables read it to tell a real background move
     * from a switch between activities.
     */
    private int resumedCount = 0;

    /**
     * One listener per category key from setListener; a second listener for the same key replaces
     * the first.
     */
    private SparseArray<PlayerInitializer> listeners = new SparseArray<>();
    private int minWidth;

    private int minHeight;

    private int closeSize;

    private int statusBarHeight;

    /**
     * Space kept clear at the bottom (tab bar plus status bar height) whenever the display is
     * taller than it is wide.
     */
    private int bottomOffset;

    /**
     * Centre of the circular reveal, in the video view's own coordinates, set by showVideo before
     * the view is laid out.
     */
    private Point anchorPoint = new Point();

    /**
     * The minimized box is not focusable, so key input keeps going to the app beneath it.
     */
    private int minimizedFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    private FloatingVideoPlayerView.MEDIA_VIEW mediaView = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE;

    /**
     * UNSPECIFIED (-1) marks "nothing saved", because restoreOrientation only applies values of
     * zero or more.
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Runs 1500 ms after a pause; if no activity has resumed by then the app is in the background
     * and the overlay is detached (when keepVisible is set).
     */
    private Runnable hideWhenBackground = new Runnable() {
        @Override
        public void run() {
            if (resumedCount == 0) {
                if (activity != null) {
                    showIfBackgrounded();
                }
            }
        }
    };

    /**
     * Runs 1500 ms after a resume and re-adds and restarts the overlay if an activity is still
     * resumed.
     */
    private Runnable showWhenForeground = new Runnable() {
        @Override
        public void run() {
            if (resumedCount > 0) {
                if (activity != null) {
                    addVideoView();
                }
            }
        }
    };

    /**
     * updateViewLayout throws for a view not attached to the window manager, so the new parameters
     * are applied only while the view has a parent.
     */
    private Runnable layoutUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView != null) {
                if (videoView.getParent() != null) {
                    windowManager.updateViewLayout(videoView, videoParams);
                }
            }
        }
    };

    public VideoPlayerView getVideoView() {
        return videoView;
    }

    /**
     * Lifecycle callbacks are registered at once, but window parameters exist only after
     * initialize(); the Handler is bound to the constructing thread's looper.
     */
    public MediaManager(Context context) {
        this.context = context;
        videoView = null;
        handler = new Handler();
        registerLifecycleCallbacks();
    }

    /**
     * Pauses and detaches an attached overlay when keepVisible or viewable is true; otherwise does
     * nothing.
     */
    public void refreshVideoView(boolean viewable) {
        if (!initialized) {
            return;
        }
        if (keepVisible || viewable) {
            if (videoView != null) {
                if (videoView.getParent() != null) {
                    if (isPlaying()) {
                        videoView.pause();
                    }
                    removeFromWindow(videoView);
                }
            }
        }
    }

    /**
     * Builds the overlay and close-target window parameters from dimension resources in pixels and
     * sets initialized, which the other methods check first.
     */
    public void initialize() {
        minWidth = (int) (context.getResources().getDimension(R.dimen.video_frame_min_width) * 1.f);
        minHeight = (int) (context.getResources().getDimension(R.dimen.video_frame_min_height) * 1.f);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        // NOT_TOUCH_MODAL lets touches outside the box reach the windows behind it;
        // WATCH_OUTSIDE_TOUCH still reports them to the box as outside events.
        int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        videoParams = new WindowManager.LayoutParams(minWidth, minHeight, type, flags, PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y offsets from the display's top-left corner, which
        // clampToScreen, setBounds and isOverCloseButton rely on.
        videoParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            videoParams.windowAnimations = R.style.Floating_Window;
        } else {
            videoParams.windowAnimations = R.style.Floating_Window_Circular;
        }

        closeSize = (int) (context.getResources().getDimension(R.dimen.video_frame_centre_close) * 1.f);
        statusBarHeight = (int) (context.getResources().getDimension(R.dimen.top_status_bar_height) * 1.f);
        bottomOffset = (int) (context.getResources().getDimension(R.dimen.bottom_tab_bar_height) * 1.f) + statusBarHeight;

        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        closeParams = new WindowManager.LayoutParams(closeSize, closeSize, type, flags, PixelFormat.TRANSLUCENT);
        // The close target is centred, so its position never needs x or y offsets.
        closeParams.gravity = Gravity.CENTER;
        handler = new Handler();
        initialized = true;
    }

    public boolean isAnchored() {
        return (mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_ANCHORED);
    }

    public boolean isExpanded() {
        return mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isMinimized() {
        return (mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED);
    }

    public boolean isKeepVisible() {
        return keepVisible;
    }

    /**
     * Returns false when there is no view or the state is NONE, even if the view itself is still
     * playing.
     */
    public boolean isPlaying() {
        boolean playing = false;
        if (videoView != null && mediaView != FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE) {
            playing = videoView.isPlaying();
        }
        return playing;
    }

    /**
     * Pauses and detaches the overlay only when keepVisible is set; the view is kept so
     * addVideoView can re-attach it.
     */
    public void showIfBackgrounded() {
        if (!initialized) {
            return;
        }
        if (keepVisible) {
            if (videoView != null && videoView.getParent() != null) {
                if (isPlaying()) {
                    videoView.pause();
                }
                removeFromWindow(videoView);
            }
        }
    }

    public void hideVideoView() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Teardown order: pause, reset position to the origin, mark NONE, leave fullscreen and detach,
     * release the view, drop the close target, then send event 5 and restore orientation.
     */
    public void closeVideo() {
        if (!initialized) {
            return;
        }

        if (videoView != null) {
            videoView.pause();
        }

        videoParams.x = 0;
        videoParams.y = 0;

        mediaView = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE;
        if (videoView != null && videoView.getParent() != null) {
            videoView.exitFullScreen();
            removeFromWindow(videoView);
        }
        if (videoView != null) {
            // releaseVideoView sets videoView to null, so later calls see no view.
            releaseVideoView();
        }
        if (closeButton != null && closeButton.getParent() != null) {
            removeFromWindow(closeButton);
        }

        setKeepVisible(false);
        notifyListeners(5, null);
        restoreOrientation();
    }

    /**
     * Adds only a detached view, because adding a view that is already attached makes addView
     * throw; the view starts playing once added.
     */
    public void addVideoView() {
        if (!initialized) {
            return;
        }
        if (videoView != null && videoView.getParent() == null) {
            windowManager.addView(videoView, videoParams);
            videoView.play();
        }
    }

    /**
     * Puts back the touch flags that minimize replaced, fills the whole display (for a 1080x1920
     * display, bounds 0,0,1080,1920), locks orientation to the sensor and sends event 1.
     */
    public void expand() {
        if (!initialized) {
            return;
        }
        if (mediaView != FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED) {
            mediaView = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED;
            videoParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);

            setBounds(0, 0, point.x, point.y);

            lockOrientation();
            notifyListeners(1, null);
        }
    }

    /**
     * Docks the box at the bottom-right corner. For a 1080x1920 display, a 480x270 box and
     * bottomOffset 200, x = 1080-480 = 600 and y = 1920-270-200 = 1450.
     */
    public void minimize() {
        if (!initialized) {
            return;
        }

        if (mediaView != FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED) {
            videoParams.flags = minimizedFlags;
            mediaView = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED;

            Display display = windowManager.getDefaultDisplay();

            Point point = new Point();
            display.getSize(point);

            // True when the display is taller than it is wide; only then is bottomOffset kept
            // clear.
            boolean isLandscape = point.x < point.y;

            int pad = isLandscape ? bottomOffset : 0;
            setBounds(point.x - minWidth, point.y - minHeight - pad, minWidth, minHeight);

            restoreOrientation();
            notifyListeners(2, null);
        }
    }

    /**
     * Hides the view and waits for its first global layout to run the circular reveal; it must run
     * before addView so the layout that adding causes is caught. Below Lollipop it does nothing
     * and the view stays visible.
     */
    public void awaitLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (videoView == null) {
                return;
            }
            videoView.setVisibility(View.INVISIBLE);
            ViewTreeObserver vto = videoView.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealVideoView();
                        // The listener removes itself, so the reveal runs only once per show.
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    /**
     * Sends the stop action to the radio service as a startService intent; the service acts on the
     * action string.
     */
    public void stopRadio() {
        if (context != null) {
            Intent intent = new Intent(context, StreamingRadioService.class);
            intent.setAction("RadioStop");
            context.startService(intent);
        }
    }

    /**
     * Resumes playback only if PLAY was recorded and the view is still expanded or minimized, then
     * clears the record. With terminating false and nothing recorded it returns at once.
     */
    public void handleAutoPlay(boolean terminating) {
        if (!terminating && autoPlayState == MediaAutoPlayState.NONE) {
            return;
        }
        if (autoPlayState != MediaAutoPlayState.NONE) {
            if (videoView != null) {
                if (mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED
                        || mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED) {
                    if (autoPlayState == MediaAutoPlayState.PLAY) {
                        videoView.play();
                    }
                }
            }
            autoPlayState = MediaAutoPlayState.NONE;
        }
    }

    /**
     * A null view sets the state to NONE and resumes the radio; a non-null view pauses the radio.
     */
    public void setVideoView(VideoPlayerView view) {
        this.videoView = view;
        if (view == null) {
            mediaView = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE;
            resumeRadioService();
        } else {
            pauseRadioService();
        }
    }

    /**
     * Returns an empty string unless a view is present and the state is not NONE.
     */
    public String getVideoId() {
        String id = "";
        if (videoView != null && mediaView != FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE) {
            id = videoView.getVideoId();
        }
        return id;
    }

    private void resumeRadioService() {
        if (context != null) {
            Intent intent = new Intent(context, StreamingRadioService.class);
            intent.setAction("AutoRadioResume");
            context.startService(intent);
        }
    }

    /**
     * Keeps the box inside the display: x within 0..width-boxWidth and y within
     * 0..height-boxHeight-pad. For a 1080x1920 display, a 480x270 box and pad 200, y = 1600
     * becomes 1450. The lower bounds are applied first, so a box wider than the display ends with
     * a negative x.
     */
    private void clampToScreen() {

        Display display = windowManager.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);
        if (videoParams.x < 0) {
            videoParams.x = 0;
        }
        if (videoParams.y < 0) {
            videoParams.y = 0;
        }
        if (videoParams.x > point.x - videoParams.width) {
            videoParams.x = (point.x - videoParams.width);
        }
        int pad = 0;
        boolean isLandscape = point.x < point.y;
        if (isLandscape) {
            pad = bottomOffset;
        }
        if (videoParams.y > point.y - videoParams.height - pad) {
            videoParams.y = (point.y - videoParams.height - pad);
        }
    }

    private void revealVideoView() {
        if (videoView == null) {
            return;
        }

        int bx = (int) anchorPoint.x;
        int by = (int) anchorPoint.y;

        // The reveal radius is the view's longer side; for 480x270 it grows from 0 to 480 px over
        // 800 ms.
        float radius = Math.max(videoView.getWidth(), videoView.getHeight()) * 1.0f;

        Animator animator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator = ViewAnimationUtils.createCircularReveal(videoView, (int) bx, (int) by, 0, radius);
        }
        if (animator != null) {
            animator.setDuration(800);
        }
        // The view is made visible before the animator starts, so the reveal is what the user
        // sees.
        videoView.setVisibility(View.VISIBLE);
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * If release() throws, the error is logged and videoView keeps its old value, because the null
     * assignment is skipped.
     */
    private void releaseVideoView() {
        try {
            videoView.release();
            videoView = null;
        } catch (Exception e) {
            AppLogger.debug(TAG, e.toString());
        }
    }

    /**
     * Tests whether the box's centre lies within half the close size of the screen centre, with y
     * shifted by the status bar height. For a 1080x1920 display, statusBar 75, closeSize 150 and a
     * 480x270 box at 300,800: the centre is 540,935, dx = 0 and dy = |960-935-75| = 50, both under
     * 75, so it is over the target.
     */
    private boolean isOverCloseButton() {
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int closeHalf = closeSize >> 1;
        int x = videoParams.x + (videoParams.width >> 1);
        int y = videoParams.y + (videoParams.height >> 1);
        int dx = Math.abs((point.x >> 1) - x);
        int dy = Math.abs((point.y >> 1) - y - statusBarHeight);
        return dx < closeHalf && dy < closeHalf;
    }

    /**
     * Returns true when the device is not interactive, using isInteractive from API 20 and
     * isScreenOn before that.
     */
    private boolean isScreenOff() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = !pm.isInteractive();
        } else {
            screenOn = !pm.isScreenOn();
        }
        return screenOn;
    }

    private void pauseRadioService() {
        if (context != null) {
            Intent intent = new Intent(context, StreamingRadioService.class);
            intent.setAction("AutoRadioPause");
            context.startService(intent);
        }
    }

    /**
     * Applies the orientation saved by lockOrientation and resets it to UNSPECIFIED, so a second
     * call does nothing until the next lock; it also leaves fullscreen.
     */
    private void restoreOrientation() {
        if (!initialized) {
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            if (savedOrientation >= 0) {
                activity.setRequestedOrientation(savedOrientation);
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                if (videoView != null) {
                    videoView.exitFullScreen();
                }
            }
        }
    }

    /**
     * Hooks the application's activity lifecycle so the overlay follows the app into the
     * background and back without the activities themselves calling in.
     */
    private void registerLifecycleCallbacks() {
        CricketApp.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MediaManager.this.activityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MediaManager.this.activityCount--;
                if (MediaManager.this.activityCount == 0) {
                    closeVideo();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // On each pause the screen-off state is recorded before the 1500 ms delay, which
                // gives the next activity time to resume before hideWhenBackground decides.
                MediaManager.this.resumedCount--;
                updateAutoPlay(true);
                MediaManager.this.handler.postDelayed(hideWhenBackground, 1500);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The most recently resumed activity is the one used for orientation changes and
                // goBack.
                MediaManager.this.activity = activity;
                MediaManager.this.resumedCount++;
                updateAutoPlay(true);
                MediaManager.this.handler.postDelayed(showWhenForeground, 1500);
            }
        });
    }

    /**
     * Saves the current requested orientation before forcing SENSOR, so restoreOrientation can put
     * it back, and enters fullscreen on the view.
     */
    private void lockOrientation() {
        if (!initialized) {
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            savedOrientation = (int) activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            if (videoView != null) {
                videoView.enterFullScreen();
            }
        }
    }

    /**
     * Removal errors, such as a view no longer attached, are logged at debug level and ignored.
     */
    private void removeFromWindow(View view) {
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            AppLogger.debug(TAG, e.toString());
        }
    }

    /**
     * The anchor is stored before the view is shown, because the reveal reads it later, when the
     * first layout happens.
     */
    public synchronized void showVideo(Context context, VideoPlayerView view, Point point) {
        anchorPoint.set((int) point.x, (int) point.y);
        showVideoView(context, view, true);
    }

    /**
     * With addClose true, closeVideo first tears down any earlier view and resets the state to
     * NONE and the position to 0,0, so the new view starts minimized at the top-left.
     */
    @SuppressLint("ClickableViewAccessibility")
    private synchronized void showVideoView(Context context, VideoPlayerView view, boolean addClose) {
        if (!initialized) {
            return;
        }
        if (addClose) {
            closeVideo();
        }
        CricketApp.getMediaManager().setVideoView(view);
        // A new close target is made for each show and starts at 0.7 scale; it grows to full size
        // only while the box is over it.
        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.img_video_close);
        closeButton.setLayoutParams(new ViewGroup.LayoutParams(closeSize, closeSize));

        closeButton.setScaleX(.7f);
        closeButton.setScaleY(.7f);

        if (mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE) {
            mediaView = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED;
            videoParams.flags = minimizedFlags;
            videoParams.width = minWidth;
            videoParams.height = minHeight;
        }
        videoView = view;
        awaitLayout();
        windowManager.addView(videoView, videoParams);

        // Drags the window by the raw finger movement from the down position, and decides on
        // release whether to close, expand or detach.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            int startX;
            int startY;
            float downRawX;
            float downRawY;
            long downTime;

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();

                        // The window position at touch-down is the base for every move, so the box
                        // follows the finger without drifting.
                        startX = videoParams.x;
                        startY = videoParams.y;

                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Event 7 is sent on every release, before the gesture is judged.
                        notifyListeners(7, null);

                        if (mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED) {
                            // Checks run in order: dropping on the close target closes first, then
                            // a fling against a screen edge, then a quick tap expands.
                            if (isOverCloseButton()) {
                                closeVideo();
                            } else if (isFlingDismiss((int) Math.abs(event.getRawX() - downRawX), (int) (System.currentTimeMillis() - downTime))) {
                                closeVideo();
                            } else if (isQuickTap((int) (Math.abs(event.getRawX() - downRawX)), (int) (Math.abs(event.getRawY() - downRawY)), (int) (System.currentTimeMillis() - downTime))) {
                                MediaManager.this.expand();
                            }
                        } else if (mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_ANCHORED) {
                            // In the anchored state, a vertical drag of more than 20 px on release
                            // calls showIfBackgrounded.
                            if ((float) (Math.abs(Math.abs(event.getRawY()) - Math.abs(downRawY))) > 20) {
                                showIfBackgrounded();
                            }
                        }

                        if (closeButton != null && closeButton.getParent() != null) {
                            removeFromWindow(closeButton);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // New position = start position + finger movement; for a start of 600,1450
                        // and a move of -100,-300 the box goes to 500,1150 before clamping.
                        videoParams.x = (int) (startX + (event.getRawX() - downRawX));
                        videoParams.y = (int) (startY + (event.getRawY() - downRawY));
                        clampToScreen();
                        if (mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED) {

                            // Event 0 is sent once the box has moved more than 10 px on either
                            // axis from where the touch began.
                            if (Math.abs(startX - videoParams.x) > 10 || Math.abs(startY - videoParams.y) > 10) {
                                notifyListeners(0, null);
                            }

                            if (closeButton != null && closeButton.getParent() == null) {
                                windowManager.addView(closeButton, closeParams);
                            }

                            // The layout update is posted rather than run, so the window is moved
                            // after the current touch event has been handled.
                            handler.post(layoutUpdater);

                            boolean overButton = isOverCloseButton();
                            if (closeButton != null) {
                                if (overButton) {
                                    closeButton.setScaleX(1f);
                                    closeButton.setScaleY(1f);
                                } else {
                                    closeButton.setScaleX(.7f);
                                    closeButton.setScaleY(.7f);
                                }
                            }
                        }
                        break;
                }
                // Returning false lets the view's own touch handling also receive each event.
                return false;
            }
        });

        notifyListeners(6, null);
    }

    public void setKeepVisible(boolean state) {
        keepVisible = state;
    }

    /**
     * True when the box sits flush against the left or right screen edge and the finger moved
     * further sideways than a third of minWidth (160 px for a 480 px box); dt is not used.
     */
    private boolean isFlingDismiss(int dx, int dt) {
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int dismissVelocity = minWidth / 3;

        return (((videoParams.x == 0) && (dx > dismissVelocity)) || ((videoParams.x + videoParams.width == point.x) && (dx > dismissVelocity)));
    }

    /**
     * Delivers the code to each listener in ascending key order; this class sends codes 0, 1, 2,
     * 5, 6 and 7.
     */
    public void notifyListeners(int action, String param) {
        int len = listeners.size();
        if (len > 0) {
            for (int i = 0; i < len; ++i) {
                PlayerInitializer listener = listeners.valueAt(i);
                listener.onMediaEvent(action, param);
            }
        }
    }

    /**
     * Sets position and size together and applies them at once through layoutUpdater, which does
     * nothing while the view is detached.
     */
    private void setBounds(int x, int y, int w, int h) {
        if (!initialized) {
            return;
        }
        videoParams.x = x;
        videoParams.y = y;
        videoParams.width = w;
        videoParams.height = h;
        layoutUpdater.run();
    }

    /**
     * With terminating false, an existing record is kept, so a PLAY is not replaced by PAUSE after
     * this method has itself paused the video. When the screen is off and the view is expanded or
     * minimized, a playing video is paused and recorded as PLAY; otherwise PAUSE is recorded.
     */
    public void updateAutoPlay(boolean terminating) {
        if (!terminating && autoPlayState != MediaAutoPlayState.NONE) {
            return;
        }
        boolean isScreenOff = isScreenOff();
        if (isScreenOff) {
            if (videoView != null) {
                if (mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED
                        || mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED) {
                    if (videoView.isPlaying()) {
                        autoPlayState = MediaAutoPlayState.PLAY;
                        videoView.pause();
                    } else {
                        autoPlayState = MediaAutoPlayState.PAUSE;
                    }
                }
            }
        }
    }

    /**
     * When expanded, refits the window to the new display size and starts VideoPlayerActivity for
     * the current video id, if there is one.
     */
    public void onConfigChanged(Configuration newConfig) {
        if (!initialized) {
            return;
        }
        if (mediaView == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED) {
            Display display = this.windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            setBounds(0, 0, point.x, point.y);
            String videoId = getVideoId();
            if (context != null && !TextUtils.isEmpty(videoId)) {
                VideoPlayerActivity.start(context, videoId);
            }
        }
    }

    /**
     * A null listener removes the category; any other listener replaces the one stored for that
     * key.
     */
    public void setListener(PlayerInitializer listener, int cat) {
        if (listener == null) {
            listeners.remove(cat);
        } else {
            listeners.put(cat, listener);
        }
    }

    /**
     * Passes a back press to the most recently resumed activity, if there is one.
     */
    public void goBack() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * A tap is shorter than 200 ms with less than 10 px of total movement; for example, 150 ms
     * with dx 4 and dy 3 counts as a tap.
     */
    private boolean isQuickTap(int dx, int dy, int dt) {
        return (dt < 200 && dx + dy < 10);
    }
}
