package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.R;

/**
 * Row with an optional left icon, left and right labels, right image and bottom divider. Each part
 * is hidden when its value is 0 or empty instead of being left blank.
 */
@SuppressWarnings("deprecation")
public class SocialItemView extends RelativeLayout implements View.OnClickListener {

    private ViewFinder viewFinder;
    private OnClickListener clickListener;

    public SocialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Resource ids are positive, so 0 or any non-positive value hides the icon. The background
     * colour is applied only when the icon is shown.
     */
    private void setLeftImage(int left_image, int background) {
        if (left_image > 0) {
            viewFinder.find(R.id.left_img).setGone(false);
            viewFinder.find(R.id.left_img).setImageResource(left_image);
            viewFinder.find(R.id.left_img).getView().setBackgroundColor(background);
        } else {
            viewFinder.find(R.id.left_img).setGone(true);
        }
    }

    private void setRightImage(int right_image) {
        if (right_image > 0) {
            viewFinder.find(R.id.right_img).setGone(false);
            viewFinder.find(R.id.right_img).setImageResource(right_image);
        } else {
            viewFinder.find(R.id.right_img).setGone(true);
        }
    }

	protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_social_item, this, true);
        this.setBackgroundResource(R.drawable.tab_bg_usel);
        viewFinder = new ViewFinder(this);
        viewFinder.setClickListener(this);
    }

    /**
     * Set up view label and icon and color.
     * @param leftImage left icon resource or 0 if not used.
     * @param leftImageColor background color for the left icon
     * @param leftText left label text. leave it blank if not used.
     * @param rightText right label text. leave it blank if not used.
     * @param showDivider whether the bottom divider is shown.
     * @param listener click listener.
     */
    public void setup(int leftImage, int leftImageColor, String leftText, String rightText, boolean showDivider, OnClickListener listener) {
        // Without a listener, child clicks stop being forwarded. The row also gets a white
        // background in place of the tab_bg_usel drawable set in initViews.
        this.clickListener = listener;
        if (this.clickListener == null) {
            viewFinder.setClickListener(null);
            this.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            viewFinder.setClickListener(this);
            this.setBackgroundResource(R.drawable.tab_bg_usel);
        }
        setLeftText(leftText);
        setRightText(rightText);
        setLeftImage(leftImage, leftImageColor);
        viewFinder.find(R.id.divider_bottom).setGone(!showDivider);
        viewFinder.setGone(false);
    }

    /**
     * Set up views with an image.
     * @param leftImage left icon resource or 0 if not used.
     * @param leftImageColor background color for the left icon
     * @param leftText left label text. leave it blank if not used.
     * @param rightText right label text. leave it blank if not used.
     * @param showDivider whether the bottom divider is shown.
     * @param listener click listener.
     * @param imageResource resource id of the right image to display for the row, or 0 if not used.
     */
    public void setupWithImage(int leftImage, int leftImageColor, String leftText, String rightText, boolean showDivider,
            OnClickListener listener, int imageResource) {
        // Runs the full setup first and then adds the right image. setup alone never touches the
        // right image, so a reused row keeps its old one.
        setup(leftImage, leftImageColor, leftText, rightText, showDivider, listener);

        setRightImage(imageResource);
    }

    @Override
    public void onClick(View v) {
        // The listener receives the row, not the tapped child.
        if (this.clickListener == null) {
            return;
        }
        this.clickListener.onClick(this);
    }

    public void setLeftText(String text) {
        // Null and empty text both hide the label, so it takes no space.
        if (TextUtils.isEmpty(text)) {
            viewFinder.find(R.id.text_left).setGone(true);
        } else {
            viewFinder.find(R.id.text_left).setGone(false);
            viewFinder.find(R.id.text_left).setText(text);
        }
    }

    public void setRightText(String text) {
        if (TextUtils.isEmpty(text)) {
            viewFinder.find(R.id.text_right).setGone(true);
        } else {
            viewFinder.find(R.id.text_right).setGone(false);
            viewFinder.find(R.id.text_right).setText(text);
        }
    }
    
    public void setRightTextColor(int color) {
        viewFinder.find(R.id.text_right).setTextColor(color);
    }

}
