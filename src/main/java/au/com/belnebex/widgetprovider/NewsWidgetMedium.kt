/*
 * Builds the medium news widget: two compact rows filled from the first two TopStories entries.
 * Each row has a rounded square thumbnail, a title, an author line and tap targets. The click
 * helpers match the large widget's except that their bundle keys end in MEDIUM. Text and clicks go
 * out in one updateAppWidget at the end, while Glide targets push the same RemoteViews again as
 * each bitmap loads. Unlike the large widget, an empty list still shows this layout rather than a
 * placeholder.
 */
package au.com.belnebex.widgetprovider

import app.core.FirebaseEventTracker
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.RemoteViews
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

class NewsWidgetMedium : BaseWidgetProvider() {

    /**
     * Companion functions run without an instance, and updateWidget refreshes every instance under
     * the given ComponentName.
     */
    companion object {
        /**
         * Packs the news fields into a Bundle under BUNDLE_ID_NEWS_WIDGET_MEDIUM. The intent
         * targets MainActivity when it is running and SplashActivity otherwise, and the result is
         * set as viewId's click.
         */
        @SuppressLint("UnspecifiedImmutableFlag")
        fun bindNewsClick(mNews: News, context: Context, mRemoteViews: RemoteViews, viewId: Int, requestCode: Int) {
            val isRunning: Boolean = AppUtils.isActivityRunning(MainActivity::class.java)
            val mNewsIntent = Intent(Intent.ACTION_MAIN)
            mNewsIntent.action = "news_details_widget"
            val bundle = Bundle().apply {
                // String concatenation makes the id text, so a null id arrives as the text null.
                putString("id",""+ mNews.id)
                putString("url", mNews.contentUrl)
                putString("title", mNews.title)
                putString("image", mNews.imageUrl)
                putString("publishDate", mNews.publishedDate)
            }

            mNewsIntent.putExtra("BUNDLE_ID_NEWS_WIDGET_MEDIUM", bundle)

            if (isRunning) {
                mNewsIntent.setClass(context, MainActivity::class.java)
                mNewsIntent.putExtra("action", "news_details_widget")
            } else {
                mNewsIntent.setClass(context, SplashActivity::class.java)
                mNewsIntent.putExtra("action", "news_details_widget")
            }
            // The medium codes (2020202, 3030303, 1 to 4) overlap none of the large widget's
            // codes. Without that, placing both sizes at once would let FLAG_UPDATE_CURRENT
            // overwrite one widget's extras with the other's, since action and class match.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    requestCode,
                    mNewsIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            mRemoteViews.setOnClickPendingIntent(viewId, pendingIntent)
        }


        /**
         * The video counterpart sends videoId as url and adds duration and thumbnailUrl, under
         * BUNDLE_ID_VIDEO_WIDGET_MEDIUM with action video_details_widget.
         */
        @SuppressLint("UnspecifiedImmutableFlag")
        fun bindVideoClick(mNews: Video, context: Context, mRemoteViews: RemoteViews, viewId: Int, requestCode: Int) {
            val isRunning: Boolean = AppUtils.isActivityRunning(MainActivity::class.java)
            val mNewsIntent = Intent(Intent.ACTION_MAIN)
            mNewsIntent.action = "video_details_widget"
            val bundle = Bundle().apply {
                putString("id",""+ mNews.id)
                putString("url", mNews.videoId)
                putString("title", mNews.title)
                putString("duration", mNews.duration)
                putString("image", mNews.thumbnailUrl)
                putString("publishDate", mNews.publishedDate)
            }
            mNewsIntent.putExtra("BUNDLE_ID_VIDEO_WIDGET_MEDIUM", bundle)

            if (isRunning) {
                mNewsIntent.setClass(context, MainActivity::class.java)
                mNewsIntent.putExtra("action", "video_details_widget")
            } else {
                mNewsIntent.setClass(context, SplashActivity::class.java)
                mNewsIntent.putExtra("action", "video_details_widget")
            }
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    requestCode,
                    mNewsIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            mRemoteViews.setOnClickPendingIntent(viewId, pendingIntent)
        }



        /**
         * Index 0 fills row one and index 1 fills row two; later entries are ignored. With a
         * single entry, row two keeps whatever the layout defines.
         */
        fun updateWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            componentName: ComponentName,
            newsList: List<TopStories>
        ) {
            //set the content
            var mRemoteViews = RemoteViews(context.packageName, R.layout.news_widget_medium)
            // With an empty list none of this runs, and the layout built above is pushed with
            // nothing written to it.
            if (newsList.isNotEmpty()){
                mRemoteViews =
                    RemoteViews(context.packageName, R.layout.news_widget_medium)

                val mNewsOne: News
                val mVideoOne: Video
                // An entry is news when news is set; otherwise video must be non-null or the !!
                // throws. The unused kind is a default instance, and the title checks below decide
                // which block renders.
                if (newsList[0].news != null) {
                    mNewsOne = newsList[0].news!!
                    mVideoOne = Video()
                } else {
                    mVideoOne = newsList[0].video!!
                    mNewsOne = News()
                }

                // Row one as news is written only with a non-empty title. The author is set only
                // when both names are non-empty, joined by a space.
                if (!TextUtils.isEmpty(mNewsOne.title)) {
                    if (!TextUtils.isEmpty(mNewsOne.title)) {
                        mRemoteViews.setTextViewText(R.id.tvNewsTitleOne, mNewsOne.title)
                    }
                    if (mNewsOne.author != null && !TextUtils.isEmpty(mNewsOne.author!!.firstName) && !TextUtils.isEmpty(
                            mNewsOne.author!!.lastName
                        )
                    ) {
                        mRemoteViews.setTextViewText(
                            R.id.tvNewsAuthorOne,
                            "${mNewsOne.author!!.firstName} ${mNewsOne.author!!.lastName}"
                        )
                    }

                    // Thumbnails are decoded at 58 by 58, slightly larger than the large widget's
                    // 54, with the same 11 radius.
                    val ivHeight: Int = dpToPx(context, 58)
                    val ivWidth: Int = dpToPx(context, 58)
                    val ivRadius = dpToPx(context, 11)

                    if (!TextUtils.isEmpty(mNewsOne.imageUrl)) {
                        val target1: AppWidgetTarget = AppWidgetTarget(
                            context, R.id.img_thumbnell_one,
                            mRemoteViews, componentName
                        )

                        // CenterCrop first, then RoundedCorners rounds all four corners of the
                        // cropped bitmap.
                        val options = RequestOptions()
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(ivRadius)
                            )

                        // The target pushes its bitmap through updateAppWidget on its own when
                        // loading ends, possibly after the final push below.
                        Glide
                            .with(context.applicationContext)
                            .asBitmap()
                            .load(mNewsOne.imageUrl)
                            .apply(options)
                            .override(ivWidth, ivHeight)
                            .into(target1)

                    }
                    // Both views share code 2020202 and identical intents, so they fire one
                    // PendingIntent.
                    bindNewsClick(mNewsOne, context, mRemoteViews, R.id.llTitleOne, 2020202)
                    bindNewsClick(mNewsOne, context, mRemoteViews, R.id.img_thumbnell_one, 2020202)
                }

                // The video variant of row one blanks the author line so layout text does not
                // remain.
                if (!TextUtils.isEmpty(mVideoOne.title)) {
                    if (!TextUtils.isEmpty(mVideoOne.title)) {
                        mRemoteViews.setTextViewText(R.id.tvNewsTitleOne, mVideoOne.title)
                    }
                    mRemoteViews.setTextViewText(R.id.tvNewsAuthorOne, "")
                    val ivHeight: Int = dpToPx(context, 58)
                    val ivWidth: Int = dpToPx(context, 58)
                    val ivRadius = dpToPx(context, 11)

                    if (!TextUtils.isEmpty(mVideoOne.thumbnailUrl)) {
                        val target1: AppWidgetTarget = AppWidgetTarget(
                            context, R.id.img_thumbnell_one,
                            mRemoteViews, componentName
                        )

                        val options = RequestOptions()
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(ivRadius)
                            )

                        Glide
                            .with(context.applicationContext)
                            .asBitmap()
                            .load(mVideoOne.thumbnailUrl)
                            .apply(options)
                            .override(ivWidth, ivHeight)
                            .into(target1)

                    }
                    // The text area and thumbnail get separate codes 1 and 2 for the video row.
                    bindVideoClick(mVideoOne, context, mRemoteViews, R.id.llTitleOne, 1)
                    bindVideoClick(mVideoOne, context, mRemoteViews, R.id.img_thumbnell_one, 2)

                }

                // Row two needs a second entry and uses the same news-or-video split.
                if (newsList.size > 1) {
                    val mNewsOnetwo: News
                    val mVideoOneTwo: Video
                    if (newsList[1].news != null) {
                        mNewsOnetwo = newsList[1].news!!
                        mVideoOneTwo = Video()
                    } else {
                        mVideoOneTwo = newsList[1].video!!
                        mNewsOnetwo = News()
                    }

                    if (!TextUtils.isEmpty(mNewsOnetwo.title)) {
                        if (!TextUtils.isEmpty(mNewsOnetwo.title)) {
                            mRemoteViews.setTextViewText(R.id.tvNewsTitleTwo, mNewsOnetwo.title)
                        }
                        if (mNewsOnetwo.author != null && !TextUtils.isEmpty(mNewsOnetwo.author!!.firstName) && !TextUtils.isEmpty(
                                mNewsOnetwo.author!!.lastName
                            )
                        ) {
                            mRemoteViews.setTextViewText(
                                R.id.tvNewsAuthorTwo,
                                "${mNewsOnetwo.author!!.firstName} ${mNewsOnetwo.author!!.lastName}"
                            )
                        }


                        val ivHeight: Int = dpToPx(context, 58)
                        val ivWidth: Int = dpToPx(context, 58)
                        val ivRadius = dpToPx(context, 11)

                        // The image is loaded only when an image URL exists.
                        if (!TextUtils.isEmpty(mNewsOnetwo.imageUrl)) {
                            val target2 = AppWidgetTarget(
                                context,
                                R.id.img_thumbnell_two,
                                mRemoteViews,
                                componentName
                            )
                            val options = RequestOptions()
                                .transforms(
                                    CenterCrop(),
                                    RoundedCorners(ivRadius)
                                )

                            Glide
                                .with(context.applicationContext)
                                .asBitmap()
                                .load(mNewsOnetwo.imageUrl)
                                .apply(options)
                                .override(ivWidth, ivHeight)
                                .into(target2)

                        }
                        // The news variant of row two binds rlSecond and img_thumbnell_two under
                        // shared code 3030303.
                        bindNewsClick(mNewsOnetwo, context, mRemoteViews, R.id.rlSecond, 3030303)
                        bindNewsClick(mNewsOnetwo, context, mRemoteViews, R.id.img_thumbnell_two, 3030303)
                    }
                    // The video variant of row two blanks tvNewsAuthorTwo and binds codes 3 and 4.
                    if (!TextUtils.isEmpty(mVideoOneTwo.title)) {

                        if (!TextUtils.isEmpty(mVideoOneTwo.title)) {
                            mRemoteViews.setTextViewText(R.id.tvNewsTitleTwo, mVideoOneTwo.title)
                        }
                        mRemoteViews.setTextViewText(R.id.tvNewsAuthorTwo, "")


                        val ivHeight: Int = dpToPx(context, 58)
                        val ivWidth: Int = dpToPx(context, 58)
                        val ivRadius = dpToPx(context, 11)

                        if (!TextUtils.isEmpty(mVideoOneTwo.thumbnailUrl)) {
                            val target2 = AppWidgetTarget(
                                context,
                                R.id.img_thumbnell_two,
                                mRemoteViews,
                                componentName
                            )
                            val options = RequestOptions()
                                .transforms(
                                    CenterCrop(),
                                    RoundedCorners(ivRadius)
                                )

                            Glide
                                .with(context.applicationContext)
                                .asBitmap()
                                .load(mVideoOneTwo.thumbnailUrl)
                                .apply(options)
                                .override(ivWidth, ivHeight)
                                .into(target2)

                        }
                        bindVideoClick(mVideoOneTwo, context, mRemoteViews, R.id.rlSecond, 3)
                        bindVideoClick(mVideoOneTwo, context, mRemoteViews, R.id.img_thumbnell_two, 4)
                    }
                }
            }

            // The only explicit push, sending the text and clicks of both rows; Glide may push
            // again later with images.
            appWidgetManager.updateAppWidget(componentName, mRemoteViews)
        }

    }

    /**
     * Runs when the first medium instance is placed. It logs app_widget_install tagged medium and
     * news, then calls the base updateWidgets.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        FirebaseEventTracker(context).logWidgetEvent("app_widget_install","medium", "news")
        updateWidgets(context)
    }

    /**
     * Only delegates to the base onUpdate; no medium-specific work happens here.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

}
