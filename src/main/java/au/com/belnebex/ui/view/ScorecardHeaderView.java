/*
 * A header row above scorecard tables that switches between batting, bowling and play-all layouts
 * by toggling sections of one inflated layout. Each show method returns the view itself so callers
 * can add it to a list. For play-all, updatePlayAll works out from the wickets whether videos
 * exist, and setVideoListJson supplies the JSON that a tap on the play-all title reads. That tap
 * passes the first video's id and the whole JSON to the ClickListener, then records an analytics
 * screen.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.InningBatsmanWicket;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.UrlBuilder;

import app.core.AnalyticsTracker2;

import listeners.ClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorecardHeaderView extends LinearLayout {

    private ViewFinder viewHolder;

    private boolean showPlayAll;
    private String videoListJson = "";
    private String matchFormat;
    private String matchId;
    private String seriesId;
    private boolean isLiveMatch;
    private ClickListener videoPlayer;
    private boolean playAllMode;

    /**
     * Full constructor. The one-argument constructor leaves these fields unset, so a play-all tap
     * there only records analytics and matchFormat stays null.
     */
    public ScorecardHeaderView(Context context, String seriesId, String matchId, boolean isLiveMatch, boolean showPlayAll,
                               ClickListener videoPlayer, String matchFormat) {
        super(context);
        this.matchId = matchId;
        this.seriesId = seriesId;
        this.isLiveMatch = isLiveMatch;
        this.showPlayAll = showPlayAll;
        this.videoPlayer = videoPlayer;
        this.matchFormat= matchFormat;
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(au.com.belnebex.R.layout.view_scorecard_headers, this, true);
        viewHolder = new ViewFinder(this);
    }

    public ScorecardHeaderView(Context context) {
        super(context);
        initView();
    }

    /**
     * Expects an object holding a videos array whose first entry has a videoId. Bad JSON, an empty
     * array or a missing key throws JSONException, which is only printed. The analytics call runs
     * on every path.
     */
    private void onPlayAllClick(View v) {
        if (videoPlayer != null){
            try {
                JSONObject jsonObject = new JSONObject(videoListJson);
                JSONArray videoArray = jsonObject.getJSONArray("videos");

                String videoId = videoArray.getJSONObject(0).getString("videoId");

                videoPlayer.onPlayAll(videoId, videoListJson, v);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AnalyticsTracker2.getInstance().trackScreen(UrlBuilder.scorecardPath(seriesId, matchId, isLiveMatch, "playall"));
    }

    private void updateRotateVisibility() {
        // The context must be an Activity. The rotate hint hides only when auto-rotate is on and
        // play-all mode is active.
        boolean allowSetRotate = AppUtils.isAutoRotateEnabled((Activity) getContext()) && playAllMode;
        viewHolder.findView(R.id.img_rotate).setVisible(!allowSetRotate);
        viewHolder.findView(R.id.txt_rotate).setVisible(!allowSetRotate);
    }

    public View showPlayAllHeader(boolean playAllMode) {
        this.playAllMode = playAllMode;

        updateRotateVisibility();

        viewHolder.findView(au.com.belnebex.R.id.layout_title_batsman).setVisible(false);
        viewHolder.findView(au.com.belnebex.R.id.layout_title_bowler).setVisible(true);
        viewHolder.findView(au.com.belnebex.R.id.layout_title_fow).setVisible(true);
        // The border, the text and the left compound drawable all take the SDK tint color.
        // Re-setting the drawables keeps only the left one.
        TextView playAllText = viewHolder.findView(au.com.belnebex.R.id.title_playall).getAs(TextView.class);

        if (playAllText != null) {
            int borderColor = CricketApp.getSdkHelper().getTintColor();
            Drawable dr = BitmapUtils.getDrawable2(getContext(), R.drawable.bg_border_white);

            if (dr != null){
                // MULTIPLY on the white border gives exactly the tint color.
                dr.setColorFilter(borderColor, PorterDuff.Mode.MULTIPLY);
                playAllText.setBackground(dr);
            }

            playAllText.setTextColor(borderColor);

            Drawable[] compoundDrawables = playAllText.getCompoundDrawables();

            if (compoundDrawables[0] != null) {
                compoundDrawables[0].setColorFilter(borderColor, PorterDuff.Mode.MULTIPLY);
                playAllText.setCompoundDrawables(compoundDrawables[0], null, null, null);
            }
        }

        // Each call sets the listener again, replacing the previous one.
        viewHolder.findView(au.com.belnebex.R.id.title_playall).setOnClickListener(v -> onPlayAllClick(v));

        return this;
    }

    public View showBattingHeader() {
        playAllMode = false;

        viewHolder.findView(au.com.belnebex.R.id.layout_title).setVisible(true);
        viewHolder.findView(au.com.belnebex.R.id.layout_title_batsman).setVisible(true);
        viewHolder.findView(au.com.belnebex.R.id.layout_title_bowler).setVisible(false);
        viewHolder.findView(au.com.belnebex.R.id.txt_rotate).setVisible(true);
        viewHolder.findView(au.com.belnebex.R.id.img_rotate).setVisible(true);
        viewHolder.findView(au.com.belnebex.R.id.layout_title_fow).setVisible(true);
        // The label is M, or Dots when the format is T20 in any letter case.
        if (viewHolder.findView(R.id.title_maidens).getView() != null) {
            viewHolder.findView(R.id.title_maidens).setText("M");
        }
        if (matchFormat != null) {
            if (matchFormat.equalsIgnoreCase("T20")) {
                viewHolder.findView(R.id.title_maidens).setText("Dots");
            }
        }

        return this;

    }

    public View showBowlingHeader() {
        playAllMode = false;

        viewHolder.findView(au.com.belnebex.R.id.layout_title).setVisible(true);
        viewHolder.findView(au.com.belnebex.R.id.layout_title_batsman).setVisible(true);
        // Shows both the batsman and bowler title rows, and hides only the fall-of-wicket row.
        viewHolder.findView(au.com.belnebex.R.id.layout_title_bowler).setVisible(true);
        viewHolder.findView(au.com.belnebex.R.id.layout_title_fow).setVisible(false);

        return this;
    }

    /**
     * A wicket counts as having video when its videoId is neither null nor empty, so ids of empty,
     * null and "v1" give true, and an empty list gives false. With showPlayAll on, video hides the
     * play-all title, shows the disclaimer and enables title_play. With it off, the title and
     * title_play show and the disclaimer stays hidden.
     */
    public void updatePlayAll(ArrayList<InningBatsmanWicket> listWicket) {
        if(showPlayAll){
            boolean hasVideo = false;

            for (InningBatsmanWicket item : listWicket){
                if (!TextUtils.isEmpty(item.videoId)){
                    hasVideo = true;
                }
            }

            viewHolder.findView(au.com.belnebex.R.id.title_playall).setVisible(!hasVideo);
            viewHolder.findView(au.com.belnebex.R.id.txt_disclaimer).setVisible(hasVideo);

            viewHolder.findView(au.com.belnebex.R.id.title_play).setEnabled(hasVideo);

        }else{
            viewHolder.findView(au.com.belnebex.R.id.title_playall).setVisible(true);
            viewHolder.findView(au.com.belnebex.R.id.txt_disclaimer).setVisible(false);
            viewHolder.findView(au.com.belnebex.R.id.title_play).setVisible(true);
        }
    }

    public void setVideoListJson(String videoListJson) {
        // Read only when the play-all title is tapped, so it can be set after the header is shown.
        this.videoListJson = videoListJson;
    }
}
