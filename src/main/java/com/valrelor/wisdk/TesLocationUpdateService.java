package com.valrelor.wisdk;

import com.firebase.jobdispatcher.r;

import org.json.JSONObject;

/**
 * Update the location data
 *
 */


public class TesLocationUpdateService extends TesJobService {

    @Override
    public boolean runJob(final r jobParameters, final JSONObject extras) {


        TesManager.getInstance().updateLocation(extras,

        new WiNetwork.Listener() {

            @Override
            public void onFailure(JSONObject data) {
                TesLocationUpdateService.this.a(jobParameters, false);
            }

            @Override
            public void onSuccess(JSONObject data) {
                TesLocationUpdateService.this.a(jobParameters, false);
            }

            @Override
            public void onFailure(Exception error) {
                TesLocationUpdateService.this.a(jobParameters, false);
            }

        });

        // Returns true before the update finishes; success and both failure callbacks all later
        // call a with the same parameters and false.
        return true;

    }

}
