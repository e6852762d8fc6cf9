/*
 * Shows one tab from the tab handler as a white title with an icon. The icon's pressed state
 * stacks a circle overlay on the same image. setTab stores the tab and builds the icon, choosing
 * the selected or normal image by comparing the tab's id with the handler's current tab. A click
 * hands the stored tab to the registered listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.R;
import au.com.belnebex.util.TabHandler;
import au.com.belnebex.util.TabHandler.Tab;
import au.com.belnebex.util.TabHandler.OnTabSelectedListener;
import au.com.belnebex.ui.helper.ViewFinder;

public class MoreTabView extends RelativeLayout implements View.OnClickListener {

    private ViewFinder views;
    private OnTabSelectedListener tabListener;
    private Tab tab;


    public MoreTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        views = new ViewFinder(this);
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tab_item, this, true);
    }

    /**
     * With no tab stored the view is never selected; otherwise selection means the handler's
     * current tab has the same id.
     */
    private boolean isTabSelected() {
        if (tab == null)
            return false;

        return TabHandler.getInstance().getCurrentTab().mTabId == tab.mTabId;
    }

    @Override
    public void onClick(View v) {
        if (tabListener != null) {
            tabListener.onTabSelected(tab);
        }
    }

    public void setTab(Tab tab) {
        this.tab = tab;

        // Selection is read once here, so the icon only reflects a change of current tab when
        // setTab is called again.
        boolean isSelected = isTabSelected();
        int themeColour = getResources().getColor(R.color.white);
        views.find(R.id.txt_tab_title).cast(TextView.class).setText(tab.mTextId);
        views.find(R.id.txt_tab_title).cast(TextView.class).setTextColor(themeColour);
        int resourceId = isSelected ? tab.mSelectedImageId : tab.mNormalImgId;

        Resources resources = getResources();

        //Tab Background pressed state
        Drawable clickedDrawable = resources.getDrawable(resourceId);

        //Tab Background normal state
        Drawable normalDrawable = resources.getDrawable(resourceId);

        // The pressed look stacks the circle overlay on top of the tab image.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{clickedDrawable, resources
                .getDrawable(R.drawable.more_circle_overlay)});

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state is added before the empty state set, because StateListDrawable uses
        // the first matching entry and the empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);


        views.find(R.id.img_tab).cast(ImageView.class).setImageDrawable(stateListDrawable);


    }


    /**
     * onClick forwards whatever tab setTab stored, which is null if the listener is set first and
     * a click arrives before setTab.
     */
    public void setTabListner(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
        views.setOnClickListener(this);
    }
}
