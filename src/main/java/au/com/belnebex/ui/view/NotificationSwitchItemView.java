/*
 * Row holding a labelled switch that reports changes to a caller-supplied listener. bindItem or
 * setupSwitch set the label, checked state, enabled state, dividers and listener, and register
 * this view as the switch's change listener. Each change is posted to the view's message queue, so
 * the callback runs after the current event is handled.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class NotificationSwitchItemView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    private ViewFinder views;
    private OnSwitchChangeListener listener;

    public NotificationSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * The ViewFinder is created here rather than in the constructor, so a subclass overriding this
     * method must create it as well.
     */
    protected void inflateLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_notification_switch_item,this,true);
        views = new ViewFinder(this);
    }

    public void bindItem(String forSwitch, String subtext, boolean isSwitchOn, boolean enable, OnSwitchChangeListener listener) {
        // The switch is configured first, then the subtext row.
        setupSwitch(forSwitch,isSwitchOn,enable,listener);
        views.find(R.id.switch_text).setVisible(false);
        views.find(R.id.switch_text).cast(TextView.class).setText(subtext);
    }

    public void setupSwitch(String forSwitch, boolean isSwitchOn, boolean enable, OnSwitchChangeListener listener) {
        this.listener = listener;
        // Because the listener is installed before setChecked, an initial state that differs from
        // the switch's current state also triggers a posted callback.
        views.find(R.id.switch_item).cast(CompoundButton.class).setOnCheckedChangeListener(this);
        views.find(R.id.switch_item).cast(CompoundButton.class).setChecked(isSwitchOn);
        views.find(R.id.switch_item).cast(CompoundButton.class).setText(forSwitch);
        views.find(R.id.divider_top).setVisible(true);
        views.find(R.id.divider_bottom).setVisible(false);
        // Goes through the override below, so the switch itself is enabled or disabled too.
        setEnabled(enable);
        views.setVisible(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //Notify the listener after the current event has been handled
        if(listener != null){
            // The lambda captures isChecked, so the listener gets the value of this change even if
            // the switch flips again before the post runs.
            post(()->notifyListener(isChecked));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarded because View.setEnabled on the row does not change the enabled state of its
        // children.
        views.find(R.id.switch_item).cast(CompoundButton.class).setEnabled(enabled);
    }

    public interface OnSwitchChangeListener{
        public void onSwitchChanged(View view, boolean newValue);
    }

    private void notifyListener(boolean isChecked) {
        listener.onSwitchChanged(this,isChecked);
    }

    public boolean isChecked2(){
        return views.find(R.id.switch_item).cast(CompoundButton.class).isChecked();
    }

    /**
     * CompoundButton calls the change listener only when the state actually changes, which then
     * posts a callback.
     */
    public void setChecked(boolean newState) {
        views.find(R.id.switch_item).cast(CompoundButton.class).setChecked(newState);
    }

    public void setLabelText(String text) {
        views.find(R.id.switch_item).cast(CompoundButton.class).setText(text);
    }
}
