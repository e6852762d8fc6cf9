/*
 * Adapts one Video model to the ArticleItem and MediaItem2 shapes used by the video lists. Most
 * getters read the model directly. The thumbnail falls back from the still image to the thumbnail
 * to "", and the subtitle, badge and match id come from the competition and fixture ids. A
 * selected flag set through setFeatured is what isLive reports. Equality needs both the id and the
 * video id to match, and this decides what prependItems counts as already held.
 */
package app.feed;

import android.text.TextUtils;

import au.com.belnebex.api.model.azure.Video;

public class VideoItem implements ArticleItem, MediaItem2{
    private String tag;
    private Video video;
    /**
     * Not taken from the model. Only setFeatured changes it and only isLive reads it.
     */
    private boolean selected;

    public VideoItem(Video video) {
        this.video = video;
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
        // Videos carry no author, so this returns null, not the "" that NewsItem gives.
        return null;
    }

    @Override
    public String getCompetitionName() {
        StringBuilder competition = new StringBuilder();

        // Only the first competition's name counts; anything missing gives "".
        if (video != null && video.competitions != null && video.competitions.size() > 0 && !TextUtils.isEmpty(video.competitions.get(0).name))
            competition.append(video.competitions.get(0).name);

        return competition.toString();
    }

    @Override
    public boolean isMatchWrap() {
        return false;
    }

    @Override
    public boolean isMatchPreview() {
        return false;
    }

    @Override
    public String getSubtitle(){
        // The subtitle shows the competition id, not a name. A null model or a blank id gives "".
        if(video != null && !TextUtils.isEmpty(video.competitionId))
            return video.competitionId;

        return "";
    }

    @Override
    public String getId() {
        return video.id + "";
    }

    @Override
    public String getSummary() {
        return video.shortDescription;
    }

    @Override
    public String getTime() {
        return video.publishedDate;
    }

    @Override
    public String getTitle() {
        return video.title;
    }

    @Override
    public String getUrl() {
        return video.videoUrl;
    }

    @Override
    public String getThumbnailUrl() {

        // Example: a blank still URL with thumbnail "t.jpg" gives "t.jpg", and both blank give "".
        String thumbnailUrl = video.videoStillUrl;

        if(TextUtils.isEmpty(thumbnailUrl))
            thumbnailUrl = video.thumbnailUrl;

        thumbnailUrl = TextUtils.isEmpty(thumbnailUrl)? "" : thumbnailUrl;
        return thumbnailUrl;
    }

    @Override
    public String getVideoId(){
        return video.videoId;
    }

    @Override
    public String getDuration(){
        return video.duration;
    }
    @Override
    public boolean isVideo(){
        // Reports the model's featured-video flag.
        return video.isFeaturedVideo;
    }
    @Override
    public boolean isPremium(){ return video.isPremiumContent; }
    @Override
    public boolean isLive(){ return this.selected; }
    /**
     * Every video item reports itself as locked.
     */
    @Override
    public boolean isLocked(){ return true; }
    @Override
    public int getKind(){
        return 0;
    }
    @Override
    public String getBadge(){
        // The badge is the fixture id text, or "" when it is missing.
        if(video != null && !TextUtils.isEmpty(video.fixtureId))
            return video.fixtureId;

        return "";
    }
    @Override
    public String getPlaceholderUrl(){
        if(video != null && !TextUtils.isEmpty(video.placeHolderUrl))
            return video.placeHolderUrl;

        return "";
    }

    @Override
    public void setFeatured(boolean featured){
        this.selected = featured;
    }

    @Override
    public String getMatchId() {
        return video != null && video.fixtureId != null ? video.fixtureId : "";
    }

    @Override
    public String getCompetitionId() {
        return video != null && video.competitionId != null ? video.competitionId : "";
    }

    public Video getVideo(){
        return video;
    }

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;
        if (object != null && object instanceof VideoItem) {
            VideoItem other = ((VideoItem)object);
            // TextUtils.equals treats two null video ids as equal, so items without a video id
            // match on id alone.
            sameSame = other.getId().equals(getId()) && TextUtils.equals(other.getVideoId(), getVideoId());
        }
        return sameSame;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, using 0 for a null video id, so equal items always
        // share a hash.
        return 31 * getId().hashCode() + (getVideoId() != null ? getVideoId().hashCode() : 0);
    }
}
