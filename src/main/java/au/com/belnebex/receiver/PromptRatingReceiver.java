package au.com.belnebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.belnebex.util.DateHelper;
import au.com.belnebex.util.SecurePreferences;

/**
 * Sets the isAlarmFired flag when this broadcast arrives and the last prompt was more than 170
 * days ago. If no prompt date is stored, the flag is left unchanged.
 */
public class PromptRatingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String prevStoredDateStr = SecurePreferences.getPreferences().getString("promptDate", null);
        if(prevStoredDateStr != null && DateHelper.daysSince(prevStoredDateStr) > 170) {
            // more than 170 days since the prev prompt date, so flag that the alarm has fired.
            SecurePreferences.getEditor().putBoolean("isAlarmFired", true).commit();
        }
    }

}
