/*
 * Loads a venue's bay list by venue id and answers player-bay queries by combining that list with
 * the FIREBASE provider held in SourceStateStore. The provider is read once, in the constructor,
 * so one stored later is not seen by this loader.
 */
package app.matchday;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.model.azure.VenueBay;
import au.com.belnebex.api.model.azure.VenueResponse;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;

import loader.ArticleListener;
import loader.ApiLoader;
import loader.ErrorListener;

import java.util.ArrayList;
import java.util.List;

public class VenueBayLoader extends ApiLoader<VenueResponse> implements PlayerBaysProvider {
    private String venueId;
    private PlayerBaysProvider source;

    public VenueBayLoader(Context context, ArticleListener listener, ErrorListener errorListener, String venueId) {
        super(context, listener, errorListener);
        this.venueId = venueId;
        source = SourceStateStore.getInstance().getState(SourceStateStore.DataSource.FIREBASE);
    }

    @Override
    public PlayerInfo getPlayerInfo(String bayName) {
        final VenueBay bay = findBay(bayName);
        if (bay != null) {
            return new PlayerInfo() {
                @Override
                public int getPlayerId() {
                    return bay.playerId;
                }

                @Override
                public String getPlayerImage() {
                    return bay.obsaLorImageUrl;
                }

                @Override
                public String getPlayerName() {
                    return null;
                }

                @Override
                public String getPlayingStyle() {
                    return null;
                }

                @Override
                public List<String> getFunFacts() {
                    return null;
                }

                @Override
                public String getTwitterHandle() { return null;
                }
            };
        }
        return null;
    }

    @Override
    public String getRegistrationCloseTime() {
        // Registration close time comes only from the stored provider, not from the venue
        // response.
        return source.getRegistrationCloseTime();
    }

    private VenueBay findBay(String bayName) {
        // Gives null for an empty name or before the venue response has bays.
        if (TextUtils.isEmpty(bayName) || getResponse() == null || getResponse().venue == null
                || getResponse().venue.venueBay == null) {
            return null;
        }
        for (VenueBay bay : getResponse().venue.venueBay) {
            if (bay.bayName.equalsIgnoreCase(bayName)) {
                return bay;
            }
        }
        return null;
    }

    @Override
    public boolean isPlayerBaysEnabled() {
        // hasBays is checked first, so a venue with no bays reports disabled without asking the
        // stored provider.
        return hasBays() && source.isPlayerBaysEnabled();
    }

    /**
     * Bay names in response order; an empty array, never null, when there are no bays.
     */
    public String[] getBayNames() {
        if (hasBays()) {
            ArrayList<String> nameList = new ArrayList<>();
            for (VenueBay bay : getResponse().venue.venueBay) {
                nameList.add(bay.bayName);
            }
            if (nameList.size() > 0) {
                return nameList.toArray(new String[nameList.size()]);
            }
        }
        return new String[]{};
    }

    private boolean hasBays() {
        return getResponse() != null && getResponse().venue != null
                && getResponse().venue.venueBay != null
                && getResponse().venue.venueBay.size() > 0;
    }

    @Override
    protected void onResult(VenueResponse model) {
        super.onResult(model);
    }

    @Override
    protected Request<?> createRequest() {
        return AzureRequestFactory.venueResponse(this, this, venueId);
    }
}
