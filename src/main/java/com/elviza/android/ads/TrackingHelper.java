/*
 * Records ad auction tracking events as rows in TrackingDb and posts all stored rows as one JSON
 * payload to a tracking endpoint. Each track* method builds its AuctionItem on the calling thread,
 * while enqueueAuctions builds its items later on a worker; storing, and sometimes posting, runs
 * on the shared WorkQueueManager pool. Stores and posts lock the TrackingDb instance, so a post
 * reads a consistent set of rows and deletes them only after a 2xx reply. The static retryPending
 * flag, shared across calls, decides whether a failed post keeps the rows when retries are
 * limited.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TrackingHelper {

    private static final String LOG_TAG = "TrackingHelper";

    private static final String PFR_KEY = "pfr";
    private static final String BIDDER_KEY = "bidder";

    /**
     * Shared by every post: set after a failed post under limited retries, and cleared by the next
     * post that succeeds or drops the rows.
     */
    private static final AtomicBoolean retryPending = new AtomicBoolean(false);

    private TrackingHelper() {
    }

    /**
     * Runs on a worker: stores one item per mediator, then posts all stored rows only when none of
     * the mediators has the WON status; otherwise the rows wait for a later post. Any exception,
     * including one thrown while building an item, is logged and ends the loop, so mediators after
     * it are not stored.
     */
    private static void storeAndSendAuctions(Context context, List<Mediator> list) {
        try {
            // Holding the TrackingDb lock across store and post keeps other stores and
            // TrackingManager's send from changing rows between building the payload and deleting
            // them.
            synchronized (TrackingDb.getInstance(context)) {
                String trackingUrl = null;
                for (int i = 0; list != null && i < list.size(); i++) {
                    Mediator mediator = list.get(i);
                    // The first non-null tracking URL is used for sending
                    if (trackingUrl == null) {
                        trackingUrl = mediator.getTrackingUrl();
                    }

                    TrackingDb.AuctionItem ai = buildMediatorItem(mediator);
                    TrackingDb.getInstance(context).addItem(ai);
                }

                // Send the trackers right away when no partner won the auction
                if(!hasWonAuction(list) && trackingUrl != null){
                    // The payload holds every stored row, not just the items from this list.
                    JSONObject output = buildPayload(context);
                    postTrackers(context, output, trackingUrl, "(2): ");
                }
            }
        } catch (Throwable t) {
            ChocolateLogger.e(LOG_TAG, "trackEventSendImmediate() failed, will re-try later.", t);
        }
    }
    /**
     * The list is read later on a worker, so changes made to it before the task runs are seen by
     * storeAndSendAuctions.
     */
    static void enqueueAuctions(Context context, List<Mediator> auctions) {
        WorkQueueManager.getInstance().enqueue(() -> storeAndSendAuctions(context, auctions));
    }
    /**
     * Groups stored rows by auction into an auctions array of objects with id, optional secret and
     * a trackers array; empty fields are left out of each tracker. A top-level hasGDPR flag is
     * added when any tracker carries a GDPR status, for buildPayload to read.
     */
    private static JSONObject getAuctions(Context context) throws JSONException {
        JSONObject output = new JSONObject();
        JSONArray arr = new JSONArray();

        List<TrackingDb.Auction> list = TrackingDb.getInstance(context).getAuctions();
        for (int i = 0; i < list.size(); i++) {
            TrackingDb.Auction au = list.get(i);
            JSONObject auction = new JSONObject();
            auction.put("id", au.id); // auction-id

            // The secret is taken from the auction's first item only.
            String auctionSecret = getAuctionSecret(au);
            if (!TextUtils.isEmpty(auctionSecret)) {
                auction.put("secret", auctionSecret);
            }

            JSONArray trackersArray = new JSONArray();
            for (int j = 0; j < au.items.size(); j++) {
                TrackingDb.AuctionItem ai = au.items.get(j);
                JSONObject trackerItem = new JSONObject();
                if (!TextUtils.isEmpty(ai.measure)) {
                    trackerItem.put("measure", ai.measure);
                }
                if (!TextUtils.isEmpty(ai.timestamp)) {
                    trackerItem.put("timestamp", ai.timestamp);
                }
                if (!TextUtils.isEmpty(ai.partnerId)) {
                    trackerItem.put("partner_id", ai.partnerId);
                }
                if (!TextUtils.isEmpty(ai.minPrice)) {
                    trackerItem.put("pri", ai.minPrice);
                }
                if (!TextUtils.isEmpty(ai.responseTime)) {
                    trackerItem.put("response_time", ai.responseTime);
                }
                if (!TextUtils.isEmpty(ai.earningRate)) {
                    trackerItem.put("yield", ai.earningRate);
                }
                if (!TextUtils.isEmpty(ai.gdprStatus)) {
                    // gdprStatus is stored as a decimal string and turned back into a number here,
                    // e.g. "1" becomes 1.
                    trackerItem.put("gdpr_status", Integer.valueOf(ai.gdprStatus));
                    output.put("hasGDPR", true);
                }

                // extra holds the JSON written by buildExtraJson; only its pfr and bidder keys are
                // copied, and a parse failure is logged while the tracker is still added without
                // them.
                if (!TextUtils.isEmpty(ai.extra)) {
                    try {
                        JSONObject j_object = new JSONObject(ai.extra);
                        String pfr = null;
                        if (j_object.has(PFR_KEY)) {
                            pfr = j_object.getString(PFR_KEY);
                            trackerItem.put(PFR_KEY, pfr);
                        }
                        if (j_object.has(BIDDER_KEY)) {
                            trackerItem.put(BIDDER_KEY, j_object.getString(BIDDER_KEY));
                        }
                    } catch (Exception e) {
                        ChocolateLogger.e(LOG_TAG, "getAuctions (extra3, pfr, bidder): ", e);
                    }
                }

                trackersArray.put(trackerItem);
            }
            auction.put("trackers", trackersArray);
            arr.put(auction);
        }

        output.put("auctions", arr);
        return output;
    }

    /**
     * Mediators with no status are skipped; the first whose status value equals WON's value ends
     * the search.
     */
    private static boolean hasWonAuction(List<Mediator> list) {
        for (int i = 0; i < list.size(); i++) {
            Mediator mediator = list.get(i);
            if(mediator.getAdStatus() != null && mediator.getAdStatus().getValue().equals(LVDOConstants.LVDOAdStatus.WON.getValue())){
                return true;
            }
        }
        return false;
    }

    static void trackEvent(Context context, Mediator mediator) {
        queueItem(context, false, buildMediatorItem(mediator));
    }

    static void trackEventExtra(Context context, Mediator mediator, String extra3) {
        queueItem(context, false, buildMediatorItemForEvent(mediator, extra3));
    }

    static void trackPartnerEvent(Context context, Mediator mediator, Partner partner, int responseTime, String measurable) {
        queueItem(context, false, buildPartnerItem(mediator, partner, responseTime, measurable));
    }

    static void trackGdprStatus(Context context, int gdprStatus) {
        queueItem(context, false, buildGdprItem(gdprStatus));
    }

    static void trackSimpleEvent(Context context, String partnerId, String severity, String reason) {
        queueItem(context, false, buildItem(partnerId, severity, reason));
    }

    /**
     * The extra argument becomes the item's measure and no failure reason is attached; this is the
     * only track* method whose item is posted right after it is stored.
     */
    static void trackDetailedEvent(Context context, String auction_id, String extra, String partnerId, String earningRate, String bidder, String minPrice, String responseTime, String auctionSecret, String trackingURL) {
        queueItem(context, true, buildDetailedItem(auction_id, extra, null, partnerId, earningRate, bidder, minPrice, responseTime, auctionSecret, trackingURL));
    }

    /**
     * The item is built before this call, on the caller's thread; storing and any post run later
     * on a pool worker, with no ordering promised against other queued work.
     */
    private static void queueItem(Context context, boolean postImmediate, TrackingDb.AuctionItem item) {
        WorkQueueManager.getInstance().enqueue(() -> storeItem(context, item, postImmediate));
    }

    private static void storeItem(Context context, TrackingDb.AuctionItem item, boolean postImmediate) {
        synchronized (TrackingDb.getInstance(context)) {
            TrackingDb.getInstance(context).addItem(item);
            // An immediate post sends every stored row to this item's tracking URL; failures are
            // only logged, and whether the rows survive is decided inside postTrackers.
            if (postImmediate) {
                try {
                    JSONObject output = buildPayload(context);
                    postTrackers(context, output, item.trackingUrl, "(3): ");
                } catch (Throwable t) {
                    ChocolateLogger.e(LOG_TAG, "trackEventSendImmediate() failed", t);
                }
            }
        }
    }


    /**
     * A random UUID serves as auction id, so this event shares no id with other events; severity
     * goes to measure and reason into extra as pfr.
     */
    private static TrackingDb.AuctionItem buildItem(String partnerId, String severity, String reason) {
        TrackingDb.AuctionItem ai = new TrackingDb.AuctionItem();
        ai.auctionId = UUID.randomUUID().toString();
        ai.measure = severity;
        ai.partnerId = partnerId;
        ai.timestamp = LVDOAdUtil.getTimestamp();

        // Items from this method and buildGdprItem always carry this fixed URL rather than one
        // from an auction.
        ai.trackingUrl = "https://tracking.example/trk";
        ai.extra = buildExtraJson(reason, null);

        return ai;
    }

    private static TrackingDb.AuctionItem buildGdprItem(int gdprStatus) {
        TrackingDb.AuctionItem ai = new TrackingDb.AuctionItem();
        ai.auctionId = UUID.randomUUID().toString();
        ai.measure = "gdpr";
        ai.timestamp = LVDOAdUtil.getTimestamp();

        ai.trackingUrl = "https://tracking.example/trk";
        // Stored as text, e.g. 0 becomes "0"; getAuctions parses it back and marks the payload as
        // having GDPR data.
        ai.gdprStatus = "" + (gdprStatus);

        return ai;
    }

    /**
     * The severity parameter fills measure, while reason and bidder go into the extra JSON; the
     * timestamp is taken when the item is built, not when a worker stores it.
     */
    private static TrackingDb.AuctionItem buildDetailedItem(String auction_id, String severity,
                                                            String reason, String partnerId,
                                                            String earningRate, String bidder,
                                                            String minPrice, String responseTime, String auctionSecret, String trackingURL) {
        TrackingDb.AuctionItem ai = new TrackingDb.AuctionItem();
        ai.auctionId = auction_id;
        ai.measure = severity;
        ai.partnerId = partnerId;
        ai.earningRate = earningRate;
        ai.minPrice = minPrice;
        ai.responseTime = responseTime;
        ai.timestamp = LVDOAdUtil.getTimestamp();
        ai.auctionSecret = auctionSecret;
        ai.trackingUrl = trackingURL;
        ai.extra = buildExtraJson(reason, bidder);
        return ai;
    }

    /**
     * Adds pfr and bidder keys only for non-null, non-blank values, so with both missing the
     * result is "{}"; reason "timeout" with bidder "x" yields an object holding pfr "timeout" and
     * bidder "x".
     */
    private static String buildExtraJson(String reason, String bidder) {
        JSONObject j_object = new JSONObject();
        try {
            if (reason != null && !reason.trim().isEmpty()) {
                j_object.put(PFR_KEY, reason);
            }
            if (bidder != null && !bidder.trim().isEmpty()) {
                j_object.put(BIDDER_KEY, bidder);
            }
        } catch (Exception e) {
            //ignore exception
        }
        return j_object.toString();
    }

    /**
     * The ad status value becomes measure and the failure reason becomes pfr; numeric min price
     * and response time are turned into text by string concatenation, e.g. 250 becomes "250".
     */
    private static TrackingDb.AuctionItem buildMediatorItem(Mediator mediator) {
        return buildDetailedItem(mediator.getAuctionId(),
                mediator.getAdStatus().getValue(), mediator.getFailureReason(), mediator.mPartner.getPartnerId(),
                LVDOAdUtil.formatYield(mediator.mPartner.getYield()), mediator.mPartner.getBidder(), mediator.mPartner.getMinPrice() + "",
                mediator.getResponseTime() + "", mediator.getAuctionSecret(), mediator.getTrackingUrl());
    }

    /**
     * Same fields as buildMediatorItem, except extra3 replaces the status as measure and no
     * failure reason is stored.
     */
    private static TrackingDb.AuctionItem buildMediatorItemForEvent(Mediator mediator, String extra3) {
        return buildDetailedItem(mediator.getAuctionId(),
                extra3, null, mediator.mPartner.getPartnerId(),
                LVDOAdUtil.formatYield(mediator.mPartner.getYield()), mediator.mPartner.getBidder(), mediator.mPartner.getMinPrice() + "",
                mediator.getResponseTime() + "", mediator.getAuctionSecret(), mediator.getTrackingUrl());
    }

    /**
     * Partner id, bidder and min price come from the given partner and the response time from the
     * argument, while yield, auction id, secret and tracking URL come from the mediator.
     */
    private static TrackingDb.AuctionItem buildPartnerItem(Mediator mediator, Partner partner, int responseTime, String measurable) {
        return buildDetailedItem(mediator.getAuctionId(),
                measurable, null, partner.getPartnerId(),
                LVDOAdUtil.formatYield(mediator.mPartner.getYield()), partner.getBidder(), partner.getMinPrice() + "",
                responseTime + "", mediator.getAuctionSecret(), mediator.getTrackingUrl());
    }

    /**
     * Wraps the auctions array with a version field; the advertising id and API key are added only
     * when some stored tracker has a GDPR status. Every caller shown builds and posts under the
     * TrackingDb lock, so the rows posted are the ones later deleted.
     */
    static JSONObject buildPayload(Context context) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("version", "5.2.0");

        JSONObject auction = getAuctions(context);
        payload.put("auctions", auction.getJSONArray("auctions"));

        if (auction.has("hasGDPR")) {
            payload.put("ifa", LVDOAdUtil.getAdvertisingId(context));
            payload.put("apikey", LVDOAdUtil.getApiKey(context) + "");
        }
        return payload;
    }

    /**
     * Null when the auction has no items.
     */
    private static String getAuctionSecret(TrackingDb.Auction au) {
        if (au.items != null && !au.items.isEmpty()) {
            return au.items.get(0).auctionSecret;
        }
        return null;
    }

    /**
     * Any thrown error or missing response leaves the code at -1, which counts as a failure like
     * any non-2xx status.
     */
    static void postTrackers(Context context, JSONObject payloadJson, String url, String prefix) {
        HttpMessage.HttpResponse result = null;
        try {
            HttpMessage req = new HttpMessage(url);
            result = req.post(payloadJson.toString());

        } catch (Throwable t) {
            ChocolateLogger.e(LOG_TAG, "postTrackerQueue: " + t);
        }
        int responseCode = -1;
        if (result != null) {
            responseCode = result.statusCode;
        }
        ChocolateLogger.d(LOG_TAG, "postTrackerQueue: tracking result: " + result);

        // On failure the stored trackers are kept, unless retries are limited and one was already pending
        if ((responseCode < 200 || responseCode >= 300)
                && (!LVDOAdUtil.hasLimitedRetries(context) || !retryPending.get())) {
            // Keep the data base if condition did not satisfy
            if (LVDOAdUtil.hasLimitedRetries(context)) {
                // Under limited retries the first failure only marks a retry as pending and keeps
                // the rows; on the next straight failure the condition above is false, so control
                // falls into the else branch, which clears the flag and deletes the rows.
                retryPending.set(true);
            }
        } else {
            // Reached on any 2xx reply, or on a failure while a retry is pending under limited
            // retries: e.g. 500 then 503 deletes the rows on the 503. The prefix only tags which
            // caller the log line came from.
            retryPending.set(false);
            TrackingDb.getInstance(context).deleteAll();
            ChocolateLogger.i(LOG_TAG, "postTrackerQueue " + prefix + url);
        }
    }
}
