/*
 * Adapts one News model to the ArticleItem shape used by the feed lists. Author, competition,
 * match and thumbnail values are read from the model, with "" where the model lacks them. The
 * video-only members return fixed empty or false values. Two items are equal when their ids match
 * as text, so a contains check finds an article even when it arrives as a different object.
 */
package app.feed;

import android.text.TextUtils;

import au.com.belnebex.api.model.azure.News;
import au.com.belnebex.util.AppUtils;

public class NewsItem implements ArticleItem {
    /**
     * Source label set by callers. It starts null and is not read from the News model.
     */
    private String tag;
    private News news;

    public NewsItem(News news) {
        this.news = news;
    }

    @Override
    public String getSource() {
        return tag;
    }

    @Override
    public void setSource(String source) {
        this.tag = source;
    }

    @Override
    public String getAuthor() {
        // With no author the result is "". Otherwise the two names are joined by one space, so
        // firstName "A" and lastName "B" give "A B".
        if (news.author != null) {
            return news.author.firstName + " " + news.author.lastName;
        }
        return "";
    }

    @Override
    public String getCompetitionName() {
        StringBuilder competition = new StringBuilder();

        // Only the first competition counts. A missing list, an empty list or a blank first name
        // all give "".
        if (news != null && news.competitions != null && news.competitions.size() > 0 && !TextUtils.isEmpty(news.competitions.get(0).name))
            competition.append(news.competitions.get(0).name);

        return competition.toString();
    }

    @Override
    public boolean isMatchWrap() {

        // The match-wrap flag is the model's match-report flag, and a null model reads as false.
        if(news != null)
            return news.isMatchReport;
        else
            return false;
    }

    @Override
    public boolean isMatchPreview() {
        if(news != null)
            return news.isMatchPreview;
        else
            return false;
    }

    @Override
    public String getSubtitle(){
        return "";
    }

    @Override
    public String getId() {
        return news.id + "";
    }

    @Override
    public String getSummary() {
        return news.standFirst;
    }

    @Override
    public String getTime() {
        return news.publishedDate;
    }

    @Override
    public String getTitle() {
        return news.title;
    }

    @Override
    public String getUrl() {
        return AppUtils.stripWebViewMode(news.contentUrl);
    }

    public News getNews(){
        return news;
    }

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;
        if (object != null && object instanceof NewsItem) {
            NewsItem other = ((NewsItem)object);
            // Compares ids only, so two items wrapping different News objects with the same id are
            // equal. hashCode hashes the same id text to stay consistent with this.
            sameSame = other.getId().equals(getId());
        }
        return sameSame;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public String getVideoId() {
        return "";
    }

    @Override
    public String getDuration(){
        return "";
    }
    @Override
    public boolean isVideo(){ return false; }
    @Override
    public boolean isPremium(){ return false; }
    @Override
    public int getKind(){
        return 0;
    }
    @Override
    public String getBadge(){ return ""; }
    @Override
    public String getPlaceholderUrl(){ return ""; }
    /**
     * News items keep no featured state, so this call does nothing.
     */
    @Override
    public void setFeatured(boolean featured){ return; }
    @Override
    public boolean isLive() {return false;}
    @Override
    public boolean isLocked() {return false;}

    @Override
    public boolean hasVideo() {
        return news != null && news.hasVideo;
    }

    @Override
    public String getMatchId() {
        // The match id is the first fixture entry as text, or "" when there is none.
        return news != null && news.fixtures != null && !news.fixtures.isEmpty() ? String.valueOf(news.fixtures.get(0)) : "";
    }

    @Override
    public String getCompetitionId() {
        // Likewise, the competition id comes from the first competition only.
        return news != null && news.competitions != null && !news.competitions.isEmpty() ? String.valueOf(news.competitions.get(0).id) : "";
    }

    @Override
    public String getThumbnailUrl(){
        return news != null && news.imageUrl != null ? news.imageUrl : "";
    }
}
