/*
 * schedule and cancel build the same broadcast PendingIntent, so cancel matches and removes the
 * alarm that schedule set; cancelAlarm does the same as cancel.
 */
package scheduler

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import au.com.belnebex.widgetprovider.LiveScoreWidget

/**
 * The widgets' refresh schedule: an inexact repeating alarm that sends LiveScoreWidget its
 * auto-update broadcast every half hour; LiveScoreWidget.onReceive then updates every widget.
 */
class AlarmScheduler(private val context: Context) {

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun updateIntent(): PendingIntent {
        val intent = Intent(context, LiveScoreWidget::class.java).setAction(LiveScoreWidget.autoUpdateAction)
        // The same request code, component and action make every call yield a matching
        // PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    fun schedule() {
        // ELAPSED_REALTIME does not wake the device; the first broadcast comes about half an hour
        // from now, then roughly every half hour as the system batches it.
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
            AlarmManager.INTERVAL_HALF_HOUR,
            updateIntent()
        )
    }

    fun cancel() {
        alarmManager.cancel(updateIntent())
    }

    fun cancelAlarm() {
        cancel()
    }
}
