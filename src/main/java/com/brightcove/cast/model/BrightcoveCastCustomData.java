/*
 * Builds the JSON custom data that goes with a Cast load request for a Video. getCustomData takes
 * one of two paths. If the video has an ID and a policy key or authorization token is set, it
 * builds catalog parameters. Otherwise it builds a Widevine keySystems object from the video's
 * "defaultUrl" property. It then adds analytics data and track selections, serializes a CastVideo
 * with Gson, and appends keySystems and playerUrl. Nothing outside the class sets fields after
 * construction, apart from mTracks, which every getCustomData call overwrites. The Builder sets
 * the fields and can be seeded from an existing instance to copy and change it.
 */
package com.brightcove.cast.model;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.brightcove.player.model.Video;
import com.brightcove.player.util.Objects;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BrightcoveCastCustomData contains the custom data for the cast.
 *
 * It implements the <code>CustomData</code> interface.
 */
public class BrightcoveCastCustomData implements CustomData {

    private final static String TAG = BrightcoveCastCustomData.class.getSimpleName();

    private static final String JSON_WATERMARKING_TOKEN = "watermarkingToken";
    private static final String JSON_PLAYER_URL = "playerUrl";

    /**
     * serializeNulls makes Gson write null fields as JSON null instead of leaving them out of the
     * payload.
     */
    private static final Gson GSON_PARSER = new GsonBuilder().serializeNulls().create();
    private static final String JSON_KEY_KEY_SYSTEMS = "keySystems";
    private static final String JSON_KEY_LICENSE_URL = "license_url";
    /**
     * Starts as the builder's map, but each getCustomData call replaces it with tracks read from
     * the video's properties.
     */
    @Nullable
    private Map<String, String> mTracks;

    /**
     * Used only to read ANDROID_ID when no user ID was set; the Builder(Context) constructor
     * stores the application context here.
     */
    private Context mContext;
    @Nullable
    private String mAccountId;
    @Nullable
    private String mPolicyKey;
    @Nullable
    private String mUserId;
    @Nullable
    private String mApplicationId;
    @Nullable
    private String mBrightcoveAuthorizationToken;
    @Nullable
    private String mAdConfigId;
    @Nullable
    private String playerUrl;
    @Nullable
    private String watermarkingToken;

    /**
     * Returns {"com.widevine.alpha": {"license_url": L}} when the video's "defaultUrl" property is
     * a non-empty String L, and null otherwise. A missing or non-String property returns null
     * without logging; only a null or empty String logs an error. A JSONException is swallowed.
     */
    @VisibleForTesting
    JSONObject buildDrmCallbackUrlJson(@NonNull Video video) {
        JSONObject keySystems = null;
        Object urlObj = video.getProperties().get("defaultUrl");

        if (urlObj instanceof String) {
            String licenseUrl = (String) urlObj;
            if (!TextUtils.isEmpty(licenseUrl)) {
                try {
                    JSONObject alpha = new JSONObject();
                    alpha.putOpt(JSON_KEY_LICENSE_URL, licenseUrl);
                    keySystems = new JSONObject();
                    keySystems.putOpt("com.widevine.alpha", alpha);
                } catch (JSONException ignored) {
                }
            } else {
                Log.e(TAG, "Remote license URL was null. Not creating a keySystems JSON object.");
            }
        }

        return keySystems;
    }

    @Nullable
    public String getPlayerUrl() {
        return playerUrl;
    }

    @Nullable
    public String getWatermarkingToken() {
        return watermarkingToken;
    }

    @Override
    public JSONObject getCustomData(@NonNull Video video) throws JSONException {
        CatalogParams catalogParams = null;
        JSONObject keySystemsJson = null;

        // Catalog params need both a video ID and at least one credential. For example, an empty
        // video ID with a policy key set falls through to the keySystems branch.
        if (!TextUtils.isEmpty(video.getId())
                && (!TextUtils.isEmpty(getPolicyKey())
                || !TextUtils.isEmpty(getBrightcoveAuthorizationToken()))) {
            // The constructor that takes six arguments is used only when a watermarking token is
            // non-empty.
            if (!TextUtils.isEmpty(getWatermarkingToken())) {
                // If we have a watermarking token, pass it to the catalog params.
                catalogParams = new CatalogParams(getPolicyKey(),
                        video.getId(),
                        CatalogParams.AssetType.VIDEO,
                        getBrightcoveAuthorizationToken(),
                        getAdConfigId(),
                        getWatermarkingToken());
            } else {
                catalogParams = new CatalogParams(getPolicyKey(),
                        video.getId(),
                        CatalogParams.AssetType.VIDEO,
                        getBrightcoveAuthorizationToken(),
                        getAdConfigId());
            }
        } else {
            // Without catalog params, create a keySystems key and include it in the custom data.
            keySystemsJson = buildDrmCallbackUrlJson(video);
        }

        // Fall back to the Android ID when no user ID was set. We'll need this for analytics data.
        String androidId = getUserId() != null ?
                getUserId() : Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Create the analytics params.
        AnalyticsParams analyticsData = new AnalyticsParams(androidId, getApplicationId());

        // Create tracks string config.
        Map<String, String> tracks = new HashMap<>();
        // Only keys present in the properties are added; a present key whose value is null puts a
        // null entry. A value that is not a String makes the cast throw ClassCastException.
        if (video.getProperties().containsKey("selectedTextTrackLabel")) {
            tracks.put("text", (String) video.getProperties().get("selectedTextTrackLabel"));
        }
        if (video.getProperties().containsKey("selectedAudioTrack")) {
            tracks.put("audio", (String) video.getProperties().get("selectedAudioTrack"));
        }
        // Overwrites any map given to setSelectedTextAndAudioLanguages, so the getTracks() calls
        // below return this freshly built map.
        mTracks = tracks;

        CastVideo castVideo;
        // catalogParams is null exactly when the keySystems branch ran, so both arms pass the same
        // value.
        if (catalogParams != null) {
            castVideo = new CastVideo(getAccountId(), catalogParams, analyticsData, getTracks());
        } else {
            castVideo = new CastVideo(getAccountId(), null, analyticsData, getTracks());
        }

        JSONObject customData;
        // Construct the JSON object.
        String json = GSON_PARSER.toJson(castVideo);
        // Reparses the Gson output into an org.json object so keys can be appended with putOpt; a
        // JSONException here propagates to the caller.
        customData = new JSONObject(json);

        // If we have a keySystems object, add it to the custom data.
        if (keySystemsJson != null) {
            // Present only on the branch without catalog params, and only when a license URL was
            // found.
            customData.putOpt(JSON_KEY_KEY_SYSTEMS, keySystemsJson);
        }

        // If we have a playerUrl, add it to the custom data.
        if (!TextUtils.isEmpty(getPlayerUrl())) {
            // The key is left out when the player URL is null or empty.
            customData.putOpt(JSON_PLAYER_URL, getPlayerUrl());
        }

        return customData;
    }

    /**
     * Copies each builder field by reference; the tracks map is shared with the builder, not
     * copied.
     */
    private BrightcoveCastCustomData(Builder builder) {
        this.mContext = builder.context;
        this.mAccountId = builder.accountId;
        this.mPolicyKey = builder.policyKey;
        this.mUserId = builder.userId;
        this.mApplicationId = builder.applicationId;
        this.mBrightcoveAuthorizationToken = builder.brightcoveAuthorizationToken;
        this.mAdConfigId = builder.adConfigId;
        this.mTracks = builder.selectedTextAndAudioLanguages;
        this.playerUrl = builder.playerUrl;
        this.watermarkingToken = builder.watermarkingToken;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getAdConfigId() {
        return mAdConfigId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getBrightcoveAuthorizationToken() {
        return mBrightcoveAuthorizationToken;
    }

    /**
     * Returns the application context stored by the builder; the copy constructor of Builder reads
     * it.
     */
    public Context getContext() {
        return mContext;
    }

    public String getPolicyKey() {
        return mPolicyKey;
    }

    public Map<String, String> getTracks() {
        return mTracks;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Only the context is required; every setter returns this for chaining. Each build() call
     * creates a new instance that shares the builder's map reference.
     */
    public static class Builder {

        private Context context;
        @Nullable
        private String accountId;
        @Nullable
        private String policyKey;
        @Nullable
        private String userId;
        @Nullable
        private String applicationId;
        @Nullable
        private String brightcoveAuthorizationToken;
        @Nullable
        private Map<String, String> selectedTextAndAudioLanguages;
        @Nullable
        private String adConfigId;
        @Nullable
        private String playerUrl;
        @Nullable
        private String watermarkingToken;

        /**
         * Keeps the application context instead of the given context, so a built object does not
         * hold on to the caller's context.
         */
        public Builder(@NonNull Context context) {
            Objects.requireNonNull(context, "Context cannot be null");
            this.context = context.getApplicationContext();
        }

        /**
         * Seeds every field from an existing instance. If getCustomData has already run on that
         * instance, the tracks copied are the map it built, not the map first set.
         */
        public Builder(BrightcoveCastCustomData customData) {
            this.context = customData.getContext();
            this.accountId = customData.getAccountId();
            this.policyKey = customData.getPolicyKey();
            this.userId = customData.getUserId();
            this.applicationId = customData.getApplicationId();
            this.brightcoveAuthorizationToken = customData.getBrightcoveAuthorizationToken();
            this.selectedTextAndAudioLanguages = customData.getTracks();
            this.adConfigId = customData.getAdConfigId();
            this.playerUrl = customData.getPlayerUrl();
            this.watermarkingToken = customData.getWatermarkingToken();
        }

        public BrightcoveCastCustomData build() {
            return new BrightcoveCastCustomData(this);
        }

        public Builder setAccountId(@Nullable String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setAdConfigId(@Nullable String adConfigId) {
            this.adConfigId = adConfigId;
            return this;
        }

        public Builder setApplicationId(@Nullable String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setBrightcoveAuthorizationToken(@Nullable String brightcoveAuthorizationToken) {
            this.brightcoveAuthorizationToken = brightcoveAuthorizationToken;
            return this;
        }

        /**
         * When non-empty, the URL is added as a top-level "playerUrl" key in the custom data.
         */
        public Builder setPlayerUrl(@Nullable String playerUrl) {
            this.playerUrl = playerUrl;
            return this;
        }

        public Builder setPolicyKey(@Nullable String policyKey) {
            this.policyKey = policyKey;
            return this;
        }

        /**
         * getCustomData replaces this map with tracks read from the video before serializing.
         */
        public Builder setSelectedTextAndAudioLanguages(@Nullable Map<String, String> selectedTextAndAudioLanguages) {
            this.selectedTextAndAudioLanguages = selectedTextAndAudioLanguages;
            return this;
        }

        /**
         * Set a user for analytics data. When not set, the Android ID is used.
         *
         * @param userId the user ID
         * @return the builder, to chain more method calls
         */
        public Builder setUserId(@Nullable String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * A non-empty token is passed into the catalog params; it has no effect when the
         * keySystems branch is taken.
         */
        public Builder setWatermarkingToken(@Nullable String watermarkingToken) {
            this.watermarkingToken = watermarkingToken;
            return this;
        }

    }

}
