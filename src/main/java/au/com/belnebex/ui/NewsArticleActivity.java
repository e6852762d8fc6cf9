/*
 * Displays a news article in a single fragment, handing the launching intent's extras to that
 * fragment as its arguments. Two static starters pack article details and comma-joined id lists
 * into those extras. They then either start this activity or, when AppUtils.openUrlOnNexus returns
 * true, only record a flagged analytics screen. On creation the article URL is parsed by
 * AppLinkParser: link type 5 redirects to match details, and type 3 with a tag opens the video
 * player once VideoViewModel delivers videos. A configuration change schedules a layout refresh 50
 * ms later, and onDestroy cancels it.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.ViewModelProviders;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.UrlBuilder;

import app.core.AnalyticsTracker2;

import applink.AppLinkParser;

import app.viewmodel.VideoViewModel;
import app.viewmodel.ViewModelFactory2;

import java.util.List;


import app.fragments.NewsArticleFragment;

public class NewsArticleActivity extends SingleFragmentActivity {

    /**
     * Created in onCreate and read again when the share item is chosen, for the share URL and
     * title.
     */
    private NewsArticleFragment newsFragment;
    private String newsUrl;
    private VideoViewModel viewModel;

    /**
     * Built during field initialisation, so it posts to the looper of the thread that constructs
     * the activity.
     */
    private Handler handler = new Handler();

    /**
     * One instance is both posted and removed, so removeCallbacks in onDestroy cancels exactly the
     * runs posted by onConfigurationChanged.
     */
    private Runnable refreshTask = () -> reloadContent();

    @Override
    protected boolean showsOptionsMenu()
    {
        return true;
    }

    /**
     * Runs from the getVideos observer. The player gets the controller and playlist JSON from the
     * view model's value, the player id from the parsed link and an empty fixture id, and this
     * activity finishes so it is not left beneath the player.
     */
    private void launchVideoPlayer(AppLinkParser.AppLinkData data, VideoViewModel.VideoControl control) {
            new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
            .fromVideo(control.getVideoController())
            .setPlayListData(control.getVideoListJson())
            .setPlayerId(data.getPlayerId())
            .setFixtureId("")
            .start(this);
            finish();
    }



    /**
     * Drops the last character of any non-empty string; callers only pass strings built as "id,"
     * pieces, so "12,34," becomes "12,34" while "" is returned unchanged.
     */
    private static String trimTrailingComma(String s){
        if(!s.equals("")) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Extras use fixed keys, some containing spaces ("time stamp", "fixture string"); the fragment
     * reads them under the same names. A null id list becomes an empty string.
     */
    public static void  startArticle(Context context, String newsUrl, String newsTitle, String newsId, String newsImgUrl, String timeStamp, boolean isSingleNews, List<Integer> fixtureIds, List<Competition> competitionIds, List<Integer> playerIds, String category_article) {
        Intent reloadIntent = new Intent(context, NewsArticleActivity.class);
        reloadIntent.putExtra("newsUrl", newsUrl);
        reloadIntent.putExtra("newsTitle", newsTitle);
        reloadIntent.putExtra("loadSingleNews", isSingleNews);
        reloadIntent.putExtra("newsId", newsId);
        reloadIntent.putExtra("newsImgUrl", newsImgUrl);
        reloadIntent.putExtra("time stamp", timeStamp);
        reloadIntent.putExtra("category_article", category_article);

        // Example: fixtureIds [7, 9] builds "7,9," here, and trimTrailingComma turns it into
        // "7,9".
        String formattedFixtures = "";
        String formattedCompetitions = "";
        String formattedPlayers = "";

        if(fixtureIds != null) {

            for (Integer id : fixtureIds) {
                formattedFixtures += id + ",";
            }
        }
        if(playerIds != null) {
            for (Integer id : playerIds) {
                formattedPlayers += id + ",";
            }
        }
        if(competitionIds != null ) {
            for (Competition com : competitionIds) {
                // Competitions contribute their id field, not the object itself.
                formattedCompetitions += com.id + ",";
            }
        }

        formattedFixtures = trimTrailingComma(formattedFixtures);
        formattedCompetitions = trimTrailingComma(formattedCompetitions);
        formattedPlayers = trimTrailingComma(formattedPlayers);

        reloadIntent.putExtra("fixture string", formattedFixtures);
        reloadIntent.putExtra("comp string", formattedCompetitions);
        reloadIntent.putExtra("player string", formattedPlayers);

        // When openUrlOnNexus returns true the activity is not started, and the article path is
        // tracked as a flagged screen instead.
        if (! AppUtils.openUrlOnNexus(context, newsUrl)) {
            context.startActivity(reloadIntent);
        }
        else {
            AnalyticsTracker2.getInstance().trackScreenFlagged(UrlBuilder.newsArticlePath(newsUrl) , true );

        }

    }

    /**
     * Behaves like startArticle, adding isNewsFetchNeeded and the jsonNewsModel string to the
     * extras; the id lists are joined and trimmed the same way.
     */
    public static void  startArticleWithFlags(Context context, String newsUrl, String newsTitle, String newsId, String newsImgUrl, String timeStamp, boolean isSingleNews, boolean isNewsFetchNeeded, String newsJson, List<Integer> fixtureIds, List<Competition> competitionIds, List<Integer> playerIds, String category_article) {
        Intent reloadIntent = new Intent(context, NewsArticleActivity.class);
        reloadIntent.putExtra("newsUrl", newsUrl);
        reloadIntent.putExtra("newsTitle", newsTitle);
        reloadIntent.putExtra("loadSingleNews", isSingleNews);
        reloadIntent.putExtra("newsId", newsId);
        reloadIntent.putExtra("newsImgUrl", newsImgUrl);
        reloadIntent.putExtra("time stamp", timeStamp);
        reloadIntent.putExtra("isNewsFetchNeeded", isNewsFetchNeeded);
        reloadIntent.putExtra("jsonNewsModel",newsJson);
        reloadIntent.putExtra("category_article", category_article);


        String formattedFixtures = "";
        String formattedCompetitions ="";
        String formattedPlayers = "";

        if(fixtureIds != null) {

            for (Integer id : fixtureIds) {
                formattedFixtures += id + ",";
            }
        }
        if(playerIds != null) {
            for (Integer id : playerIds) {
                formattedPlayers += id + ",";
            }
        }
        if(competitionIds != null ) {
            for (Competition com : competitionIds) {
                formattedCompetitions += com.id + ",";
            }
        }

        formattedFixtures = trimTrailingComma(formattedFixtures);
        formattedCompetitions = trimTrailingComma(formattedCompetitions);
        formattedPlayers = trimTrailingComma(formattedPlayers);

        reloadIntent.putExtra("fixture string", formattedFixtures);
        reloadIntent.putExtra("comp string", formattedCompetitions);
        reloadIntent.putExtra("player string", formattedPlayers);

        if (! AppUtils.openUrlOnNexus(context, newsUrl)) {
            context.startActivity(reloadIntent);
        }
        else {
            AnalyticsTracker2.getInstance().trackScreenFlagged(UrlBuilder.newsArticlePath(newsUrl) , true );

        }

   }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Each configuration change posts another run, 50 ms later, of reloadContent, which calls
        // refreshLayout.
        handler.postDelayed(refreshTask, 50);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setCallbackEnabled(true);
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        newsFragment = new NewsArticleFragment();
        // ViewModelProviders scopes the VideoViewModel to this activity, so the same instance
        // survives configuration changes.
        viewModel = ViewModelProviders.of(this, new ViewModelFactory2()).get(VideoViewModel.class);

        if (extras != null) {
            // The whole extras bundle becomes the fragment's arguments, so the starter keys are
            // the fragment's argument keys. Without extras the fragment has no arguments and no
            // link parsing happens.
            newsFragment.setArguments(extras);
            newsUrl = extras.getString("newsUrl");

            // link type 5 opens the match details, 3 plays a video
            int linkType = AppLinkParser.Companion.parseLinkType(newsUrl);
            // A parsed fixture id of 0 means no match, and the article is shown instead of
            // redirecting.
            if(linkType == 5) {
                Integer storyId = AppLinkParser.Companion.parseFixtureId(newsUrl);
                if(storyId != 0) {
                    // Competition id and match name are passed empty; the match id is the fixture
                    // id parsed from the URL, turned into a string.
                    MatchDetailActivity.builder()
                            .setCompetitionId("")
                            .setMatchId(String.valueOf(AppLinkParser.Companion.parseFixtureId(newsUrl)))
                            .setFromMatches(Boolean.FALSE)
                            .setMatchUrl(newsUrl)
                            .setMatchName("")
                            .start(this);
                    finish();
                }
            } else if ( linkType == 3) {
                AppLinkParser.AppLinkData linkData = AppLinkParser.Companion.parseAppLink(newsUrl);
                if(!TextUtils.isEmpty(linkData.getTag())) {
                    // Each value delivered while this activity is active calls launchVideoPlayer,
                    // which finishes the activity.
                    viewModel.loadVideosForTag(linkData.getTag());
                    viewModel.getVideos().observe(this,(control) -> launchVideoPlayer(linkData, control) );

                }
            }
        }

        setProgressVisible(false);

        // Runs even after a redirect, because finish() does not end onCreate early.
        setContentFragment(newsFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share_news, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        // Cancels a pending refresh so refreshLayout cannot run after the activity is destroyed.
        this.handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the share item is handled here; every other item falls through to the base class.
        if (id != R.id.action_share_news) {
            return super.onOptionsItemSelected(item);
        }
        // The share URL is tracked as a screen path before the URL and title are passed to
        // AppUtils.shareText.
        AnalyticsTracker2.getInstance().trackScreen(UrlBuilder.newsSharePath(newsFragment.getShareUrl()));
        AppUtils.shareText(this, newsFragment.getShareUrl(), newsFragment.getNewsTitle());
        return true;
    }

    /**
     * Target of refreshTask; it only delegates to refreshLayout.
     */
    private void reloadContent() {
        refreshLayout();
    }
}
