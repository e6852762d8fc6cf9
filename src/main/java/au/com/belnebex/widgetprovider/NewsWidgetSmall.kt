/*
 * Drives the small news widget: it shows the first top story, either a news article or a video, as
 * a rounded thumbnail with a title, and tapping the thumbnail opens that story in the app.
 * updateNewsWidget builds the RemoteViews, starts a Glide load that delivers the bitmap through
 * AppWidgetTarget, and attaches a click PendingIntent from one of the two click helpers before
 * pushing the views. The provider logs an install event when enabled and otherwise defers to the
 * base class for refreshes and the alarm.
 */
package au.com.belnebex.widgetprovider

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import app.core.FirebaseEventTracker
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.News
import au.com.belnebex.api.model.azure.TopStories
import au.com.belnebex.api.model.azure.Video
import au.com.belnebex.ui.MainActivity
import au.com.belnebex.ui.SplashActivity
import au.com.belnebex.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class NewsWidgetSmall : BaseWidgetProvider() {


    companion object {
        /**
         * Builds the tap action for a news story. Its fields go into a Bundle under
         * BUNDLE_ID_NEWS_WIDGET_SMALL, and the target is MainActivity when it is already running,
         * otherwise SplashActivity; both branches set the same action extra. Request code and
         * action are fixed, so for the same target activity one PendingIntent is reused and
         * FLAG_UPDATE_CURRENT replaces its extras with this story's. FLAG_IMMUTABLE stops the
         * receiving side from filling in the intent.
         */
        @SuppressLint("UnspecifiedImmutableFlag")
        fun setNewsClickIntent(
            mNews: News,
            context: Context,
            mRemoteViews: RemoteViews,
            newsWidget: Int
        ) {
            val splashIntent = Intent(Intent.ACTION_MAIN)
            val appRunning = AppUtils.isActivityRunning(
                MainActivity::class.java
            )
            splashIntent.action = "news_details_widget"
            val bundle = Bundle()
            // Prefixing an empty string turns the id into text whatever its type, and yields
            // "null" for a null id.
            bundle.putString("id", "" + mNews.id)
            bundle.putString("url", mNews.contentUrl)
            bundle.putString("title", mNews.title)

            bundle.putString("image", mNews.imageUrl)
            bundle.putString("publishDate", mNews.publishedDate)
            splashIntent.putExtra("BUNDLE_ID_NEWS_WIDGET_SMALL", bundle)
            if (appRunning) {
                splashIntent.setClass(context, MainActivity::class.java)
                splashIntent.putExtra("action", "news_details_widget")
            } else {
                splashIntent.setClass(context, SplashActivity::class.java)
                splashIntent.putExtra("action", "news_details_widget")
            }
            val deeplinkPendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                1010101,
                splashIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            mRemoteViews.setOnClickPendingIntent(newsWidget, deeplinkPendingIntent)
        }

        /**
         * Same flow for a video. The video id travels under the url key, duration is added, and a
         * different request code keeps this PendingIntent apart from the news one.
         */
        @SuppressLint("UnspecifiedImmutableFlag")
        fun setVideoClickIntent(
            mNews: Video,
            context: Context,
            mRemoteViews: RemoteViews,
            newsWidget: Int
        ) {
            val splashIntent = Intent(Intent.ACTION_MAIN)
            val appRunning = AppUtils.isActivityRunning(
                MainActivity::class.java
            )
            splashIntent.action = "video_details_widget"
            val bundle = Bundle()
            bundle.putString("id", "" + mNews.id)
            bundle.putString("url", mNews.videoId)
            bundle.putString("title", mNews.title)
            bundle.putString("duration", mNews.duration)
            bundle.putString("image", mNews.thumbnailUrl)
            bundle.putString("publishDate", mNews.publishedDate)
            splashIntent.putExtra("BUNDLE_ID_VIDEO_WIDGET_SMALL", bundle)
            if (appRunning) {
                splashIntent.setClass(context, MainActivity::class.java)
                splashIntent.putExtra("action", "video_details_widget")
            } else {
                splashIntent.setClass(context, SplashActivity::class.java)
                splashIntent.putExtra("action", "video_details_widget")
            }
            val deeplinkPendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                1010102,
                splashIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            mRemoteViews.setOnClickPendingIntent(newsWidget, deeplinkPendingIntent)
        }

        /**
         * Uses only the first story and returns without touching the widget on an empty list. News
         * wins over video. When news is null, the video is force-unwrapped, so a story with
         * neither throws; the caller in BaseWidgetProvider catches and logs that.
         */
        internal fun updateNewsWidget(
            mContext: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: ComponentName,
            mNewsList: List<TopStories>
        ) {
            lateinit var mRemoteViews: RemoteViews
            if (mNewsList.size < 1) {
                return
            }
            mRemoteViews = RemoteViews(mContext.packageName, R.layout.widget_news_small)
            // Sizes are in dp and converted with dpToPx at load time; for example, 170 dp is 510
            // px at density 3.
            val imageWidth: Int = 170
            val imageHeight: Int = 170
            val cornerRadian: Int = 21


            val mTopStories: TopStories = mNewsList[0];
            var mNews: News
            var mVideo: Video
            // The side not taken gets a default-constructed object, so both checks below run on
            // non-null values.
            if (mTopStories.news != null) {
                mNews = mTopStories.news!!
                mVideo = Video()
            } else {
                mVideo = mTopStories.video!!;
                mNews = News()
            }
            // Each branch needs both a title and an image. If both passed, the video branch would
            // run second, and its text, image and click intent would win.
            if (!mNews.title.isNullOrEmpty() && !mNews.imageUrl.isNullOrEmpty()) {
                mRemoteViews.setTextViewText(R.id.tv_news_article, mNews.title)
                mRemoteViews.setViewVisibility(R.id.img_app_logo, View.VISIBLE)
                val awt = AppWidgetTarget(
                    mContext,
                    R.id.img_thumbnell,
                    mRemoteViews,
                    appWidgetId
                )
                // The bitmap is applied by AppWidgetTarget when the load finishes, separately from
                // the updateAppWidget call below.
                Glide.with(mContext.applicationContext)
                    .asBitmap()
                    .load(mNews.imageUrl)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(dpToPx(mContext, cornerRadian))))
                    .override(dpToPx(mContext, imageWidth), dpToPx(mContext, imageHeight))
                    .into(awt)
                NewsWidgetSmall.setNewsClickIntent(mNews!!, mContext, mRemoteViews, R.id.img_thumbnell)
            }
            if (!mVideo.title.isNullOrEmpty() && !mVideo.thumbnailUrl.isNullOrEmpty()) {
                mRemoteViews.setTextViewText(R.id.tv_news_article, mVideo.title)
                mRemoteViews.setViewVisibility(R.id.img_app_logo, View.VISIBLE)
                val awt = AppWidgetTarget(
                    mContext,
                    R.id.img_thumbnell,
                    mRemoteViews,
                    appWidgetId
                )
                Glide.with(mContext.applicationContext)
                    .asBitmap()
                    .load(mVideo.thumbnailUrl)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(dpToPx(mContext, cornerRadian))))
                    .override(dpToPx(mContext, imageWidth), dpToPx(mContext, imageHeight))
                    .into(awt)
                NewsWidgetSmall.setVideoClickIntent(mVideo!!, mContext, mRemoteViews, R.id.img_thumbnell)
            }
            // Pushes title, logo visibility and click intent to every instance of this provider.
            // If neither branch ran, the layout goes out with nothing set from this story.
            appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews)
        }
    }


    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Logs the install event, then refreshes at once instead of waiting for the first
        // onUpdate; super has already armed the alarm.
        FirebaseEventTracker(context).logWidgetEvent("app_widget_install", "small", "news");
        updateWidgets(context)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
    }

    /**
     * Adds nothing here; the base onUpdate refreshes all widgets and re-arms the alarm.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

}
