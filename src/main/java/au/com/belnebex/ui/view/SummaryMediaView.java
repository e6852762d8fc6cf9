/*
 * Shows a horizontally scrolling media summary: one feature tile and a grid of further media
 * tiles. Every constructor calls initTrackers, which inflates the layout and creates the
 * viewFinder. That must happen before bindMedia, because bindMedia does all of its lookups through
 * the viewFinder. bindMedia decides which items become grid tiles, builds a tile for each one and
 * passes the list to layoutTiles. layoutTiles sizes each tile by its column and row span and adds
 * it to the GridLayout.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridLayout;

import au.com.belnebex.R;
import app.feed.MediaItem2;
import au.com.belnebex.ui.helper.ViewFinder;
import listeners.MediaClickListener;
import au.com.belnebex.ui.tiles.BaseMediaTile;
import au.com.belnebex.ui.tiles.MediaTile;
import au.com.belnebex.ui.tiles.TwoByTwoMediaTile;
import au.com.belnebex.util.DeviceUtils;
import au.com.belnebex.util.BitmapUtils;

import com.bralevik.common.ui.widget.PagerScrollView;

import java.util.ArrayList;
import java.util.List;

public class SummaryMediaView extends PagerScrollView {

    /**
     * Set by initTrackers in every constructor and used by bindMedia for each lookup by view id.
     */
    private ViewFinder viewFinder;
    /**
     * Holds the listener from the latest bindMedia call; the feature tile and each grid tile also
     * get it directly.
     */
    private MediaClickListener mediaClickListener;

    public SummaryMediaView(Context context) {
        super(context);
        initTrackers();
    }

    public SummaryMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTrackers();
    }

    public SummaryMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTrackers();
    }

    /**
     * Inflate xml layout and create the view helper
     */
    protected void initTrackers() {

        // With attachToRoot set to true, the inflated views become children of this view, so the
        // ViewFinder built next can find them by id.
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_summary_media, this, true);

        viewFinder = new ViewFinder(this);

    }

    /**
     * Dynamic binding of media.
     * @param mediaClickListener
     * @param mediaItems
     * @param isinfoTile
     */
    public void bindMedia(MediaClickListener mediaClickListener, List<MediaItem2> mediaItems, boolean isinfoTile, String emptyViewMessage, int numOfTilesToShow) {
        this.mediaClickListener = mediaClickListener;

        // Grid tiles are built only when there is an item left for them. In info-tile mode, item 0
        // goes to the feature tile, so more than one item is needed. Otherwise one item is enough.
        // For example, a single item with isinfoTile true fills only the feature tile.
        int tempStartIndex = 0;
        boolean bindMediaHeaderCell = false;
        if (isinfoTile && mediaItems.size() > 1) {
            bindMediaHeaderCell = true;
        }
        if (!isinfoTile && mediaItems.size() > 0) {
            bindMediaHeaderCell = true;
        }

        if (isinfoTile) {
            tempStartIndex = 1;
            // Item 0 is read without a size check, so info-tile mode needs a non-empty list.
            TwoByTwoMediaTile feature = viewFinder.find(R.id.wrap_article).as(TwoByTwoMediaTile.class);
            viewFinder.find(R.id.wrap_article).setVisible(false);
            viewFinder.find(R.id.empty_view).setVisible(true);

            feature.setMedia(mediaItems.get(0));
            feature.setMediaClickListener(mediaClickListener);
        } else {
            tempStartIndex = 0;
            viewFinder.find(R.id.wrap_article).setVisible(true);
            viewFinder.find(R.id.empty_view).setVisible(false);
            // The empty-view message is set only in this branch; info-tile mode leaves the
            // previous text in place.
            viewFinder.find(R.id.empty_view).setText(emptyViewMessage);
        }

        if (bindMediaHeaderCell) {
            //Bind Latest News Header
            viewFinder.find(R.id.media_header_separator).setVisible(false);
            viewFinder.find(R.id.media_header).setVisible(false);
            viewFinder.find(R.id.media_header).setText(R.string.summary_latest_news);

            GridLayout container = viewFinder.find(R.id.container_media_info).as(GridLayout.class);

            List<MediaTile> mediaTilesList = new ArrayList<>();
            // The loop starts after the feature item in info-tile mode and takes at most
            // numOfTilesToShow items. For example, with 5 items, isinfoTile true and a limit of 3,
            // tiles are built for items 1, 2 and 3. A limit of zero or less gives an empty list,
            // and the grid is then left as it was.
            for (int i = tempStartIndex, n = mediaItems.size(); i < n; i++) {
                if (numOfTilesToShow > 0) {
                    numOfTilesToShow--;
                    MediaItem2 item = mediaItems.get(i);
                    BaseMediaTile mediaTileAdded = new BaseMediaTile(getContext(), mediaClickListener);
                    mediaTileAdded.setMedia(item);
                    mediaTilesList.add(mediaTileAdded);
                }
            }

            layoutTiles(mediaTilesList, container); // layout the tiles based on its specified cols/rows

        }

    }

    /**
     * Calculates the required width & height based on cols/rows
     * @param mediaTilesList
     * @param container
     */
    private void layoutTiles(List<MediaTile> mediaTilesList, ViewGroup container) {
        // Returning here happens before removeAllViews, so an empty or null list leaves the tiles
        // from an earlier bind on screen.
        if (mediaTilesList == null || mediaTilesList.size() == 0) {
            return; // no tiles in the feed, do nothing.
        }

        // These fixed dp sizes for one cell are used on phones; only the width is replaced on
        // tablets.
        int singleTileWidth = BitmapUtils.dpToPx(getContext(), 278);
        int singleTileHeight = BitmapUtils.dpToPx(getContext(), 252);
        int normalSpace = BitmapUtils.dpToPx(getContext(), 16);

        // Calculate column width for responsive layout
        if (DeviceUtils.isTablet(getContext())) {
            int youtubeFrameWidthTablet = DeviceUtils.getScreenWidth(getContext()) / 4;
            // On a tablet, one cell is a quarter of the screen width minus two and a half gaps.
            // For example, with a 1600px screen and a 16dp gap of 32px, the width is 400 - 64 - 16
            // = 320px.
            singleTileWidth = youtubeFrameWidthTablet - 2 * normalSpace - normalSpace / 2;
        }

        // Clearing the container first makes a new bind replace the old tiles instead of adding to
        // them.
        container.removeAllViews();

        for (MediaTile mediaTile : mediaTilesList) {
            // Each MediaTile must also be a ViewGroup, or this cast throws ClassCastException.
            ViewGroup mediaTileView = (ViewGroup) mediaTile;

            int rowSpaceMargin = 0;
            // Only tiles spanning more than one row or column get extra space, one gap per spanned
            // cell. A single-cell tile gets none.
            if (mediaTile.getRows() > 1) {
                rowSpaceMargin += (mediaTile.getRows() * normalSpace);
            }

            int columnSpaceMargin = 0;
            if (mediaTile.getColumns() > 1) {
                columnSpaceMargin += (normalSpace * mediaTile.getColumns());
            }

            // For example, a tile 2 columns by 1 row, with a 320px cell width and a 32px gap, gets
            // a width of 640 + 64 = 704px. Its height is one cell height with no extra space.
            int width = mediaTile.getColumns() * singleTileWidth;
            int height = mediaTile.getRows() * singleTileHeight;

            // This is important to apply gridlayout & place each tile in right cell of container
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = width + columnSpaceMargin;
            layoutParams.height = height + rowSpaceMargin;
            // Every tile gets the same gap as a margin on all four sides, on top of the span-based
            // extra space.
            layoutParams.topMargin = normalSpace;
            layoutParams.bottomMargin = normalSpace;
            layoutParams.leftMargin = normalSpace;
            layoutParams.rightMargin = normalSpace;
            mediaTileView.setLayoutParams(layoutParams);

            container.addView(mediaTileView);

        }
    }

}
