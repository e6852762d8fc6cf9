/*
 * A settings list row with left text, right text or image, and a bottom divider. Clicks registered
 * through the ViewFinder come to this view, and onClick passes them on to the listener supplied to
 * bind, with this row as the source. setSelected repaints the background with the SDK helper's
 * selected colour and switches the text colours. Right text that contains a fixed keyword gets its
 * own colour.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;

import java.util.Locale;

public class SettingsItemView extends RelativeLayout implements OnClickListener {

    private ViewFinder holder;
    /**
     * The listener passed to bind. onClick passes the row, not the tapped child.
     */
    private OnClickListener clickListener;

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_settings_item, this, true);
        setBackgroundResource(R.drawable.tab_bg_usel);
        holder = new ViewFinder(this);
        holder.setOnClickListener(this);
    }

    public void bind(String leftData, String rightData, boolean showTopDivider, OnClickListener listener) {
        clickListener = listener;
        // A null listener removes the holder's click listener and makes the background plain
        // white, so the row looks and acts as static.
        if (listener == null) {
            holder.setOnClickListener(null);
            setBackgroundColor(getResources().getColor(R.color.white));
        }
        setLeftText(leftData);
        setRightText(rightData);
        // The flag is passed negated, as in the header view's divider handling.
        holder.find(R.id.divider_bottom).setVisible(!showTopDivider);
        holder.setVisible(false);
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }

        clickListener.onClick(this);
    }

    public void setLeftText(String text) {
        // Empty or null text goes to setVisible(true) without changing the text, so old text is
        // kept.
        if (TextUtils.isEmpty(text)) {
            holder.find(R.id.text_left).setVisible(true);
        } else {
            holder.find(R.id.text_left).setVisible(false);
            holder.find(R.id.text_left).setText(text);
        }
    }

    public void setRightImage(int imageId) {
        // Only positive values are treated as image resources. A value of 0 or less takes the
        // other branch.
        if (imageId > 0) {
            holder.find(R.id.right_img).setVisible(false);
            holder.find(R.id.right_img).setImageResource(imageId);
        } else {
            holder.find(R.id.right_img).setVisible(true);
        }
    }

    public void setRightText(String text) {
        if (TextUtils.isEmpty(text)) {
            holder.find(R.id.text_right).setVisible(true);
        } else {
            holder.find(R.id.text_right).setVisible(false);
            holder.find(R.id.text_right).setText(text);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The selected colour comes from the app's SDK helper on every call.
        int color = CricketApp.getSdkHelper().getSelectedColor();
        setBackgroundColor(selected ? color : getResources().getColor(R.color.white));
        holder.find(R.id.text_left).setTextColor(getResources().getColor(selected ? R.color.white : R.color.color_charcoal_black));
        holder.find(R.id.text_right).setTextColor(getResources().getColor(selected ? R.color.white : R.color.tab_pid_text_grey));
        TextView rightTextView = holder.find(R.id.text_right).viewAs(TextView.class);
        if (rightTextView != null && rightTextView.getText() != null) {
            // The check is case-insensitive, with Locale.US lower-casing, and runs after the
            // normal right-text colour is set, so its colour wins for matching rows.
            if (rightTextView.getText().toString().toLowerCase(Locale.US).contains("optus")) {
                holder.find(R.id.text_right).setTextColor(getResources().getColor(!selected ? R.color.sky_blue : R.color.white));
            }
        }
    }

    public void setRightTextColor(int colour) {
        holder.find(R.id.text_right).setTextColor(colour);
    }
}
