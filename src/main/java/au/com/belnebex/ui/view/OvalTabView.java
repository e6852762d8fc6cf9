/*
 * Radio group that can check a child button by its position.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class OvalTabView extends RadioGroup {

    private Context context;

    public OvalTabView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context=context;

    }

    /**
     * The argument is a child index, not a view id; an index out of range or a child that is not a
     * RadioButton makes this throw.
     */
    public void setCheckedChild(int id) {
        RadioButton button = (RadioButton) getChildAt(id);
        button.setChecked(true);
    }
}
