// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here serves: a service that
// runs one job each time it is started (the intent's action is the job's tag, its extras the job's arguments) and stops
// itself once no job is left running.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {

    private int running;

    /** Runs the job; true while work goes on after returning, ended later by jobFinished. */
    public abstract boolean onStartJob(JobParameters job);

    /** The job is stopped before it finished; true to run it again. */
    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (--running <= 0) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent != null && intent.getAction() != null ? intent.getAction() : getClass().getName();
        final Bundle extras = intent != null ? intent.getExtras() : null;
        JobParameters job = new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public Bundle getExtras() {
                return extras;
            }
        };
        running++;
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
