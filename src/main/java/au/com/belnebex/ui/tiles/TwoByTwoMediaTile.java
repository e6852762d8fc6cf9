/*
 * Two-by-two tile that shows an article's summary, an optional author line and an accessibility
 * description; getColumns and getRows report its two-by-two span. initLayout inflates the layout
 * into the tile itself and paints it white. After the base class handles the item, setMedia fills
 * the views found there.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.feed.ArticleItem;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

import au.com.belnebex.ui.tiles.MediaTile;

public class TwoByTwoMediaTile extends BaseMediaTile implements MediaTile {

    public TwoByTwoMediaTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public int getColumns() {
        return 2;
    }

    @Override public int getRows() {
        return 2;
    }

    @Override protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_two_by_two, this, true);
        setBackgroundColor(Color.WHITE);
    }

    @Override public void setMedia(ArticleItem media) {
        super.setMedia(media);
        View iButton = findViewById(R.id.view_click);
        TextView txtTitle = findViewById(R.id.txt_media_summary);
        txtTitle.setText(media.getSummary());
        TextView txtAuthorName = findViewById(R.id.txt_author);
        // A null or empty author hides the line with GONE, so it takes no space.
        if (!TextUtils.isEmpty(media.getAuthor())) {
            txtAuthorName.setText(media.getAuthor());
            txtAuthorName.setVisibility(View.VISIBLE);
        }else
            txtAuthorName.setVisibility(View.GONE);
        // The content description joins title, author, time-ago and summary with commas, using
        // empty text for a missing author or time; match wraps and previews get their label string
        // in front. For example, an article with neither an author nor a time gives
        // "Title,,,Summary". Wrap is checked before preview, so an item flagged as both is
        // labelled as a report.
        if (!media.isMatchPreview() && !media.isMatchWrap())
            iButton.setContentDescription(String.format("%s,%s,%s,%s", media.getTitle(), TextUtils.isEmpty(media.getAuthor()) ? "" : media.getAuthor(), TextUtils.isEmpty(AppUtils.getTimeAgo(media.getTime())) ? "" : AppUtils.getTimeAgo(media.getTime()), media.getSummary()));
        else if (media.isMatchWrap())
            iButton.setContentDescription(String.format("%s,%s,%s,%s,%s", getResources().getString(R.string.match_report), media.getTitle(), TextUtils.isEmpty(media.getAuthor()) ? "" : media.getAuthor(), TextUtils.isEmpty(AppUtils.getTimeAgo(media.getTime())) ? "" : AppUtils.getTimeAgo(media.getTime()), media.getSummary()));
        else
            iButton.setContentDescription(String.format("%s,%s,%s,%s,%s", getResources().getString(R.string.match_preview), media.getTitle(), TextUtils.isEmpty(media.getAuthor()) ? "" : media.getAuthor(), TextUtils.isEmpty(AppUtils.getTimeAgo(media.getTime())) ? "" : AppUtils.getTimeAgo(media.getTime()), media.getSummary()));
    }
}
