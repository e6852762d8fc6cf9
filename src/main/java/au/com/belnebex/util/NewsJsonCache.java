/*
 * Lazily created singleton that keeps one response from the azure news model and turns such
 * responses into JSON shaped as the NewsResponse/NewsArticle model in au.com.belnebex.api.model.
 * toNewsArticle maps each azure item field by field, toJson2 builds the article list and
 * serialises it with Gson, and fromJson2 parses azure JSON and runs the result through toJson2. A
 * null response, an empty news list or empty input all come out as an empty string.
 */
package au.com.belnebex.util;

import android.text.TextUtils;

import au.com.belnebex.api.model.MediaExtraAttributes;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.api.model.azure.NewsResponse;

import com.google.gson.Gson;

import java.util.ArrayList;

public class NewsJsonCache {

    private static NewsJsonCache instance;

    public static NewsJsonCache getInstance() {
        if (instance == null) {
            instance = new NewsJsonCache();
        }
        return instance;
    }

    /**
     * Holds the azure-model response, not the NewsResponse type the JSON is written as.
     */
    private NewsResponse news;

    private NewsArticle toNewsArticle(au.com.belnebex.api.model.azure.News news) {
        NewsArticle newsArticle = new NewsArticle();
        // Author stays null when absent; otherwise first and last name are joined by one space,
        // and a null part appears as the text null.
        if (news.author != null) {
            newsArticle.author = news.author.firstName + " " + news.author.lastName;
        }
        newsArticle.createdDate = news.createdDate;
        newsArticle.publishDate = news.publishedDate;
        newsArticle.id = String.valueOf(news.id);
        newsArticle.hasVideo = news.hasVideo;
        newsArticle.image = news.imageUrl;
        newsArticle.isMatchPreview = news.isMatchPreview;
        // Field names differ between the two models: isMatchReport becomes isMatchWrap and
        // standFirst becomes summaryText.
        newsArticle.isMatchWrap = news.isMatchReport;
        newsArticle.summaryText = news.standFirst;
        newsArticle.url = news.contentUrl;
        newsArticle.title = news.title;

        // series stays null, not empty, when there are no competitions; each competition becomes a
        // Series with its id as a string.
        if (news.competitions != null) {
            newsArticle.series = new ArrayList<>();
            for (Competition competition : news.competitions) {
                MediaExtraAttributes.Series seriesInfo = new MediaExtraAttributes.Series();
                seriesInfo.id = String.valueOf(competition.id);
                seriesInfo.name = competition.name;
                newsArticle.series.add(seriesInfo);
            }
        }

        return newsArticle;
    }

    public String toJson2(au.com.belnebex.api.model.azure.NewsResponse news) {
        // Only a non-null response with a non-empty list is converted; items keep their order
        // before Gson writes the result against the target class.
        if (news != null && news.news != null && !news.news.isEmpty()) {

            au.com.belnebex.api.model.NewsResponse newsApi = new au.com.belnebex.api.model.NewsResponse();
            newsApi.newsArticles = new ArrayList<>();

            for (au.com.belnebex.api.model.azure.News an : news.news) {
                newsApi.newsArticles.add(toNewsArticle(an));
            }

            Gson gson = new Gson();
            return gson.toJson(newsApi, au.com.belnebex.api.model.NewsResponse.class);
        }
        return "";
    }

    public String fromJson2(String json) {
        if (!TextUtils.isEmpty(json)) {
            // The result is the converted JSON, not the input echoed back; malformed JSON makes
            // Gson throw JsonSyntaxException.
            return toJson2(new Gson().fromJson(json, NewsResponse.class));
        }
        return "";
    }


    private NewsJsonCache() {
    }

    public void clear() {
        news = null;
    }

    /**
     * Converts again on every call instead of caching the string, and returns an empty string when
     * nothing is stored.
     */
    public String getNewsJson() {
        return toJson2(news);
    }

    public NewsResponse getNews() {
        return news;
    }

    public boolean hasNews() {
        return news != null;
    }

    public void setNews(NewsResponse news) {
        this.news = news;
    }
}
