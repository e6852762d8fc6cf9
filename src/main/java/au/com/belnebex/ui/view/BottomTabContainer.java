/*
 * A horizontal or vertical linear layout that fills itself from the view_tab_container layout as
 * soon as it is built from XML.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.R;

public class BottomTabContainer extends LinearLayout {

    public BottomTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    protected void inflateLayout(){
        // attachToRoot is true, so the inflated views become direct children of this container.
        LayoutInflater.from(getContext()).inflate(R.layout.view_tab_container, this, true);
    }

}
