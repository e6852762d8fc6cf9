/*
 * Offers three video quality labels, high, medium and low in that order. The closed row shows
 * white text and the drop-down shows black text, and any quality whose flag is off is drawn in
 * grey instead.
 */
package app.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.belnebex.R;

@SuppressLint("ResourceAsColor")
public class VideoQualityAdapter extends ItemListAdapter<String> {

    /**
     * Each flag pairs with a row by index: high is 0, medium is 1 and low is 2.
     */
    private boolean highEnabled = true;
    private boolean mediumEnabled = true;
    private boolean lowEnabled = true;

    public VideoQualityAdapter(Context context) {
        super(context);
        add(context.getString(R.string.video_quality_high));
        add(context.getString(R.string.video_quality_medium));
        add(context.getString(R.string.video_quality_low));
    }

    private void bindRow(ViewCache viewCache, int position, int color) {
        final TextView txtTitle = viewCache.findCachedView(R.id.txt_title);
        // Binding is skipped if the inflated row has no txt_title view.
        if (txtTitle != null) {
            if ((position == 0 && !highEnabled) || (position == 1 && !mediumEnabled) || (position == 2 && !lowEnabled)) {
                // Replaces the caller's colour for a disabled row. For example, position 1 with
                // mediumEnabled false is grey in both the closed view and the drop-down.
                color = android.R.color.darker_gray;
            }
            txtTitle.setTextColor(getContext().getResources().getColor(color));
            txtTitle.setText(getItem(position));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        // Inflated without a parent, so layout params on the row's root element are not applied.
        return inflater.inflate(R.layout.row_text, null);
    }

    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {
        bindRow(viewCache, position, android.R.color.white);
    }

    @Override
    protected void bindDropDownView(Context context, View view, ViewCache viewCache, int position) {
        bindRow(viewCache, position, android.R.color.black);
    }
}
