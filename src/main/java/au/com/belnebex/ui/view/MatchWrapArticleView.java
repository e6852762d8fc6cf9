/*
 * Adjusts a featured video card after the base class has bound it. Each override calls the
 * superclass first, then changes the series-info row or the share action through the view finder,
 * or tints the report header. The header background is built once from a shared drawable: orange
 * when the header text matches the match-report string, green otherwise. It is then cached and
 * reapplied on later header updates.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.R;
import au.com.belnebex.components.home.ui.FeaturedVideoCard;
import au.com.belnebex.util.BitmapUtils;
import app.feed.ArticleItem;

public class MatchWrapArticleView extends FeaturedVideoCard {


    public MatchWrapArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    //Exclude empty space for series info in case the description is blank
    @Override
    protected void setSeriesDescription(String seriesDesc) {
        // The base call runs first, so the visibility set on the next line is the last change made
        // to the series-info row.
        super.setSeriesDescription(seriesDesc);
        viewFinder.find(R.id.txt_series_info).setVisible(TextUtils.isEmpty(seriesDesc));
    }

    //Hide share option
    @Override
    public void setMedia(ArticleItem media) {
        super.setMedia(media);
        viewFinder.find(R.id.action_share).setVisible(true);
    }

    /**
     * Filled on the first update that finds a visible header and never cleared, so a view rebound
     * to another item keeps the colour chosen from its first header text.
     */
    private Drawable reportHeaderBackground;

    @Override
    protected void updateReportHeader() {
        super.updateReportHeader();
        TextView reportHeader = viewFinder.find(R.id.report_header).cast(TextView.class);
        if(reportHeader != null && reportHeader.getVisibility() == View.VISIBLE) {
            if (reportHeaderBackground == null){
                // A case-insensitive match against the localized match-report string picks orange;
                // any other header text, such as a preview label, gets green.
                if(reportHeader.getText().toString().equalsIgnoreCase(getResources().getString(R.string.match_report))) {
                    reportHeaderBackground = BitmapUtils.getTintedDrawable(getContext(), R.drawable.bg_btn_white_match_report,
                            getResources().getColor(R.color.bg_wrap_article_orange));
                }else{
                    reportHeaderBackground = BitmapUtils.getTintedDrawable(getContext(), R.drawable.bg_btn_white_match_report,
                            getResources().getColor(R.color.bg_wrap_article_green));
                }
            }
            reportHeader.setBackground(reportHeaderBackground);
        }

    }
}
