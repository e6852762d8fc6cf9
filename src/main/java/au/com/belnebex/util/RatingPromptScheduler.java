/*
 * Schedules a one-shot wake-up alarm six months from now that broadcasts to PromptRatingReceiver;
 * a null activity is ignored.
 */
package au.com.belnebex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import au.com.belnebex.receiver.PromptRatingReceiver;

import java.util.Calendar;
import java.util.Random;

public class RatingPromptScheduler {
  public static void schedule(FragmentActivity parent) {
    if (parent == null) {
      return;
    }
    Intent intent = new Intent(parent, PromptRatingReceiver.class);
    // The request code is random in 0 to 999, so repeated calls usually create separate alarms;
    // FLAG_CANCEL_CURRENT only replaces a pending intent with the same code.
    PendingIntent pending = PendingIntent.getBroadcast(parent, new Random().nextInt(1000), intent,
        PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager am = (AlarmManager) parent.getSystemService(Context.ALARM_SERVICE);
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.MONTH, 6);
    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
  }
}
