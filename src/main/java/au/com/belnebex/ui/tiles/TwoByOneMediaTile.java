/*
 * Media tile two columns wide and one row high. initLayout inflates the two-by-one media layout
 * into this view on a white background, and setMedia adds the item's summary text on top of what
 * the parent tile sets from the same item.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import au.com.belnebex.R;
import app.feed.MediaItem2;
import listeners.MediaClickListener;

public class TwoByOneMediaTile extends BaseMediaTile implements MediaTile {

    public TwoByOneMediaTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwoByOneMediaTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoByOneMediaTile(Context context, MediaClickListener listener) {
        super(context, listener);
    }

    @Override
    public void setMedia(MediaItem2 media) {
        super.setMedia(media);

        // txt_media_summary comes from the view_media_two_by_one layout inflated in initLayout.
        // media must be non-null, since getSummary is called on it.
        TextView txtSummary = (TextView) findViewById(R.id.txt_media_summary);
        txtSummary.setText(media.getSummary());
    }

    @Override
    protected void initLayout() {
        // Passing true attaches the inflated layout as children of this tile.
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_two_by_one, this, true);

        this.setBackgroundColor(Color.WHITE);
    }

    @Override
    public int getColumns() {
        return 2;
    }

    @Override
    public int getRows() {
        return 1;
    }

}
