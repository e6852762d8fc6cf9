/*
 * Parses a JSON configuration string into fields for a Prebid request: server host, account and
 * config ids, video signal lists, custom targeting, test bid values and behaviour flags. Numeric
 * codes in the signal arrays are turned into org.prebid.mobile Signals enums by three lookup
 * methods, and codes with no mapping are dropped. Fields are package-private and mutable, and
 * isValid and toString support checking and logging the result.
 */
package com.elviza.android.ads.prebid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.prebid.mobile.Signals;

class RequestExtras {

    String host;

    String accountId;

    String configId;

    String storedAuctionResponse;

    int minWidthPerc;
    int minHeightPerc;

    List<Signals.Api> apis;
    List<String> mimes;
    List<Signals.Protocols> protocols;
    List<Signals.PlaybackMethod> playbackMethods;

    Map<String, String> customTargeting;

    boolean prod;

    String testBidder;
    String testBidAmount;

    int delayCheck;

    boolean usePbGam;

    /**
     * Throws JSONException when host, account_id or config_id is missing, or when a listed array
     * or object has the wrong shape; every other key is optional.
     */
    RequestExtras(String json) throws JSONException{

        JSONObject o = new JSONObject(json);

        host = o.getString("host");
        accountId = o.getString("account_id");
        configId = o.getString("config_id");

        // Missing optional keys keep these defaults: test values null, size percentages -1,
        // use_pb_gam true, prod false, delay_chk 0.
        testBidder = o.optString("test_bidder", null);
        testBidAmount = o.optString("test_bid_amount", null);

        minWidthPerc = o.optInt("min-width-perc", -1);
        minHeightPerc = o.optInt("min-height-perc", -1);

        usePbGam = o.optBoolean("use_pb_gam", true);

        prod = o.optBoolean("prod", false);

        delayCheck = o.optInt("delay_chk", 0);

        // Each signal list stays null when its key is absent but becomes an empty list when all
        // its entries are unknown. For example, api_list [3, 9] gives [MRAID_1] because 9 has no
        // mapping.
        if(o.has("api_list")) {
            JSONArray api_list = o.getJSONArray("api_list");
            apis = new ArrayList<>(api_list.length());
            for(int i=0; i < api_list.length(); i++) {
                Signals.Api api = toApi( api_list.getInt(i) );
                if( api != null ) apis.add(api);
            }
        }

        // Mime strings are copied as given, with no check on their format.
        if( o.has("mimes") ) {
            JSONArray _mimes = o.getJSONArray("mimes");
            this.mimes = new ArrayList<>(_mimes.length());
            for(int i=0; i < _mimes.length(); i++) {
                String mime = _mimes.getString(i);
                this.mimes.add(mime);
            }
        }

        if( o.has("protocols") ) {
            JSONArray _protocols = o.getJSONArray("protocols");
            protocols = new ArrayList<>(_protocols.length());
            for(int i=0; i < _protocols.length(); i++) {
                Signals.Protocols p = toProtocol( _protocols.getInt(i) );
                if( p != null ) protocols.add(p);
            }
        }

        if( o.has("playback_methods") ) {
            JSONArray _playback_methods = o.getJSONArray("playback_methods");
            playbackMethods = new ArrayList<>(_playback_methods.length());
            for(int i=0; i < _playback_methods.length(); i++) {
                Signals.PlaybackMethod pm = toPlaybackMethod( _playback_methods.getInt(i) );
                if( pm != null ) playbackMethods.add(pm);
            }
        }

        // Values are read with getString, so a value it cannot return as a string throws
        // JSONException and aborts the whole parse.
        if( o.has("custom_targeting") ) {
            customTargeting = new HashMap<>();

            JSONObject cts = o.getJSONObject("custom_targeting");
            Iterator<String> keys = cts.keys();
            while( keys.hasNext() ) {
               String key = keys.next(); 

               customTargeting.put(key, cts.getString(key));
            }
        }

        storedAuctionResponse = o.optString("stored_auction_response", null);
    }

    /**
     * Codes 1 to 7 map in order to the API enums below; any other value returns null and is
     * skipped by the constructor.
     */
    private Signals.Api toApi(int type) {
        switch (type) {
            case 1: return Signals.Api.VPAID_1;
            case 2: return Signals.Api.VPAID_2;
            case 3: return Signals.Api.MRAID_1;
            case 4: return Signals.Api.ORMMA;
            case 5: return Signals.Api.MRAID_2;
            case 6: return Signals.Api.MRAID_3;
            case 7: return Signals.Api.OMID_1;
        }
        return null;
    }

    /**
     * Codes 1 to 6 map to playback methods; any other value returns null.
     */
    private Signals.PlaybackMethod toPlaybackMethod(int type) {
        switch (type) {
            case 1: return Signals.PlaybackMethod.AutoPlaySoundOn;
            case 2: return Signals.PlaybackMethod.AutoPlaySoundOff;
            case 3: return Signals.PlaybackMethod.ClickToPlay;
            case 4: return Signals.PlaybackMethod.MouseOver;
            case 5: return Signals.PlaybackMethod.EnterSoundOn;
            case 6: return Signals.PlaybackMethod.EnterSoundOff;
        }
        return null;
    }

    /**
     * Codes 1 to 10 map to VAST and DAAST protocols; for example 4 is the VAST 1.0 wrapper, not
     * VAST 4.0, which is 7.
     */
    private Signals.Protocols toProtocol(int type) {
        switch (type) {
            case 1: return Signals.Protocols.VAST_1_0;
            case 2: return Signals.Protocols.VAST_2_0;
            case 3: return Signals.Protocols.VAST_3_0;
            case 4: return Signals.Protocols.VAST_1_0_Wrapper;
            case 5: return Signals.Protocols.VAST_2_0_Wrapper;
            case 6: return Signals.Protocols.VAST_3_0_Wrapper;
            case 7: return Signals.Protocols.VAST_4_0;
            case 8: return Signals.Protocols.VAST_4_0_Wrapper;
            case 9: return Signals.Protocols.DAAST_1_0;
            case 10: return Signals.Protocols.DAAST_1_0_WRAPPER;
        }
        return null;
    }

    boolean isValid() {
        // The constructor's getString calls throw instead of returning null, so this can fail only
        // if a field is reassigned afterwards.
        return host != null && accountId != null && configId != null ;
    }

    @Override
    public String toString() {

        // Includes only the ids, the API list, the stored response and the size percentages; the
        // other lists, targeting, test values and flags are left out.
        return
               "host: " + host +
                " account_id: " + accountId +
                " config_id: " + configId +
                " apis: " + apis +
                " stored_auction_response: " + storedAuctionResponse +
                " min-width-perc: " + minWidthPerc +
                " min-height-perc: " + minHeightPerc;
    }
}
