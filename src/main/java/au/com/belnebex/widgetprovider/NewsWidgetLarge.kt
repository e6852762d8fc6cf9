/*
 * Builds the large news widget from a list of TopStories entries. The first entry fills a hero
 * slot with a wide image that has rounded top corners, and the second and third entries fill two
 * compact rows with small square thumbnails. Each entry is rendered as either a News or a Video,
 * and every tap target comes from bindNewsClick or bindVideoClick, which pack the story's fields
 * into a PendingIntent. Text and clicks are pushed by updateAppWidget, while Glide's
 * AppWidgetTargets push the same RemoteViews again once each bitmap arrives. An empty list shows
 * the placeholder layout instead.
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
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Class for news widget Large provider
 */
class NewsWidgetLarge : BaseWidgetProvider() {

    /**
     * Companion functions run without a provider instance, and updateWidget renders into every
     * instance registered under the given ComponentName at once rather than per widget id.
     */
    companion object {

        /**
         * Makes viewId open a news story. The story's fields go into a Bundle under
         * BUNDLE_ID_NEWS_WIDGET_LARGE. The intent targets MainActivity when AppUtils reports it
         * running and SplashActivity otherwise. It carries news_details_widget both as its intent
         * action and as an action extra.
         */
        @SuppressLint("UnspecifiedImmutableFlag")
        fun bindNewsClick(mNews: News, context: Context, mRemoteViews: RemoteViews, viewId: Int, requestCode: Int) {
            val isRunning: Boolean = AppUtils.isActivityRunning(MainActivity::class.java)
            val mNewsIntent = Intent(Intent.ACTION_MAIN)
            mNewsIntent.action = "news_details_widget"
            val bundle = Bundle().apply {
                // Concatenating onto an empty string turns the id into text whatever its type, so
                // a null id becomes the text null.
                putString("id",""+ mNews.id)
                putString("url", mNews.contentUrl)
                putString("title", mNews.title)
                putString("image", mNews.imageUrl)
                putString("publishDate", mNews.publishedDate)
            }

            mNewsIntent.putExtra("BUNDLE_ID_NEWS_WIDGET_LARGE", bundle)

            // Both branches add the same action extra and differ only in the target class, so
            // either activity receives one identical set of extras.
            if (isRunning) {
                mNewsIntent.setClass(context, MainActivity::class.java)
                mNewsIntent.putExtra("action", "news_details_widget")
            } else {
                mNewsIntent.setClass(context, SplashActivity::class.java)
                mNewsIntent.putExtra("action", "news_details_widget")
            }
            // A PendingIntent is matched on request code plus the intent's action and class, not
            // its extras, so requestCode keeps each widget slot apart. FLAG_UPDATE_CURRENT swaps
            // in this call's extras when a match already exists: a refresh that puts a new story
            // in the hero repoints the existing 5050505 target. FLAG_IMMUTABLE keeps the receiving
            // side from altering the intent.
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
         * Mirrors bindNewsClick for a Video. videoId travels under the url key, duration and
         * thumbnailUrl are added, and the bundle key is BUNDLE_ID_VIDEO_WIDGET_LARGE with action
         * video_details_widget.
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
            mNewsIntent.putExtra("BUNDLE_ID_VIDEO_WIDGET_LARGE", bundle)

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
         * Uses at most the first three entries and ignores any beyond index 2. A list of five
         * fills the hero and both rows, while a list of one fills only the hero and leaves the
         * rows as the layout defines them.
         */
        fun updateWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            componentName: ComponentName,
            newsList: List<TopStories>
        ) {
            //set the content
            val mRemoteViews: RemoteViews
            // An empty list skips all rendering and falls through to the placeholder layout in the
            // else branch.
            if (newsList.isNotEmpty() && newsList.isNotEmpty()) {
                val mNewsThree: News
                val mVideoThree: Video
                // An entry counts as news when news is set; otherwise its video must be non-null
                // or the !! throws. The unused kind gets a default-constructed instance so both
                // variables are definitely assigned, and the title checks below decide which block
                // writes. Both branches inflate the same layout.
                mRemoteViews = if (newsList[0].news!=null) {
                    mNewsThree = newsList[0].news!!
                    mVideoThree = Video()
                    RemoteViews(context.packageName, R.layout.news_widget_large)
                } else {
                    mVideoThree = newsList[0].video!!
                    mNewsThree = News()

                    RemoteViews(
                        context.packageName,
                        R.layout.news_widget_large
                    )
                }

                // The news hero needs a title and an image URL. If either is empty, nothing is
                // written to the hero views and they keep the layout's own content.
                if (!TextUtils.isEmpty(mNewsThree.title) && !TextUtils.isEmpty(mNewsThree.title) && !TextUtils.isEmpty(mNewsThree.imageUrl)) {
                    mRemoteViews.setTextViewText(R.id.tv_news_article, mNewsThree.title)
                    // The author is written only when an author exists and both names are
                    // non-empty, joined by one space, so first "A" and last "B" show "A B".
                    // Otherwise tvNewsAuthor is left untouched.
                    if (mNewsThree.author != null && !TextUtils.isEmpty(mNewsThree.author!!.firstName) && !TextUtils.isEmpty(
                            mNewsThree.author!!.lastName
                        )) {
                        mRemoteViews.setTextViewText(
                            R.id.tvNewsAuthor,
                            mNewsThree.author!!.firstName + " " + mNewsThree.author!!.lastName
                        )
                    }

                    // override makes Glide decode the hero at the dpToPx results for 173 high by
                    // 329 wide instead of the source size. radius is computed as a Float because
                    // GranularRoundedCorners takes floats.
                    val height: Int = dpToPx(context, 173)
                    val width: Int = dpToPx(context, 329)
                    val radius: Float = dpToPxFloat(context, 21)
                    // Transformations apply in order, so the rounding acts on the cropped bitmap.
                    // GranularRoundedCorners takes top-left, top-right, bottom-right and
                    // bottom-left, so only the top two corners are rounded.
                    val options: RequestOptions = RequestOptions()
                        .transforms(
                            CenterCrop(),
                            GranularRoundedCorners(radius, radius, 0.0f, 0.0f)
                        )
                    // When Glide finishes, the target sets the bitmap on img_thumbnell and itself
                    // calls updateAppWidget for componentName, possibly after this method has
                    // returned. Because it pushes this same RemoteViews object, the row text and
                    // clicks added below go out with it.
                    val target: AppWidgetTarget = AppWidgetTarget(context, R.id.img_thumbnell, mRemoteViews, componentName)
                    // The application context ties the request to the app-wide lifecycle rather
                    // than to this short-lived caller.
                    Glide
                        .with(context.applicationContext)
                        .asBitmap()
                        .load(mNewsThree.imageUrl)
                        .apply(options)
                        .override(width, height)
                        .into(target)

                    // In the hero only the image is clickable, using request code 5050505.
                    bindNewsClick(mNewsThree, context, mRemoteViews, R.id.img_thumbnell, 5050505)
                    // Pushes the hero text and click at once. The final updateAppWidget at the end
                    // sends the same views again with the rows added.
                    appWidgetManager.updateAppWidget(componentName, mRemoteViews)
                }

                // The video hero mirrors the news hero but needs thumbnailUrl and blanks the
                // author line, so the layout's default author text does not show.
                if (!TextUtils.isEmpty(mVideoThree.title) && !TextUtils.isEmpty(mVideoThree.title) && !TextUtils.isEmpty(mVideoThree.thumbnailUrl)) {
                    mRemoteViews.setTextViewText(R.id.tv_news_article, mVideoThree.title)
                    mRemoteViews.setTextViewText(R.id.tvNewsAuthor, "")
                    val height: Int = dpToPx(context, 173)
                    val width: Int = dpToPx(context, 329)
                    val radius: Float = dpToPxFloat(context, 21)
                    val options: RequestOptions = RequestOptions()
                        .transforms(
                            CenterCrop(),
                            GranularRoundedCorners(radius, radius, 0.0f, 0.0f)
                        )
                    val target: AppWidgetTarget = AppWidgetTarget(context, R.id.img_thumbnell, mRemoteViews, componentName)
                    Glide
                        .with(context.applicationContext)
                        .asBitmap()
                        .load(mVideoThree.thumbnailUrl)
                        .apply(options)
                        .override(width, height)
                        .into(target)

                    // The video hero uses request code 5, which no other binding in this file
                    // shares.
                    bindVideoClick(mVideoThree, context, mRemoteViews, R.id.img_thumbnell, 5)
                    appWidgetManager.updateAppWidget(componentName, mRemoteViews)
                }

                // Row one comes from index 1, and size > 1 guarantees that index exists.
                if (newsList.isNotEmpty() && newsList.size > 1) {
                    val mNewsOnetwo: News
                    val mVideoOneTwo: Video
                    if (newsList[1].news != null) {
                        mNewsOnetwo = newsList[1].news!!
                        mVideoOneTwo = Video()
                    } else {
                        mVideoOneTwo = newsList[1].video!!
                        mNewsOnetwo = News()
                    }
                    // Row thumbnails are decoded at 54 by 54. ivRadius stays an Int because
                    // RoundedCorners takes one and rounds all four corners.
                    val ivHeight: Int = dpToPx(context, 54)
                    val ivWidth: Int = dpToPx(context, 54)
                    val ivRadius = dpToPx(context, 11)
                    if (!TextUtils.isEmpty(mNewsOnetwo.title) && newsList.isNotEmpty() && newsList.size > 1) {

                        mRemoteViews.setTextViewText(R.id.tvNewsTitleOne, mNewsOnetwo.title)
                        if (mNewsOnetwo.author != null && !TextUtils.isEmpty(mNewsOnetwo.author!!.firstName) && !TextUtils.isEmpty(
                            mNewsOnetwo.author!!.lastName)) {
                            mRemoteViews.setTextViewText(
                                R.id.tvNewsAuthorOne,
                                mNewsOnetwo.author!!.firstName + " " + mNewsOnetwo.author!!.lastName
                            )
                        }

                        // Title and author show even without an image, and the row's click is
                        // bound either way.
                        if (!TextUtils.isEmpty(mNewsOnetwo.imageUrl)) {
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
                                .load(mNewsOnetwo.imageUrl)
                                .apply(options)
                                .override(ivWidth, ivHeight)
                                .into(target1)
                        }
                        // The text area and thumbnail share request code 6060606 with identical
                        // intents, so both views fire a single PendingIntent.
                        bindNewsClick(mNewsOnetwo, context, mRemoteViews, R.id.llTitleOne, 6060606)
                        bindNewsClick(mNewsOnetwo, context, mRemoteViews, R.id.img_thumbnell_one, 6060606)
                    }
                    // The video variant of row one blanks tvNewsAuthorOne rather than leaving the
                    // layout's text there.
                    if (!TextUtils.isEmpty(mVideoOneTwo.title) && newsList.isNotEmpty() && newsList.size > 1) {

                        mRemoteViews.setTextViewText(R.id.tvNewsTitleOne, mVideoOneTwo.title)
                        mRemoteViews.setTextViewText(R.id.tvNewsAuthorOne, "")

                        if (!TextUtils.isEmpty(mVideoOneTwo.thumbnailUrl)) {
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
                                .load(mVideoOneTwo.thumbnailUrl)
                                .apply(options)
                                .override(ivWidth, ivHeight)
                                .into(target1)
                        }
                        // Video bindings give the text area and thumbnail separate codes 6 and 7,
                        // so each view gets its own PendingIntent carrying the same extras.
                        bindVideoClick(mVideoOneTwo, context, mRemoteViews, R.id.llTitleOne, 6)
                        bindVideoClick(mVideoOneTwo, context, mRemoteViews, R.id.img_thumbnell_one, 7)
                    }
                }

                // Row two comes from index 2 and uses the same news-or-video split as above.
                if (newsList.isNotEmpty() && newsList .size > 2) {
                    val mVideoOneThree: Video
                    val mNewsOneThree: News
                    if (newsList[2].news != null) {
                        mNewsOneThree = newsList[2].news!!
                        mVideoOneThree = Video()
                    } else {
                        mVideoOneThree = newsList[2].video!!
                        mNewsOneThree = News()

                    }
                    val ivHeight: Int = dpToPx(context, 54)
                    val ivWidth: Int = dpToPx(context, 54)
                    val ivRadius = dpToPx(context, 11)
                    // The news variant of row two fills tvNewsTitleTwo and tvNewsAuthorTwo and
                    // binds rlSecond and img_thumbnell_two under code 7070707.
                    if (!TextUtils.isEmpty(mNewsOneThree.title)) {


                        if (!TextUtils.isEmpty(mNewsOneThree.title)) {
                            mRemoteViews.setTextViewText(R.id.tvNewsTitleTwo, mNewsOneThree.title)
                        }
                        if (mNewsOneThree.author != null && !TextUtils.isEmpty(mNewsOneThree.author!!.firstName) && !TextUtils.isEmpty(
                            mNewsOneThree.author!!.lastName)) {
                            mRemoteViews.setTextViewText(
                                R.id.tvNewsAuthorTwo,
                                mNewsOneThree.author!!.firstName + " " + mNewsOneThree.author!!.lastName
                            )
                        }


                        if (!TextUtils.isEmpty(mNewsOneThree.imageUrl)) {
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
                                .load(mNewsOneThree.imageUrl)
                                .apply(options)
                                .override(ivWidth, ivHeight)
                                .into(target2)
                        }
                        bindNewsClick(mNewsOneThree, context, mRemoteViews, R.id.rlSecond, 7070707)
                        bindNewsClick(mNewsOneThree, context, mRemoteViews, R.id.img_thumbnell_two, 7070707)
                    }
                    // The video variant of row two blanks the author and binds codes 8 and 9.
                    if (!TextUtils.isEmpty(mVideoOneThree.title)) {

                        if (!TextUtils.isEmpty(mVideoOneThree.title)) {
                            mRemoteViews.setTextViewText(R.id.tvNewsTitleTwo, mVideoOneThree.title)
                            mRemoteViews.setTextViewText(R.id.tvNewsAuthorTwo, "")
                        }

                        if (!TextUtils.isEmpty(mVideoOneThree.thumbnailUrl)) {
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
                                .load(mVideoOneThree.thumbnailUrl)
                                .apply(options)
                                .override(ivWidth, ivHeight)
                                .into(target2)
                        }
                        bindVideoClick(mVideoOneThree, context, mRemoteViews, R.id.rlSecond, 8)
                        bindVideoClick(mVideoOneThree, context, mRemoteViews, R.id.img_thumbnell_two, 9)

                    }
                }
            } else {
                // The placeholder layout gets no text or click bindings.
                mRemoteViews = RemoteViews(context.packageName, R.layout.news_widget_large_placeholder)
            }
            // Sends every text and click action gathered above. Glide targets may push again later
            // with their bitmaps.
            appWidgetManager.updateAppWidget(componentName, mRemoteViews)
        }

    }

    /**
     * Runs when the first instance of this provider is placed. It logs app_widget_install tagged
     * large and news, then calls the base updateWidgets.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        FirebaseEventTracker(context).logWidgetEvent("app_widget_install","large", "news")
        updateWidgets(context)
    }

    /**
     * Only delegates to the base onUpdate; nothing specific to the large widget runs here.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

}
