// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here serves: what a job runs with.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    /** The job's name. */
    String getTag();

    /** The job's arguments, or null. */
    Bundle getExtras();
}
