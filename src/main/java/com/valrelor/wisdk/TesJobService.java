package com.valrelor.wisdk;

import android.os.Bundle;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job of the SDK: its arguments come as one JSON object, each extra under its own key.
 */
public abstract class TesJobService extends JobService {

    /**
     * True while the job goes on after returning; it then ends with jobFinished.
     */
    public abstract boolean runJob(JobParameters jobParameters, JSONObject data);

    @Override
    public boolean onStartJob(JobParameters job) {
        JSONObject data = new JSONObject();
        Bundle extras = job.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    data.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException e) {
                    // a key is never null here
                }
            }
        }
        return runJob(job, data);
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
