/*
 * Launches a full-window screen that hosts one MediaDetailFragment and passes it an article or
 * media item as a JSON extra, along with match and series ids and content flags. The two static
 * entry points build the same extras but check different things: an article may be sent to an
 * external link handler instead, and an item may be sent to login instead. onCreate forwards the
 * launch extras unchanged as the fragment's arguments.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.media.ArticleMediaController;
import au.com.belnebex.api.controller.media.MediaContent;
import au.com.belnebex.ui.fragment.tablet.MediaDetailFragment;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.DeviceUtils;

public class MediaDetailActivity extends CricketBaseActivity {

    private MediaDetailFragment detailFragment;

    /**
     * Shorthand for an article with no match or series context and both news and video content
     * enabled.
     */
    public static void startMedia(Context context, ArticleMediaController media) {
        startMedia(context, media, null, null, true, true);
    }

    /**
     * Uses the same defaults as startMedia, but for a media item, so the login check applies.
     */
    public static void startMediaItem(Context context, MediaContent content) {
        startMediaItem(context, content, null, null, true, true);
    }

    /**
     * Every extra is filled even on null input. The JSON becomes "" when media is null or
     * serialises to empty, and null ids become "", so the fragment never sees a missing string.
     * The intent is built before the external-link check and is dropped if that check handles the
     * link.
     */
    public static void startMedia(Context context,
                                  ArticleMediaController media,
                                  String matchId,
                                  String seriesId,
                                  boolean hasNewsContent,
                                  boolean hasVideoContent) {
        final Intent mediaIntent = new Intent(context, MediaDetailActivity.class);
        String mediaJsonString = "";
        if (media != null) {
            mediaJsonString = media.toJson();
            if (TextUtils.isEmpty(mediaJsonString)) {
                mediaJsonString = "";
            }
        }


        mediaIntent.putExtra("HasNewsContent", hasNewsContent);
        mediaIntent.putExtra("HasVideoContent", hasVideoContent);
        mediaIntent.putExtra("MediaJsonModel", mediaJsonString);
        mediaIntent.putExtra("MediaType", MediaDetailFragment.MEDIA_TYPE_ARTICLE);
        if (matchId==null)matchId="";
        mediaIntent.putExtra("matchId", matchId);
        if (seriesId==null)seriesId="";
        mediaIntent.putExtra("seriesId", seriesId);
        mediaIntent.putExtra("isFullWindow", true);
        // the link may be handled outside of this screen
        if (media != null && DeviceUtils.handleExternalLink(context, media.getLinkUrl())) {
            return;
        }

        context.startActivity(mediaIntent);
    }

    /**
     * When the item needs login and the session is not logged in, the social connect screen opens
     * instead and no intent is created. A null item skips both the JSON and the login check, and
     * the screen launches with an empty JSON extra.
     */
    public static void startMediaItem(Context context,
                                      MediaContent media,
                                      String matchId,
                                      String seriesId,
                                      boolean hasNewsContent,
                                      boolean hasVideoContent) {
        String mediaJson = "";
        if (media != null) {
            mediaJson = media.toJson();
            if (TextUtils.isEmpty(mediaJson)) {
                mediaJson = "";
            }

            if (media.requiresLogin() && !CricketApp.getUserSession().isLoggedIn()) {
                SocialConnectActivity.launch(context, SocialConnectActivity.ConnectMode.DEFAULT);
                return;
            }
        }
        String matchIdString = matchId == null ? "" : matchId;
        String seriesIdString = seriesId == null ? "" : seriesId;



        Intent intent = new Intent(context, MediaDetailActivity.class);
        intent.putExtra("HasNewsContent", hasNewsContent);
        intent.putExtra("HasVideoContent", hasVideoContent);
        intent.putExtra("MediaType", MediaDetailFragment.MEDIA_TYPE_ITEM);
        intent.putExtra("matchId", matchIdString);
        intent.putExtra("seriesId", seriesIdString);
        intent.putExtra("MediaJsonModel", mediaJson);
        intent.putExtra("isFullWindow", true);


        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-window flag is set before super.onCreate runs, in the same order
        // VideosDetailActivity uses.
        setFullWindow(true);
        super.onCreate(savedInstanceState);

        detailFragment = new MediaDetailFragment();

        // getExtras returns null when the intent carries none, and the fragment is then left
        // without arguments.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            detailFragment.setArguments(arguments);
        }

        replaceFragment(detailFragment);
        setDrawerEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // A registered back handler consumes exactly one press and is then cleared, so the next
        // press finishes the activity.
        if (backHandler != null) {
            backHandler.onBackPressed();
            backHandler = null;
        } else {
            finish();
        }
    }

    @Override
    protected boolean usesDrawer() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Empties and hides the window's root view before the base class tears down.
        ViewGroup parentDecor = (ViewGroup) getWindow().getDecorView();
        parentDecor.removeAllViews();
        parentDecor.setVisibility(View.GONE);
        super.onDestroy();

    }

    @Override
    public void onDetachedFromWindow() {
        setVisible(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void setContentTopMargin(int marginTop) {
        // Converts the dp value to pixels and applies it as the top margin only when the drawer
        // layout sits in a FrameLayout; otherwise the call changes nothing.
        int margin = AppUtils.dpToPx(this, marginTop);

        ViewGroup drawerFrame = (ViewGroup) findViewById(R.id.drawer_layout);
        ViewGroup.LayoutParams drawerFrameParams = drawerFrame.getLayoutParams();
        if (drawerFrameParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) drawerFrameParams;
            lParams.topMargin = margin;
        }
    }

}
