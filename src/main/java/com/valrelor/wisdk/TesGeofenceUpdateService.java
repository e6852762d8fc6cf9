package com.valrelor.wisdk;

import com.firebase.jobdispatcher.JobParameters;

import org.json.JSONObject;

/**
 * Update the geofence data
 *
 */


public class TesGeofenceUpdateService extends TesJobService {

    @Override
    public boolean runJob(final JobParameters jobParameters, final JSONObject extras) {

        TesManager.getInstance().updateGeofences(extras,

        new WiNetwork.Listener() {

            @Override
            public void onFailure(JSONObject data) {
                TesGeofenceUpdateService.this.jobFinished(jobParameters, false);
            }

            @Override
            public void onSuccess(JSONObject data) {
                TesGeofenceUpdateService.this.jobFinished(jobParameters, false);
            }

            @Override
            public void onFailure(Exception error) {
                TesGeofenceUpdateService.this.jobFinished(jobParameters, false);
            }

        });

        // Returns true before the update finishes; success and both failure callbacks all later
        // call jobFinished with the same parameters and false.
        return true;

    }

}
