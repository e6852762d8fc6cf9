/*
 * On the VIDEO_STOP broadcast, opens RadioNotificationDummyActivity and passes the intent's
 * message extra to CricketApp.handleVideoStop.
 */
package au.com.belnebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.belnebex.ui.RadioNotificationDummyActivity;

import app.log.Logger;

public class VideoPlayerStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().contentEquals("au.com.belnebex.VIDEO_STOP")) {
			Logger.log("TAG", "CONCU FromBraodCaster");
			Intent i = new Intent(context, RadioNotificationDummyActivity.class);
			// A receiver's context is not an activity, so starting an activity from here needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			
			CricketApp.handleVideoStop(intent.getStringExtra("message"));
		}
	}
}
