/*
 * Runs as a job on boot, only logs that it fired, and reports at once that no work remains
 * pending.
 */
package com.valrelor.wisdk;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;

import org.json.JSONObject;

public class TesBootService extends TesJobService {

    @Override
    public boolean runJob(final JobParameters jobParameters, final JSONObject data) {

        Log.d("TesBootService", "Boot receiver fired");

        return false;
    }
}
